/*
 * Maps news, theme, activity and app entities onto one AdsEntity with title, image, type code, URL
 * and object id, so TurnHelper can route them all through one path. The codes set here ("1", "9",
 * "6", "7") are the ones TurnHelper's dispatcher matches to the news, theme, activity and app
 * callbacks. Only the activity and app conversions set the bind flag. It is true when the source's
 * isBind string is exactly "1".
 */
package com.britedex.icity.model.helper;

import com.britedex.icity.model.entity.ActivityEntity;
import com.britedex.icity.model.entity.AdsEntity;
import com.britedex.icity.model.entity.AppsEntity;
import com.britedex.icity.model.entity.NewsEntity;
import com.britedex.icity.model.entity.ThemeEntity;

/**
 * Function：AdsEntity与源对象的转换
 */
public class ConvertAdsEntity {
    /**
     * 新闻转换为AdsEntity
     *
     * @param newsEntity
     * @return
     */
    public static AdsEntity getAdsEntity(NewsEntity newsEntity) {
        AdsEntity adsEntity = new AdsEntity();
        // A null source still yields a fresh, empty AdsEntity rather than null.
        if (newsEntity != null) {
            // News takes its category name as the title.
            adsEntity.setTitle(newsEntity.getCategoryName());
            adsEntity.setImageUrl(newsEntity.getImageUrl());
            adsEntity.setType("1");
            adsEntity.setUrl(newsEntity.getUrl());
            adsEntity.setObjId(newsEntity.getId());
        }
        return adsEntity;
    }

    /**
     * 主题转换为AdsEntity
     *
     * @param themeEntity
     * @return
     */
    public static AdsEntity getAdsEntity(ThemeEntity themeEntity) {
        AdsEntity adsEntity = new AdsEntity();
        if (themeEntity != null) {
            adsEntity.setTitle(themeEntity.getTitle());
            adsEntity.setImageUrl(themeEntity.getImageUrl());
            adsEntity.setType("9");
            adsEntity.setUrl(themeEntity.getUrl());
            adsEntity.setObjId(themeEntity.getId());
        }
        return adsEntity;
    }

    /**
     * 活动转换为AdsEntity
     *
     * @param activityEntity
     * @return
     */
    public static AdsEntity getAdsEntity(ActivityEntity activityEntity) {
        AdsEntity adsEntity = new AdsEntity();
        if (activityEntity != null) {
            adsEntity.setTitle(activityEntity.getName());
            adsEntity.setImageUrl(activityEntity.getThumb());
            adsEntity.setType("6");
            // Activity and app use their short URL as the link.
            adsEntity.setUrl(activityEntity.getShortUrl());
            adsEntity.setObjId(activityEntity.getId());
            // Calling equals on the literal tolerates null; any value other than "1", null
            // included, leaves the item unbound.
            adsEntity.setBind("1".equals(activityEntity.getIsBind()));
        }
        return adsEntity;
    }

    /**
     * 应用转换为AdsEntity
     *
     * @param appsEntity
     * @return
     */
    public static AdsEntity getAdsEntity(AppsEntity appsEntity) {
        AdsEntity adsEntity = new AdsEntity();
        if (appsEntity != null) {
            adsEntity.setTitle(appsEntity.getName());
            adsEntity.setImageUrl(appsEntity.getImageUrl());
            adsEntity.setType("7");
            adsEntity.setUrl(appsEntity.getShortUrl());
            adsEntity.setObjId(appsEntity.getAppId());
            adsEntity.setBind("1".equals(appsEntity.getIsBind()));
        }
        return adsEntity;
    }
}
