/*
 * More-services category stored in the MoreService table. Its apps come either from apps, filled
 * directly, or from appList, which the database layer links to MoreAppsEntity rows through
 * parentId.
 */
package com.britedex.icity.model.entity;

import com.britedex.icity.model.database.entity.DBEntity;
import com.britedex.unicorn.annotation.sqlite.OneToMany;
import com.britedex.unicorn.annotation.sqlite.Table;
import com.britedex.unicorn.database.sqlite.OneToManyLazyLoader;

import java.util.List;

/**
 * 功能：更多服务分类，服务器数据带 apps，数据库数据由 appList 取出
 */
@Table(name = "MoreService")
public class MoreServiceEntity extends DBEntity {

    private String title;
    private String userId;
    private String cityId;
    private List<MoreAppsEntity> apps;

    /**
     * transient keeps the loader out of Java serialization and out of serializers that skip
     * transient fields.
     */
    @OneToMany(manyColumn = "parentId")
    private transient OneToManyLazyLoader<MoreServiceEntity, MoreAppsEntity> appList;

    public String getTitle() {
        return title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public List<MoreAppsEntity> getApps() {
        // Once apps is non-null it is returned as is, so a list loaded here is cached and later
        // database changes are not seen; with neither source set the result is null.
        if (apps == null && appList != null) {
            apps = appList.getList();
        }
        return apps;
    }
}
