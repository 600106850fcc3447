/*
 * Base for table rows: a string _id marked @Id, plus creation and update times kept as millisecond
 * strings; toString prints all three.
 */
package com.britedex.icity.model.database.entity;

import com.britedex.unicorn.annotation.sqlite.Id;

/**
 * 功能：数据表实体基类，_id 由 DBBase.save 生成（UUID）
 */
public class DBEntity {

    @Id
    protected String _id;

    /**
     * 创建时间（毫秒）
     */
    protected String createTime;

    /**
     * 更新时间（毫秒）
     */
    protected String updateTime;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Example output: "_id=abc,createTime=1000,updateTime=null" when the update time was never
        // set.
        return "_id=" + _id +
                ",createTime=" + createTime +
                ",updateTime=" + updateTime;
    }
}
