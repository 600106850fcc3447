/*
 * Wraps the inherited navigation helpers so that each list, home or ad click is counted before the
 * screen opens. Each method sends one click event keyed by the entity's identifier and then
 * delegates to the matching turn method with the same context and entity.
 */
package com.britedex.icity.structure.event;

import android.content.Context;

import com.britedex.icity.model.entity.ActivityEntity;
import com.britedex.icity.model.entity.AdsEntity;
import com.britedex.icity.model.entity.AppsEntity;
import com.britedex.icity.model.entity.NewsEntity;
import com.britedex.icity.model.entity.ThemeEntity;
import com.britedex.icity.model.helper.TurnHelper;
import com.britedex.icity.structure.eventstatistic.ICityEventUtils;
import com.icity.activity.R;

/**
 * 功能：事件统计跳转
 */
public class EventTurnHelper extends TurnHelper {
    public static void turnNewsList(Context context , NewsEntity entity) {
        // The event goes out first, so it has already been sent even if navigation later fails.
        ICityEventUtils.event(R.string.event_news_list_item_click, entity.getId());
        turnNews(context, entity);
    }

    public static void turnHomeApps(Context context, AppsEntity entity) {
        // Apps are identified by their app id rather than a generic id; home and more-apps clicks
        // differ only in the event name.
        ICityEventUtils.event(R.string.event_server_home_item_click, entity.getAppId());
        turnApps(context, entity);
    }
    public static void turnMoreApps(Context context, AppsEntity entity) {
        ICityEventUtils.event(R.string.event_server_more_item_click, entity.getAppId());
        turnApps(context, entity);
    }
    public static void turnNewsAds(Context context, AdsEntity entity) {
        // Ads report their object id, and news-page and home-page ad clicks share the same
        // navigation.
        ICityEventUtils.event(R.string.event_ads_item_news_click,entity.getObjId());
        turnAds(context, entity);
    }

    public static void turnHomeAds(Context context, AdsEntity entity) {
        ICityEventUtils.event(R.string.event_ads_item_home_click,entity.getObjId());
        turnAds(context, entity);
    }

    public static void turnActivityList(Context context, ActivityEntity entity) {
        ICityEventUtils.event(R.string.event_activities_list_item_click,entity.getId());
        turnActivities(context, entity);
    }

    public static void turnThemeList(Context context, ThemeEntity entity) {
        ICityEventUtils.event(R.string.event_theme_list_item_click,entity.getId());
        turnTheme(context, entity);
    }
}
