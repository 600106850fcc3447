package com.britedex.icity.model.database;

import com.britedex.icity.model.database.entity.DBEntity;
import com.britedex.unicorn.database.UinSqliteDB;

import java.util.List;
import java.util.UUID;

/**
 * <p/>
 * 数据表管理基类
 *
 */
public class DBBase {

    /**
     * @return
     * @description SQLite数据库操作实例
     */
    public static UinSqliteDB getSqliteDB() {
        return ICityDBManager.sqliteDB();
    }

    /**
     * @param <M>
     * @param object
     * @return
     * @description 保存一条数据
     */
    public <M extends DBEntity> M save(M object) {
        // Every save makes a new random _id, so saving an object twice inserts two rows rather
        // than updating one.
        object.setCreateTime(String.valueOf(System.currentTimeMillis()));
        String uuid = UUID.randomUUID().toString();
        object.set_id(uuid);
        // The update time starts equal to the creation time, so a never-updated row sorts by its
        // creation moment.
        object.setUpdateTime(object.getCreateTime());
        getSqliteDB().save(object);
        return object;
    }

    /**
     * @param object
     * @param <T>
     * @description 更新一条数据
     */
    public <T extends DBEntity> void update(T object) {
        // Only updateTime is refreshed here; createTime and _id are kept, so update needs an
        // object that has already been saved.
        object.setUpdateTime(String.valueOf(System.currentTimeMillis()));
        getSqliteDB().update(object);
    }

    /**
     * @param c  实体类
     * @param id id
     * @param <T>
     * @description 根据id删除一条数据
     */
    public <T extends DBEntity> void deleteById(Class<T> c, String id) {
        getSqliteDB().deleteById(c, id);
    }

    /**
     * @param c     实体class
     * @param where 删除条件
     * @param <T>
     * @description 根据索引条件删除
     */
    public <T extends DBEntity> void deleteByWhere(Class<T> c, String where) {
        getSqliteDB().deleteByWhere(c, where);
    }

    /**
     * @param c     实体class
     * @param where 索引条件
     * @param <T>
     * @return
     * @description 根据索引条件获取列表
     */
    public <T extends DBEntity> List<T> findByWhere(Class<T> c, String where) {
        return getSqliteDB().findAllByWhere(c, where);
    }

    /**
     * @param c     实体class
     * @param order 排序字段
     * @param <T>
     * @return
     * @description 获取所有数据
     */
    public <T extends DBEntity> List<T> findAll(Class<T> c, String order) {
        return getSqliteDB().findAll(c, order);
    }

    /**
     * @param c 实体class
     * @param <T>
     * @return
     * @description 获取所有数据
     */
    public <T extends DBEntity> List<T> findAll(Class<T> c) {
        return getSqliteDB().findAll(c);
    }

}
