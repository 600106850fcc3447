/*
 * Adds product info, a price and a sold count to the fields inherited from AdsEntity; all three
 * are read-only here.
 */
package com.britedex.icity.model.entity;

/**
 * 功能：首页热门
 */
public class HomeHotEntity extends AdsEntity {

    private String info;
    private double price;
    /**
     * 已售单数
     */
    private int orderCount;

    public String getInfo() {
        return info;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Reads 0 when the count was never filled.
     */
    public int getOrderCount() {
        return orderCount;
    }
}
