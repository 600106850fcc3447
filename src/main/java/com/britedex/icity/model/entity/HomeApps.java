package com.britedex.icity.model.entity;

import com.britedex.unicorn.annotation.sqlite.Table;

/**
 * 功能：首页应用
 */
@Table(name = "HomeApps")
public class HomeApps extends AppsEntity {

    /**
     * 排列顺序
     */
    private int position;
}
