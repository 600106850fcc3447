/*
 * App inside a more-services category, stored in the MoreApps table; the ManyToOne mapping links
 * parent through the parentId column, the same column MoreServiceEntity's OneToMany names.
 */
package com.britedex.icity.model.entity;

import com.britedex.unicorn.annotation.sqlite.ManyToOne;
import com.britedex.unicorn.annotation.sqlite.Table;

/**
 * 功能：更多服务中的应用
 */
@Table(name = "MoreApps")
public class MoreAppsEntity extends AppsEntity {

    /**
     * 所属的服务分类
     */
    @ManyToOne(column = "parentId")
    private MoreServiceEntity parent;

    public MoreServiceEntity getParent() {
        return parent;
    }

    /**
     * Assigning parent is what ties this row to its category.
     */
    public void setParent(MoreServiceEntity parent) {
        this.parent = parent;
    }
}
