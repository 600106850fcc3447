/*
 * Stores and reads push messages. New messages are marked unread and saved through DBBase.save,
 * which assigns the id and timestamps. Condition queries sort newest first by createTime.
 */
package com.britedex.icity.model.database;

import com.britedex.icity.structure.push.PushMessageEntity;

import java.util.List;

/**
 * <p/>
 * 推送消息数据表管理
 *
 */
public class DBMessage extends DBBase {

    public PushMessageEntity save(PushMessageEntity object) {
        object.setRead(false);
        super.save(object);
        return null;
    }

    /**
     * @param id
     * @description 根据id查询一条数据
     */
    public PushMessageEntity findById(String id) {
        return getSqliteDB().findById(id, PushMessageEntity.class);
    }

    /**
     * @param where
     * @description 根据条件查询
     */
    public List<PushMessageEntity> findByWhere(String where) {
        StringBuilder builder = new StringBuilder();
        builder.append(where);
        // This is appended after the caller's condition, so where must be a bare condition with no
        // ORDER BY or LIMIT of its own.
        builder.append(" ORDER BY createTime DESC");
        return findByWhere(PushMessageEntity.class, builder.toString());
    }

    /**
     * @param title
     * @description 根据标题查询一条数据
     */
    public PushMessageEntity findByTitle(String title) {
        StringBuilder builder = new StringBuilder();
        builder.append(" title = '");
        // 单引号转义，避免破坏SQL语句
        builder.append(String.valueOf(title).replace("'", "''"));
        builder.append("'");
        // This calls the base findByWhere(Class, String), not this class's overload, so no ORDER
        // BY is added and the first row is whichever the database returns.
        List<PushMessageEntity> list = findByWhere(PushMessageEntity.class, builder
                .toString());
        if(list!=null && list.size()>0){
            return list.get(0);
        }
        return null;
    }
}
