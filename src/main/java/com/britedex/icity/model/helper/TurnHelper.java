/*
 * Routes a tap on news, app, activity, theme, banner or message content to its detail screen. Each
 * entry point copies title, object id and URL into a fresh WebEntity and wraps a TurnDetail
 * (MessageTurnDetail for pushes) in a proxy chosen by source. DynamicProxy then turns that pair
 * into an ITurnDetail. The private turnDetail calls the callback that matches the string type code
 * on that returned object. Typed entities are first converted by ConvertAdsEntity and then take
 * the normal path.
 */
package com.britedex.icity.model.helper;

import android.content.Context;

import com.britedex.icity.model.entity.ActivityEntity;
import com.britedex.icity.model.entity.AdsEntity;
import com.britedex.icity.model.entity.AppsEntity;
import com.britedex.icity.model.entity.NewsEntity;
import com.britedex.icity.model.entity.ThemeEntity;
import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.model.function.ITurnDetail;
import com.britedex.icity.model.function.MessageTurnDetail;
import com.britedex.icity.model.function.TurnDetail;
import com.britedex.icity.model.proxy.AdsTurnProxy;
import com.britedex.icity.model.proxy.DynamicProxy;
import com.britedex.icity.model.proxy.MessageTurnProxy;
import com.britedex.icity.model.proxy.NormalTurnProxy;
import com.britedex.icity.structure.push.PushMessageEntity;
import com.britedex.unicorn.log.UinLog;

/**
 * Function：跳转帮助类
 */
public class TurnHelper {

    private static final String TAG = "TurnHelper";

    /**
     * 新闻跳转
     *
     * @param newsEntity
     */
    public static void turnNews(Context context, NewsEntity newsEntity) {
        // The conversion sets type "1", so this ends in onNews through turnNormal.
        AdsEntity adsEntity = ConvertAdsEntity.getAdsEntity(newsEntity);
        turnNormal(context, adsEntity);

    }

    /**
     * 应用跳转
     *
     * @param appsEntity
     */
    public static void turnApps(Context context, AppsEntity appsEntity) {
        AdsEntity adsEntity = ConvertAdsEntity.getAdsEntity(appsEntity);
        // The app conversion keeps the bind flag and short URL, so onApps may open a native target
        // or require login.
        turnNormal(context, adsEntity);
    }

    /**
     * 活动跳转
     *
     * @param activityEntity
     */
    public static void turnActivities(Context context, ActivityEntity activityEntity) {
        AdsEntity adsEntity = ConvertAdsEntity.getAdsEntity(activityEntity);
        turnNormal(context, adsEntity);
    }

    /**
     * 主题跳转
     *
     * @param themeEntity
     */
    public static void turnTheme(Context context, ThemeEntity themeEntity) {
        AdsEntity adsEntity = ConvertAdsEntity.getAdsEntity(themeEntity);
        turnNormal(context, adsEntity);
    }

    /**
     * 跳转代理
     *
     * @param type
     * @param iTurnDetail
     */
    private static void turnDetail(String type, ITurnDetail iTurnDetail) {
        // A String switch throws NullPointerException on a null type; unknown codes are only
        // logged and nothing opens. Example: "9" calls onTheme.
        switch (type) {
            case "0":
                iTurnDetail.onSystem();
                break;
            case "1":
                iTurnDetail.onNews();
                break;
            case "6":
                iTurnDetail.onActivity();
                break;
            case "7":
                iTurnDetail.onApps();
                break;
            case "9":
                iTurnDetail.onTheme();
                break;
            case "10":
                iTurnDetail.onExternalLink();
                break;
            default:
                UinLog.d(TAG, "没有找到类型:" + type);
                break;
        }

    }

    /**
     * 推送跳转
     *
     * @param pushMessageEntity
     */
    public static void turnPushMessage(Context context, PushMessageEntity pushMessageEntity) {
        // The push URL becomes the content URL; for news, TurnDetail later replaces it with one
        // built from the id.
        WebEntity webEntity = new WebEntity();
        webEntity.setTitle(pushMessageEntity.getTitle());
        webEntity.setId(pushMessageEntity.getObjId());
        webEntity.setContentUrl(pushMessageEntity.getUrl());
        //原始对象
        ITurnDetail iTurnDetail = new MessageTurnDetail(context, webEntity);
        //代理
        MessageTurnProxy proxy = new MessageTurnProxy(iTurnDetail, pushMessageEntity);
        //动态代理
        ITurnDetail turnDetail = DynamicProxy.newProxyInstance(iTurnDetail, proxy);
        //执行跳转
        turnDetail(pushMessageEntity.getType(), turnDetail);
    }

    /**
     * 消息跳转
     *
     * @param pushMessageEntity
     */
    public static void turnMessage(Context context, PushMessageEntity pushMessageEntity) {
        WebEntity webEntity = new WebEntity();
        webEntity.setTitle(pushMessageEntity.getTitle());
        webEntity.setId(pushMessageEntity.getObjId());
        webEntity.setContentUrl(pushMessageEntity.getUrl());
        //原始对象
        ITurnDetail iTurnDetail = new TurnDetail(context, webEntity, false);
        //代理
        MessageTurnProxy proxy = new MessageTurnProxy(iTurnDetail, pushMessageEntity);
        //动态代理
        ITurnDetail turnDetail = DynamicProxy.newProxyInstance(iTurnDetail, proxy);
        //执行跳转
        turnDetail(pushMessageEntity.getType(), turnDetail);
    }

    /**
     * Banner跳转
     *
     * @param adsEntity
     */
    public static void turnAds(Context context, AdsEntity adsEntity) {
        WebEntity webEntity = new WebEntity();
        webEntity.setTitle(adsEntity.getTitle());
        webEntity.setId(adsEntity.getObjId());
        webEntity.setContentUrl(adsEntity.getUrl());
        //原始对象
        ITurnDetail iTurnDetail = new TurnDetail(context, webEntity, adsEntity.isBind());
        //代理
        AdsTurnProxy proxy = new AdsTurnProxy(iTurnDetail, adsEntity);
        //动态代理
        ITurnDetail turnDetail = DynamicProxy.newProxyInstance(iTurnDetail, proxy);
        //执行跳转
        turnDetail(adsEntity.getType(), turnDetail);

    }


    /**
     * 正常跳转
     *
     * @param adsEntity
     */
    public static void turnNormal(Context context, AdsEntity adsEntity) {
        // Builds the WebEntity the same way as turnAds; only the proxy type differs.
        WebEntity webEntity = new WebEntity();
        webEntity.setTitle(adsEntity.getTitle());
        webEntity.setId(adsEntity.getObjId());
        webEntity.setContentUrl(adsEntity.getUrl());
        //原始对象
        ITurnDetail iTurnDetail = new TurnDetail(context, webEntity, adsEntity.isBind());
        //代理
        NormalTurnProxy proxy = new NormalTurnProxy(iTurnDetail, adsEntity);
        //动态代理
        ITurnDetail turnDetail = DynamicProxy.newProxyInstance(iTurnDetail, proxy);
        //执行跳转
        turnDetail(adsEntity.getType(), turnDetail);
    }
}
