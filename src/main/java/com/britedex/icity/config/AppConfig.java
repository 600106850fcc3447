/*
 * Groups constant strings: cache keys, ad configuration keys, and the file name, package and start
 * action of the bundled 114 app.
 */
package com.britedex.icity.config;

/**
 * 应用配置常量
 */
public class AppConfig {

    /**
     * 本地缓存的键
     */
    public static class Cache {
        /** 首页广告，后接地区编号 */
        public static final String ADS = "cache_home_ads_";
        /**
         * Full ads key example: the prefix plus region id "12" gives "cache_home_ads_12".
         */
        public static final String CITY_LIST = "cache_city_list";
    }

    /**
     * 多盟广告
     */
    public static class AdsKey {
        public static final String PUBLISHER_ID = "icity_publisher_id";
        /** 新闻详情页广告位 */
        public static final String INNER_NEWS = "icity_inner_news";
    }

    /**
     * 内置的114应用
     */
    public static class OtherApp {
        /** assets 中的安装包 */
        public static final String APP_NAME = "icity114.apk";
        public static final String PACKAGE_NAME_114 = "com.icity.app114";
        public static final String ACTIVITY_START_114 = "com.icity.app114.action.START";
    }
}
