/*
 * Order record whose status, state text and button can be changed after loading, so a list can
 * reflect payment or cancellation without fetching again. Status is compared as text such as "1"
 * or "2", not as a number. The nested Button carries only a title, and setButton accepts null,
 * which readers of getButton must allow for.
 */
package com.britedex.icity.model.entity;

/**
 * 功能：订单
 */
public class OrderEntity {

    private String orderId;
    private String name;
    private String time;
    private String thumb;
    /**
     * 订单状态的文字
     */
    private String stateText;
    /**
     * 订单状态：1 未支付，2 已支付，6 已取消/已完成
     */
    private String status;
    /**
     * 订单详情页面地址
     */
    private String url;
    private String money;
    /**
     * 订单的操作按钮（支付）
     */
    private Button button;

    public String getOrderId() {
        return orderId;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getThumb() {
        return thumb;
    }

    public String getStateText() {
        return stateText;
    }

    public void setStateText(String stateText) {
        this.stateText = stateText;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Changing status does not touch stateText; callers must set both to keep them consistent.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public String getMoney() {
        return money;
    }

    public Button getButton() {
        return button;
    }

    public void setButton(Button button) {
        this.button = button;
    }

    /**
     * Static, so it can be built without an enclosing OrderEntity.
     */
    public static class Button {

        private String title;

        public String getTitle() {
            return title;
        }
    }
}
