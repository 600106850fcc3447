/*
 * Sends POST requests to the server's API paths and keeps a file cache of responses, all through
 * static methods that share one Context. ServerData.init(Context) must run before any request or
 * cache call, because every path reads the static mContext. Each public endpoint method passes the
 * caller's parameter map and an API path either to requestServerData, which derives a cache key
 * and calls HttpUtils.postFromCache, or to requestServerDataNoCache, which calls HttpUtils.post.
 * Both add the common request fields through getParams, which writes them into the caller's own
 * map.
 */
package com.britedex.icity.model.provide;

import android.content.Context;

import com.britedex.icity.config.ServerConfig;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.utils.CacheUtils;
import com.britedex.icity.utils.http.Encryption;
import com.britedex.icity.utils.http.HttpUtils;
import com.britedex.icity.utils.http.inf.IResponse;
import com.britedex.unicorn.utils.AndroidUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口数据获取提供者
 */
public class ServerData {

    /**
     * Parameter name whose value, when present in a cached request's map, is used as the cache key
     * and is removed from the map before the request is posted.
     */
    public static final String CACHE_KEY = "cache_key";
    /**
     * Serves only as the marker that init(Context) has run; no method reads any instance state
     * from it.
     */
    private static ServerData mServerData;
    /**
     * Static and shared by every static method here: request sending, common parameters (package
     * info) and the file cache all use it.
     */
    private static Context mContext;

    /**
     * Writes the given context into the static field, so it stays reachable for as long as the
     * class is loaded.
     */
    private ServerData(Context context) {
        mContext = context;
    }

    private ServerData() {

    }

    /**
     * Only the first call has effect; a later call with a different context is ignored because
     * mServerData is already set.
     */
    public static void init(Context context) {
        if (mServerData == null) {
            mServerData = new ServerData(context);
        }
    }

    /**
     * When either static field is null, builds and immediately catches an exception only to print
     * its stack trace with the setup message. It returns true in every path, so the `if (init())`
     * checks in the request methods always go on to send.
     */
    private static boolean init() {
        if (mServerData == null || mContext == null) {
            try {
                throw new Exception("ServerData没有初始化，请先在Application中调用:ServerData.init(this)初始化！");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 判断请求是否成功
     * 
     * @param responseObject
     * @return
     */
    public static boolean isRequestSuccess(JSONObject responseObject) {
        // Stays null when "status" is absent or getString throws, and that case ends as false.
        String code = null;
        try {
            code = responseObject.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Success means the status string is exactly "1"; putting the literal first keeps the
        // comparison valid when code is null.
        return "1".equals(code);
    }

    /**
     * Adds the common fields to the given map and returns that same map, so the caller's map is
     * changed.
     */
    public static Map<String, String> getParams(Map<String, String> params) {
        return handlerIcityParams(params);
    }

    /**
     * Starts from an empty map, so the result holds only the common fields, copied into a new map
     * typed for Object values.
     */
    public static Map<String, Object> getParams() {
        return new HashMap<String, Object>(handlerIcityParams(new HashMap<String, String>()));
    }

    /**
     * Entries already in the map under these seven names are overwritten. The value of device is
     * always "0", and userId comes from the application's current user entity.
     */
    private static Map<String, String> handlerIcityParams(Map<String, String> params) {
        // A new random code is generated on each call, and icity_code is computed from it, so
        // every request carries its own matching pair.
        String randomCode = Encryption.getRandomCode();
        params.put("random_code", randomCode);
        params.put("icity_code", Encryption.getICityCode(randomCode));
        params.put("version", AndroidUtils.getPackageInfo(mContext).versionName);
        params.put("versionCode",
                String.valueOf(AndroidUtils.getPackageInfo(mContext).versionCode));
        params.put("device", "0");
        params.put("userId", ContextApplication.getApp().getUserEntity().getUserId());
        return params;
    }

    /**
     * Turns an API path such as "/News/getPosterAndNews" into a full URL through ServerConfig.
     */
    private static String getUrl(String path) {
        return ServerConfig.url(path);
    }

    /**
     * Like the loaders below, this goes through the static context, so init(Context) must have run
     * first.
     */
    public static void cacheData(String key, String content) {
        CacheUtils.addFileCache(mContext, key, content);
    }

    public static <T> T loadCacheData(String key, Type type) {
        return CacheUtils.loadDataEntity(mContext, key, type);
    }

    public static String loadCacheData(String key) {
        return CacheUtils.loadStringData(mContext, key);
    }

    /**
     * The key names the cache entry that HttpUtils.postFromCache works with for this request; the
     * URL and the parameters with common fields added are passed along with it.
     */
    private static void requestServerData(String key, Map<String, String> params,
            IResponse response, String api) {
        if (init()) {
            HttpUtils.postFromCache(mContext, key, getUrl(api), getParams(params), response);
        }
    }

    /**
     * Picks the cache key before getParams runs, so the per-request random_code and icity_code
     * never become part of the key.
     */
    private static void requestServerData(Map<String, String> params, IResponse response,
            String api) {
        String key;
        if (params.containsKey(CACHE_KEY)) {
            key = params.get(CACHE_KEY);
            // Removing the entry keeps the cache key from being posted to the server as a
            // parameter.
            params.remove(CACHE_KEY);
        } else {
            // Without an explicit key, the map's text form is the key; for example, a map holding
            // only city=10 gives the key "{city=10}".
            key = params.toString();
        }
        requestServerData(key, params, response, api);
    }

    /**
     * Same parameter handling as the cached path, but without a cache key; the caller's map is
     * still changed by getParams.
     */
    private static void requestServerDataNoCache(Map<String, String> params, IResponse response,
            String api) {
        if (init()) {
            HttpUtils.post(mContext, getUrl(api), getParams(params), response);
        }
    }

    /**
     * 获取启动图片信息
     * 
     * @param params 参数
     */
    public static void getLaunchImageInfo(Map<String, String> params, IResponse response) {
        // Goes through the uncached path, so every call posts a fresh request.
        requestServerDataNoCache(params, response, "/ads/home_ads/");
    }

    /**
     * 请求广告
     * 
     * @param params 参数
     */
    public static void requestAds(Map<String, String> params, IResponse response) {
        // Goes through the cached path; callers can put CACHE_KEY in params to choose the cache
        // entry name.
        requestServerData(params, response, "/Ads/homeAdsRe");
    }

    /**
     * 首页请求服务列表
     * 
     * @param params
     * @param response
     */
    public static void requestApps(Map<String, String> params, IResponse response) {
        requestServerData(params, response, "/apps/getHomeAppsListRe");
    }

    /**
     * 游客登录
     * 
     * @param params 参数
     */
    public static void createTourist(Map<String, String> params, IResponse response) {
        requestServerData(params, response, "/user/user_register_re/");
    }

    /**
     * 获取用户信息
     * 
     * @param params 参数
     * @param response 回调接口
     */
    public static void getUserInfo(Map<String, String> params, IResponse response) {
        // User information is always posted without the cache variant.
        requestServerDataNoCache(params, response, "/user/get_user_info_re/");
    }

    /**
     * 检查更新信息
     * 
     * @param params 参数
     * @param response 回调接口
     */
    public static void getApkVersion(Map<String, String> params, IResponse response) {
        requestServerDataNoCache(params, response, "/Upgrade/get_upgrade/");
    }

    /**
     * 获取城市信息列表
     * 
     * @param params
     * @param response
     */
    public static void getCityList(Map<String, String> params, IResponse response) {
        // The city list goes through the cached path, keyed by the caller's params unless
        // CACHE_KEY is given.
        requestServerData(params, response, "/region/get_city_list/");
    }

    /**
     * 获取分类和分类下的城市信息
     * 
     * @param params 参数
     * @param response 回调接口
     */
    public static void getCategoryWithCity(Map<String, String> params, IResponse response) {
        requestServerData(params, response, "/news/get_category_all");
    }

    /**
     * 获取电台数据
     * 
     * @param params
     * @param response
     */
    public static void getRadio(Map<String, String> params, IResponse response) {
        requestServerData(params, response, "/radio/get_list_after");
    }

    /**
     * 获取天气信息
     * 
     * @param params
     * @param response
     */
    public static void getWeather(Map<String, String> params, IResponse response) {
        requestServerData(params, response, "/weather/get_weather_index");
    }

    /**
     * 请求会员数据
     * 
     * @param params
     * @param response
     */
    public static void requestNavigationMoreData(Map<String, String> params, IResponse response) {
        requestServerData(params, response, "/user/getUserData");
    }

    /**
     * 请求活动数据
     * 
     * @param isCache 是否缓存
     * @param params
     * @param response
     */
    public static void getActivityList(boolean isCache, Map<String, String> params,
            IResponse response) {
        // The flag chooses only between the cached and uncached variants; both post to the same
        // path.
        if (isCache) {
            requestServerData(params, response, "/activity/get_activity_listw/");
        } else {
            requestServerDataNoCache(params, response, "/activity/get_activity_listw/");
        }
    }

    /**
     * 登录请求
     * 
     * @param params 参数
     * @param response 回调接口
     */
    public static void loginRequest(Map<String, String> params, IResponse response) {
        // Login, password, verification code and registration calls below all go through the
        // uncached path.
        requestServerDataNoCache(params, response, "/user/login_re/");
    }

    /**
     * 修改密码
     * 
     * @param params
     * @param response
     */
    public static void modifyPassword(Map<String, String> params, IResponse response) {
        requestServerDataNoCache(params, response, "/user/update_user_pwd");
    }

    /**
     * 请求发送验证码到手机
     * 
     * @param params
     * @param response
     */
    public static void getVerifyCode(Map<String, String> params, IResponse response) {
        requestServerDataNoCache(params, response, "/user/phone_messages_pwd");
    }

    /**
     * 请求注册
     * 
     * @param params 参数
     * @param response 回调接口
     */
    public static void registerUser(Map<String, String> params, IResponse response) {
        requestServerDataNoCache(params, response, "/user/bind_tel_re/");
    }

    /**
     * 验证用户输入基础信息
     * 
     * @param params 参数
     * @param response 回调接口
     */
    public static void verifyUserInfo(Map<String, String> params, IResponse response) {
        requestServerDataNoCache(params, response, "/user/select_user_phone/");
    }

    /**
     * 获取注册验证码
     * 
     * @param params 参数
     * @param response 回调接口
     */
    public static void getRegisterVerifyCode(Map<String, String> params, IResponse response) {
        requestServerDataNoCache(params, response, "/user/phone_messages/");
    }

    /**
     * 请求编辑更新个人信息
     * 
     * @param params 参数
     * @param response 回调接口
     */
    public static void modifyUserInfo(Map<String, String> params, IResponse response) {
        requestServerDataNoCache(params, response, "/user/modify_user_info/");
    }

    /**
     * 获取订单
     * 
     * @param params
     * @param response
     */
    public static void getOrderList(Map<String, String> params, IResponse response) {
        requestServerDataNoCache(params, response, "/Order/getOrderList");
    }

    /**
     * 提交建议
     * 
     * @param params
     * @param response
     */
    public static void submitAdvice(Map<String, String> params, IResponse response) {
        requestServerDataNoCache(params, response, "/bug/submit/");
    }

    /**
     * 绑定百度id到用户
     * 
     * @param params
     * @param response
     */
    public static void bindBaiDuId2User(Map<String, String> params, IResponse response) {
        requestServerDataNoCache(params, response, "/user/update_baidu_id/");
    }

    /**
     * 将百度id和channelId同步到服务器
     * 
     * @param params
     * @param response
     */
    public static void upLoadBaiduIdAndChannelId(Map<String, String> params, IResponse response) {
        // Posts to the same path as modifyUserInfo; only the parameters the caller supplies
        // differ.
        requestServerDataNoCache(params, response, "/user/modify_user_info/");
    }

    /**
     * 将是否接受消息标记发送到服务器记录
     * 
     * @param params
     * @param response
     */
    public static void sendIsPushMessageRecord(Map<String, String> params, IResponse response) {
        requestServerDataNoCache(params, response, "/Message/add_tag_record/");
    }

    /**
     * 搜索
     * 
     * @param params
     * @param response
     */
    public static void searchInfoByKeyWords(Map<String, String> params, IResponse response) {
        requestServerDataNoCache(params, response, "/News/searchRe/");
    }

    /**
     * 获取分享信息
     * 
     * @param params
     * @param response
     */
    public static void getShareContent(Map<String, String> params, IResponse response) {
        requestServerDataNoCache(params, response, "/share/getConfigInfoRe");
    }

    /**
     * 使用IMSI创建用户
     * 
     * @param params
     * @param response
     */
    public static void createUserByIMSI(Map<String, String> params, IResponse response) {
        requestServerDataNoCache(params, response, "/user/auto_login/");
    }

    /**
     * 获取付费视频列表
     * 
     * @param params
     * @param response
     */
    public static void getPayVideo(Map<String, String> params, IResponse response) {
        // The video listing, permission check, payment and order calls all go through the uncached
        // path.
        requestServerDataNoCache(params, response, "/video/get_list");
    }

    /**
     * 获取付费视频购买权限
     * 
     * @param params
     * @param response
     */
    public static void getPayVideoResult(Map<String, String> params, IResponse response) {
        requestServerDataNoCache(params, response, "/video/yanzheng_user/");
    }

    /**
     * 获取视频支付信息
     * 
     * @param params
     * @param response
     */
    public static void getVideoPayInfo(Map<String, String> params, IResponse response) {
        requestServerDataNoCache(params, response, "/video/pay/");
    }

    /**
     * 将支付信息发送到服务器
     * 
     * @param params
     * @param response
     */
    public static void sendPayInfo2Server(Map<String, String> params, IResponse response) {
        requestServerDataNoCache(params, response, "/Ordershipin/dd_order_insert/");
    }

    /**
     * 购买视频订单回调
     * 
     * @param params
     * @param response
     */
    public static void orderCallBack(Map<String, String> params, IResponse response) {
        requestServerDataNoCache(params, response, "/Ordershipin/order_back");
    }

    /**
     * 获取新闻列表
     * 
     * @param params
     * @param response
     */
    public static void requestNewsList(Map<String, String> params, IResponse response) {
        // Goes through the cached path, so a page-specific CACHE_KEY in params keeps different
        // news requests in separate cache entries.
        requestServerData(params, response, "/News/getPosterAndNews");
    }

    /**
     * 获取主题列表
     * 
     * @param params
     * @param response
     */
    public static void requestThemeList(Map<String, String> params, IResponse response) {
        requestServerData(params, response, "/Theme/getList");
    }

    /**
     * 请求获取缓存的html5内容信息
     * 
     * @param params
     * @param response
     */
    public static void requestHtmlCacheInfo(Map<String, String> params, IResponse response) {
        requestServerData(params, response, "/share/get_info_cache");
    }

    /**
     * 取消订单
     * 
     * @param params
     * @param response
     */
    public static void cancelOrder(Map<String, String> params, IResponse response) {
        // Goes through the cached path, so the key is taken from CACHE_KEY or, without it, from
        // the caller's params.
        requestServerData(params, response, "/Order/cancel");
    }

    /**
     * 获取优惠券
     * 
     * @param params
     * @param response
     */
    public static void requestCoupons(Map<String, String> params, IResponse response) {
        requestServerData(params, response, "/Coupon/getCouponList");
    }

    /**
     * 用户签到
     * 
     * @param params
     * @param response
     */
    public static void userCheckIn(Map<String, String> params, IResponse response) {
        // Check-in also goes through the cached path, with its key derived from params in the same
        // way.
        requestServerData(params, response, "/user/report");
    }

    /**
     * 请求更多热门服务数据
     * 
     * @param params 参数
     * @param response
     */
    public static void requestHomeHot(Map<String, String> params, IResponse response) {
        requestServerData(params, response, "/ads/homeDwon");
    }

    /**
     * 请求系统支持的所有服务
     * 
     * @param params 参数
     * @param response
     */
    public static void requestAllServices(Map<String, String> params, IResponse response) {
        // Like the other cached endpoints, the caller's map loses any CACHE_KEY entry and gains
        // the common fields before it is posted.
        requestServerData(params, response, "/apps/getAllAppsListRe");
    }
}
