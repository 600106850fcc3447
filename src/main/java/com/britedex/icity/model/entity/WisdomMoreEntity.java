/*
 * Holds the web page's more-menu setup: a Share block plus history and order items, each switched
 * on by its own state string.
 */
package com.britedex.icity.model.entity;

/**
 * 功能：网页“更多”菜单的配置（分享、历史记录、我的订单）
 */
public class WisdomMoreEntity {

    private Share share;
    private MoreItem history;
    private MoreItem order;

    public Share getShare() {
        return share;
    }

    public MoreItem getHistory() {
        return history;
    }

    public MoreItem getOrder() {
        return order;
    }

    /**
     * state is text, so callers check equality with "1"; an item or the share block can be null
     * when it was never filled.
     */
    public static class MoreItem {

        /**
         * 1 显示该菜单项
         */
        private String state;
        private String url;

        public String getState() {
            return state;
        }

        public String getUrl() {
            return url;
        }
    }
}
