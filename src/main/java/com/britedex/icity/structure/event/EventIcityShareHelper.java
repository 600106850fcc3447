/*
 * Records share analytics for web content: a caller picks one of four entry points to set the
 * content type, which then starts the inherited share flow. Each overridden platform hook first
 * runs the superclass behaviour and then sends one event chosen by content type and platform,
 * tagged with the web entity's id. The type field is the only state linking the entry point to the
 * later hook, so it must be set before any hook fires.
 */
package com.britedex.icity.structure.event;

import android.content.Context;

import com.britedex.icity.model.entity.Share;
import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.structure.eventstatistic.ICityEventUtils;
import com.britedex.icity.structure.share.RealShareEntity;
import com.britedex.icity.uicontainer.web.IcityShareHelper;
import com.icity.activity.R;

/**
 * 功能：Icity分享辅助
 */
public class EventIcityShareHelper extends IcityShareHelper {
    /**
     * Source of the id attached to every share event; set once in the constructor.
     */
    private WebEntity mWebEntity;

    /** 分享内容类型：1 资讯，7 服务，6 活动，9 专题 */
    private String mType;

    public EventIcityShareHelper(Context context, WebEntity webEntity, Share share) {
        super(context, share);
        mWebEntity = webEntity;
    }

    /**
     * Each entry point stores its type code before calling share(), so the hook that follows sees
     * the right category; news uses code 1.
     */
    public void newsShare() {
        mType = "1";
        share();
    }

    public void serverShare() {
        mType = "7";
        share();
    }

    public void activityShare() {
        mType = "6";
        share();
    }

    public void themeShare() {
        mType = "9";
        share();
    }

    @Override
    protected void onSinaWeibo(Share share, RealShareEntity entity) {
        super.onSinaWeibo(share, entity);
        // If mType is still null because share() ran without one of the four entry points,
        // switching on it throws NullPointerException; any other code matches no case and sends
        // nothing.
        switch (mType) {
            case "1":
                ICityEventUtils.event(R.string.event_news_share_item_sina_weibo,mWebEntity.getId());
                break;
            case "7":
                ICityEventUtils.event(R.string.event_server_share_item_sina_weibo,mWebEntity.getId());
                break;
            case "6":
                ICityEventUtils.event(R.string.event_activities_share_item_sina_weibo,mWebEntity.getId());
                break;
            case "9":
                ICityEventUtils.event(R.string.event_theme_share_item_sina_weibo,mWebEntity.getId());
                break;
        }
    }

    /**
     * Same type-to-event mapping as the Sina Weibo hook, with Tencent Weibo event names.
     */
    @Override
    protected void onTencentWeibo(Share share, RealShareEntity entity) {
        super.onTencentWeibo(share, entity);
        switch (mType) {
            case "1":
                ICityEventUtils.event(R.string.event_news_share_item_tencent_weibo,mWebEntity.getId());
                break;
            case "7":
                ICityEventUtils.event(R.string.event_server_share_item_tencent_weibo,mWebEntity.getId());
                break;
            case "6":
                ICityEventUtils.event(R.string.event_activities_share_item_tencent_weibo,mWebEntity.getId());
                break;
            case "9":
                ICityEventUtils.event(R.string.event_theme_share_item_tencent_weibo,mWebEntity.getId());
                break;
        }
    }

    @Override
    protected void onWechartMoment(Share share, RealShareEntity entity) {
        // Superclass behaviour runs first; the event is sent only after it returns normally.
        super.onWechartMoment(share, entity);
        switch (mType) {
            case "1":
                ICityEventUtils.event(R.string.event_news_share_item_weixin_moment,mWebEntity.getId());
                break;
            case "7":
                ICityEventUtils.event(R.string.event_server_share_item_weixin_moment,mWebEntity.getId());
                break;
            case "6":
                ICityEventUtils.event(R.string.event_activities_share_item_weixin_moment,mWebEntity.getId());
                break;
            case "9":
                ICityEventUtils.event(R.string.event_theme_share_item_weixin_moment,mWebEntity.getId());
                break;
        }
    }

    @Override
    protected void onWechat(Share share, RealShareEntity entity) {
        super.onWechat(share, entity);
        // Example: after activityShare() sets code 6, a WeChat share logs the activities WeChat
        // event with the web entity's id.
        switch (mType) {
            case "1":
                ICityEventUtils.event(R.string.event_news_share_item_wechat,mWebEntity.getId());
                break;
            case "7":
                ICityEventUtils.event(R.string.event_server_share_item_wechat,mWebEntity.getId());
                break;
            case "6":
                ICityEventUtils.event(R.string.event_activities_share_item_wechat,mWebEntity.getId());
                break;
            case "9":
                ICityEventUtils.event(R.string.event_theme_share_item_wechat,mWebEntity.getId());
                break;
        }
    }
}
