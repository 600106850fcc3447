/*
 * One sidebar entry with a type code, a link, a count and a raw JSON string in data that callers
 * must parse themselves.
 */
package com.britedex.icity.model.entity;

/**
 * 功能：侧边栏的更多项（订单、优惠券、积分、签到、VIP）
 */
public class NavigationMoreEntity {

    /**
     * 类型：1 订单，2 优惠券，3 积分，4 签到，5 VIP
     */
    private String type;
    private String url;
    private int number;
    /**
     * 附加数据（JSON 文本）
     */
    private String data;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getNumber() {
        return number;
    }

    /**
     * The only field with a setter, so a caller can update the count without rebuilding the entry.
     */
    public void setNumber(int number) {
        this.number = number;
    }

    public String getData() {
        return data;
    }
}
