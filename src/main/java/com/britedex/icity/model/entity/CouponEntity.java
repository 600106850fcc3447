/*
 * Read-only coupon record with no setters, so its fields are filled by direct field access. Start
 * and end times are raw strings, so any date check needs parsing by the caller.
 */
package com.britedex.icity.model.entity;

/**
 * 功能：优惠券
 */
public class CouponEntity {

    /**
     * 类型：1、3 按金额显示，2 按折扣显示
     */
    private int type;
    /**
     * 面额或折扣
     */
    private String number;
    /**
     * 状态：1 未使用，2 已使用，3 已过期，4 已绑定
     */
    private int status;
    private String title;
    private String description;
    private String startTime;
    private String endTime;
    private String url;

    /**
     * An unset type reads as 0, which matches none of the listed kinds.
     */
    public int getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    /**
     * An unset status reads as 0, outside the listed codes 1 to 4.
     */
    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getUrl() {
        return url;
    }
}
