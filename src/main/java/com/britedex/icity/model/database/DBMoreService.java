/*
 * Saves and reads the more-services tree for the current city. saveOneToMany stamps each service
 * with the current user and city, saves it, and then saves each of its apps with that saved parent
 * attached. Reads and deletes are scoped only by city region id through getSql, not by user.
 */
package com.britedex.icity.model.database;

import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.entity.MoreAppsEntity;
import com.britedex.icity.model.entity.MoreServiceEntity;

import java.util.List;

/**
 * <p/>
 * 更多服务模块数据表管理
 *
 */
public class DBMoreService extends DBBase {

    public void saveOneToMany(MoreServiceEntity object) {
        if (object != null) {
            ContextApplication application = ContextApplication.getApp();
            String userId = application.getUserEntity().getUserId();
            String cityId = application.getCityEntity().getRegionId();
            object.setUserId(userId);
            object.setCityId(cityId);
            // The parent is saved first, so DBBase.save has set its generated _id before the
            // children reference it.
            MoreServiceEntity parent = save(object);
            for (MoreAppsEntity app : object.getApps()) {
                app.setParent(parent);
                app.setUserId(userId);
                app.setCityId(cityId);
                save(app);
            }
        }
    }

    /**
     * 描述：保存集合到数据库（多对一）
     */
    public void saveOneToMany(List<MoreServiceEntity> list) {
        if (list != null) {
            for (MoreServiceEntity entity : list) {
                saveOneToMany(entity);
            }
        }
    }

    /**
     * @description 获取当前城市的所有数据
     */
    public List findAll() {
        return findByWhere(MoreServiceEntity.class, getSql("1=1"));
    }

    /**
     * @description 删除所有数据
     */
    public void deleteAll() {
        // This clears the app rows as well as the service rows for the current city, both with the
        // same city condition.
        getSqliteDB().deleteByWhere(MoreServiceEntity.class, getSql("1=1"));
        getSqliteDB().deleteByWhere(MoreAppsEntity.class, getSql("1=1"));
    }

    /**
     * 获取SQL语法结构，包括cityId
     *
     * @param sql
     * @return
     */
    private String getSql(String sql) {
        ContextApplication application = ContextApplication.getApp();
        StringBuilder builder = new StringBuilder();
        builder.append(sql);
        builder.append(" AND cityId='");
        builder.append(application.getCityEntity().getRegionId());
        builder.append("'");
        return builder.toString();
    }

}
