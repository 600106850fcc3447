/*
 * Queries and deletes HomeApps rows for the current user and city. Each where-based query and
 * delete passes its condition through getSql. getSql appends AND clauses for the application's
 * current user id and city region id, so callers give only their own condition. Lookups and
 * deletes by primary id go straight to the database without that scope.
 */
package com.britedex.icity.model.database;

import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.entity.HomeApps;
import com.britedex.unicorn.database.UinSqliteDB;

import java.util.List;

/**
 * <p/>
 * 更多应用数据表管理
 *
 */
public class DBApp extends DBBase {

    /**
     * @param id
     * @description 根据id查询一条数据
     */
    public HomeApps findById(String id) {
        return getSqliteDB().findById(id, HomeApps.class);
    }

    /**
     * @param appId
     * @description 根据appId查询一条数据
     */
    public HomeApps findByAppId(String appId) {
        UinSqliteDB db = getSqliteDB();
        StringBuilder builder = new StringBuilder();
        builder.append("appId = '");
        // 单引号转义，避免破坏SQL语句
        builder.append(String.valueOf(appId).replace("'", "''"));
        builder.append("'");
        return db.findOneByWhere(HomeApps.class, getSql(builder.toString()));
    }

    /**
     * @param where
     * @description 根据条件查询一条数据
     */
    public HomeApps findOneByWhere(String where) {
        return getSqliteDB().findOneByWhere(HomeApps.class, getSql(where));
    }

    /**
     * @param where
     * @description 根据条件查询
     */
    public List<HomeApps> findByWhere(String where) {
        return findByWhere(HomeApps.class, getSql(where));
    }


    /**
     * @description 获取所有数据
     */
    public List<HomeApps> findAll() {
        // 1=1 is an always-true condition that gives getSql something to append its AND clauses
        // to; rows come back ordered by position.
        return getSqliteDB().findAllByWhere(HomeApps.class, getSql("1=1"), "position");
    }

    /**
     * @param id
     * @description 根据id删除一条数据
     */
    public void deleteById(String id) {
        getSqliteDB().deleteById(HomeApps.class, id);
    }

    /**
     * @description 删除所有应用服务数据
     */
    public void deleteAll() {
        getSqliteDB().deleteByWhere(HomeApps.class, getSql("1=1"));
    }

    /**
     * @param where
     * @description 根据查询条件删除一条数据
     */
    public void deleteByWhere(String where) {
        getSqliteDB().deleteByWhere(HomeApps.class, getSql(where));
    }

    /**
     * 获取SQL语法结构，包括userId和cityId
     *
     * @param sql
     * @return
     */
    private String getSql(String sql) {
        ContextApplication application = ContextApplication.getApp();
        StringBuilder builder = new StringBuilder();
        builder.append(sql);
        builder.append(" AND userId = '");
        builder.append(application.getUserEntity().getUserId());
        builder.append("' AND cityId='");
        // Example: "appId = 'x'" for user u1 in region r1 becomes appId = 'x' AND userId = 'u1'
        // AND cityId='r1'.
        builder.append(application.getCityEntity().getRegionId());
        builder.append("'");
        return builder.toString();
    }

}
