/*
 * Share content per platform, with state deciding whether sharing is offered. Any platform getter
 * can return null when that platform has no ShareData, so callers check before use; state is
 * compared as the string "1".
 */
package com.britedex.icity.model.entity;

import com.britedex.icity.structure.share.ShareData;

/**
 * 功能：各分享平台的分享内容
 */
public class Share {

    /**
     * 1 可以分享
     */
    private String state;
    private ShareData sinaWeibo;
    private ShareData tencentWeibo;
    /**
     * 微信朋友圈
     */
    private ShareData weMoment;
    private ShareData yixinMoment;

    public String getState() {
        return state;
    }

    public ShareData getSinaWeibo() {
        return sinaWeibo;
    }

    public ShareData getTencentWeibo() {
        return tencentWeibo;
    }

    public ShareData getWeMoment() {
        return weMoment;
    }

    public ShareData getYixinMoment() {
        return yixinMoment;
    }
}
