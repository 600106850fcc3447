/*
 * Runs the app's startup requests. Each public request method sends one server call through
 * ServerData with an ICHttpRequest.Response callback, parses the JSON reply with org.json and
 * Gson, and stores the result on the application singleton, in named string stores or in the local
 * database through LaunchServer. Each reports back by calling dataCallback with a callback-name
 * string such as "getCityListCallback". The requests are asynchronous, so results arrive only
 * through those callbacks. loadHomeAds and loadHomeApps read the current city from the
 * application, so a city must be saved first, for example by startLocation followed by
 * handleLocationResult.
 */
package com.britedex.icity.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.britedex.icity.config.AppConfig;
import com.britedex.icity.core.BaseModel;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.database.DBApp;
import com.britedex.icity.model.entity.AdsEntity;
import com.britedex.icity.model.entity.AppsEntity;
import com.britedex.icity.model.entity.CityCategoryEntity;
import com.britedex.icity.model.entity.CityEntity;
import com.britedex.icity.model.entity.HomeApps;
import com.britedex.icity.model.entity.MoreServiceEntity;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.icity.model.service.LaunchServer;
import com.britedex.icity.sdk.map.MapUtils;
import com.britedex.icity.utils.http.ICHttpRequest;
import com.britedex.unicorn.core.inf.IControl;
import com.britedex.unicorn.log.UinLog;
import com.britedex.unicorn.thread.inf.ICallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 数据获取层
 */
public class InitModel extends BaseModel {
    // ============================常量=============================
    private static final String TAG = "InitModel";

    // ============================变量=============================
    // --------------------------上下文对象----------------------------
    private ContextApplication mContextApplication;
    // --------------------------组件对象------------------------------
    private LaunchServer mLaunchServer;

    // ============================构造函数========================

    public InitModel(IControl control) {
        // Keeps the application singleton and one LaunchServer, which every later response
        // callback uses after the constructor has returned.
        super(control);
        mContextApplication = ContextApplication.getApp();
        mLaunchServer = new LaunchServer();
    }

    // ============================共有方法========================

    /**
     * 创建游客
     */
    public void createTourist() {
        UinLog.i(TAG, "开始创建游客……");
        // The tourist request sends no parameters, so the map stays empty.
        HashMap<String, String> params = new HashMap<String, String>();
        ServerData.createTourist(params, new ICHttpRequest.Response() {
            @Override
            public void onResponse(String responseData) {
                super.onResponse(responseData);
                UserEntity user = null;
                // user stays null unless the reply reports success and holds a "data" object; a
                // missing field throws JSONException, which is logged, and the finally block still
                // reports the user, null or not.
                try {
                    JSONObject responseJson = new JSONObject(responseData);
                    if (ServerData.isRequestSuccess(responseJson)) {
                        JSONObject userData = responseJson.getJSONObject("data");
                        Gson gson = new Gson();
                        user = gson.fromJson(userData.toString(), UserEntity.class);
                        // 修改为默认登录状态,游客登录
                        user.setType("0");
                        mContextApplication.saveUser(user);
                    }
                } catch (JSONException e) {
                    UinLog.e(TAG, UinLog.getPrintException(e));
                } finally {
                    dataCallback(UserEntity.class, user, "createTouristCallback");
                }
            }

            @Override
            public void onError(Object errorInfo) {
                super.onError(errorInfo);
                // On a network error only the class and callback name are passed, with no user
                // object.
                dataCallback(UserEntity.class, "createTouristCallback");
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(final String type) {
        UinLog.i(TAG, "开始获取用户信息……");
        HashMap<String, String> params = new HashMap<String, String>();
        ServerData.getUserInfo(params, new ICHttpRequest.Response() {
            @Override
            public void onResponse(String responseData) {
                super.onResponse(responseData);
                UserEntity user = null;
                try {
                    JSONObject responseJson = new JSONObject(responseData);
                    if (ServerData.isRequestSuccess(responseJson)) {
                        JSONObject userData = responseJson.getJSONObject("data");
                        Gson gson = new Gson();
                        user = gson.fromJson(userData.toString(), UserEntity.class);
                        // The caller's type replaces whatever type the server sent, and the same
                        // value is handed to switchLogin after the user is saved.
                        user.setType(type);
                        mContextApplication.saveUser(user);

                        ContextApplication.getApp().switchLogin(type);
                    }
                } catch (JSONException e) {
                    UinLog.e(TAG, UinLog.getPrintException(e));
                } finally {
                    dataCallback(UserEntity.class, user, "getUserInfoCallback");
                }
            }

            @Override
            public void onError(Object errorInfo) {
                super.onError(errorInfo);
                // On error the user read from the application with the argument "1" is saved back
                // as the current user and reported, so the callback gets that cached user instead
                // of a fresh one.
                UserEntity user = mContextApplication.getUserFromShared("1");
                // 获取失败则读取缓存数据
                mContextApplication.saveUser(user);
                dataCallback(UserEntity.class, user, "getUserInfoCallback");
            }
        });
    }

    /**
     * 获取并缓存首页广告
     */
    public void loadHomeAds(final ICallback callback) {
        UinLog.i(TAG, "开始缓存首页广告……");
        HashMap<String, String> params = new HashMap<>();
        // The city entity is dereferenced directly for its regionId, so a city must already be
        // saved on the application before this is called.
        CityEntity cityEntity = mContextApplication.getCityEntity();
        params.put("regionId", cityEntity.getRegionId());
        ServerData.requestAds(params, new ICHttpRequest.Response() {
            @Override
            public void onResponse(String responseData) {
                super.onResponse(responseData);
                ArrayList<AdsEntity> adses = null;
                try {
                    JSONObject responseJson = new JSONObject(responseData);
                    if (ServerData.isRequestSuccess(responseJson)) {
                        JSONArray adsData = responseJson.getJSONArray("data");
                        String adsArrayString = adsData.toString();
                        // The raw array text is cached under the ADS key followed by the region
                        // id, so each city keeps its own ad list; the id is read again from the
                        // application here rather than taken from params.
                        ServerData.cacheData(AppConfig.Cache.ADS
                                + ContextApplication.getApp().getCityEntity().getRegionId(), adsArrayString);
                        Type type = new TypeToken<ArrayList<AdsEntity>>() {
                        }.getType();
                        Gson gson = new GsonBuilder().create();
                        adses = gson.fromJson(adsArrayString, type);
                    } else {
                        // A failure reply logs its error_code; if that field is missing, getString
                        // throws JSONException, which the catch logs instead.
                        UinLog.e(TAG, responseJson.getString("error_code"));
                    }
                } catch (JSONException e) {
                    UinLog.e(TAG, UinLog.getPrintException(e));
                } finally {
                    // The caller's callback gets the list before the controller does, and both get
                    // null when the reply failed or parsing threw; unlike loadHomeApps, callback
                    // is not null-checked, so callers must pass one.
                    callback.onFinish(adses);
                    dataCallback(ArrayList.class, adses, "getHomeAdsCallback");
                }
            }

            @Override
            public void onError(Object errorInfo) {
                super.onError(errorInfo);
                callback.onFinish(null);
                dataCallback(ArrayList.class, "getHomeAdsCallback");
            }
        });
    }

    /**
     * 从本地数据库获取app
     */
    public List<AppsEntity> loadHomeAppsFromDb() {
        // Reads the home apps synchronously from the local database through LaunchServer;
        // loadHomeApps calls it after each reply so the controller gets the stored list.
        return mLaunchServer.getHomeAppsList();
    }

    /**
     * 获取首页APP
     */
    public void loadHomeApps(ICallback callback) {
        // A null callback is replaced by a SimpleCallback, so the response code can call onFinish
        // without checking.
        final ICallback finishCallback = callback == null ? new ICallback.SimpleCallback() : callback;
        UinLog.i(TAG, "开始获取首页APP……");
        CityEntity cityEntity = mContextApplication.getCityEntity();
        HashMap<String, String> params = new HashMap<>();
        // device is sent as "0"; lastTime comes from the "talent_app" store and defaults to "0"
        // when nothing has been stored yet.
        params.put("device", "0");
        params.put("regionId", cityEntity.getRegionId());
        params.put("lastTime", ContextApplication.getApp().getString("talent_app", Context.MODE_PRIVATE, "request_last_time", "0"));
        ServerData.requestApps(params, new ICHttpRequest.Response() {
            @Override
            public void onResponse(String responseData) {
                super.onResponse(responseData);
                ArrayList<HomeApps> homeApps = null;
                try {
                    JSONObject responseJson = new JSONObject(responseData);
                    if (ServerData.isRequestSuccess(responseJson)) {
                        // The time is saved in whole seconds before parsing, e.g. 12345678 ms
                        // becomes "12345"; if parsing then throws, the next request still sends
                        // this newer time.
                        ContextApplication.getApp().saveString("talent_app", "request_last_time", String.valueOf(System.currentTimeMillis() / 1000));
                        String appsArrayString = responseJson.getString("data");
                        Type type = new TypeToken<ArrayList<HomeApps>>() {
                        }.getType();
                        Gson gson = new GsonBuilder().create();
                        homeApps = gson.fromJson(appsArrayString, type);
                        // Only the apps from this reply are passed to the database; the earlier
                        // rows are read back below.
                        mLaunchServer.saveHomeAppToDb(homeApps);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The caller's callback receives just this reply's parsed list (null on
                    // failure), while the controller receives the full list read from the
                    // database, so it still sees stored apps when this reply was empty or failed.
                    finishCallback.onFinish(homeApps);
                    dataCallback(ArrayList.class, loadHomeAppsFromDb(), "getHomeAppCallback");
                }
            }

            @Override
            public void onError(Object errorInfo) {
                super.onError(errorInfo);
                // On a network error both receivers get every row from DBApp, cast to a HomeApps
                // list.
                ArrayList<HomeApps> apps = (ArrayList<HomeApps>) new DBApp().findAll();
                finishCallback.onFinish(apps);
                dataCallback(ArrayList.class, apps, "getHomeAppCallback");
            }
        });
    }

    /**
     * 获取城市列表
     */
    public void getCityList() {
        UinLog.i(TAG, "开始获取城市列表……");
        HashMap<String, String> params = new HashMap<String, String>();
        ServerData.getCityList(params, new ICHttpRequest.Response() {
            @Override
            public void onResponse(String responseData) {
                super.onResponse(responseData);
                ArrayList<CityEntity> cityList = null;
                try {
                    JSONObject responseJson = new JSONObject(responseData);
                    if (ServerData.isRequestSuccess(responseJson)) {
                        JSONObject data = responseJson.getJSONObject("data");
                        JSONArray cityData = data.getJSONArray("all_city");
                        // The cities sit under data.all_city rather than directly under data.
                        Type type = new TypeToken<List<CityEntity>>() {
                        }.getType();
                        String jsonString = cityData.toString();
                        Gson gson = new Gson();
                        cityList = gson.fromJson(jsonString, type);
                        // The parsed list is set on the application and the same raw text is
                        // cached under CITY_LIST, so memory and cache hold the same reply.
                        mContextApplication.setCityList(cityList);
                        ServerData.cacheData(AppConfig.Cache.CITY_LIST, jsonString);
                    }
                } catch (JSONException e) {
                    UinLog.e(TAG, UinLog.getPrintException(e));
                } finally {
                    dataCallback(ArrayList.class, cityList, "getCityListCallback");
                }
            }

            @Override
            public void onError(Object errorInfo) {
                super.onError(errorInfo);
                dataCallback(ArrayList.class, "getCityListCallback");
            }
        });
    }

    /**
     * 获取指定城市分类
     */
    public void getCityCategoryList(String cityId) {
        UinLog.i(TAG, "开始获取城市对应的栏目列表……");
        HashMap<String, String> params = new HashMap<String, String>();
        // The city id is sent as region_id, unlike the regionId key used by the other requests.
        params.put("region_id", cityId);
        ServerData.getCategoryWithCity(params, new ICHttpRequest.Response() {
            @Override
            public void onResponse(String responseData) {
                super.onResponse(responseData);
                // Starts as an empty list rather than null, so a failure reply or parse error
                // reports an empty list; a network error goes to onError, which passes no list.
                List<CityCategoryEntity> cityCategoryList = new ArrayList<CityCategoryEntity>();
                try {
                    JSONObject responseJson = new JSONObject(responseData);
                    if (ServerData.isRequestSuccess(responseJson)) {
                        JSONArray data = responseJson.getJSONArray("data");
                        Type type = new TypeToken<List<CityCategoryEntity>>() {
                        }.getType();
                        String jsonString = data.toString();
                        Gson gson = new Gson();
                        cityCategoryList = gson.fromJson(jsonString, type);
                        mContextApplication.setCityCategoryList(cityCategoryList);
                    }
                } catch (JSONException e) {
                    UinLog.e(TAG, UinLog.getPrintException(e));
                } finally {
                    dataCallback(ArrayList.class, cityCategoryList, "getCityCategoryCallback");
                }
            }

            @Override
            public void onError(Object errorInfo) {
                super.onError(errorInfo);
                dataCallback(ArrayList.class, "getCityCategoryCallback");
            }
        });
    }

    /**
     * 开始定位
     */
    public void startLocation(final Handler handler) {
        UinLog.i(TAG, "开始百度定位……");
        // The location result arrives on this new Handler, whose msg.obj must be a BDLocation; the
        // answer goes to the caller's handler as a new Message with what set to 0 and the city as
        // the "city" Parcelable in its Bundle, which is what handleLocationResult reads.
        MapUtils.startLocation(getContext(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                BDLocation bdLocation = (BDLocation) msg.obj;
                String bdCityName = bdLocation.getCity();
                // A result without a city name is a failed location, passed on as the city "error".
                if (bdCityName == null || bdCityName.equals("")) {
                    bdCityName = "error";
                }
                // Location is stopped as soon as a result is handled, before the reply is built.
                MapUtils.stopLocation();
                Message message = new Message();
                message.what = 0;
                Bundle bundle = new Bundle();
                // Only latitude, longitude, the location's city code and the name are set;
                // regionId stays unset here.
                CityEntity cityEntity = new CityEntity();
                cityEntity.setLatitude(bdLocation.getLatitude());
                cityEntity.setLongitude(bdLocation.getLongitude());
                cityEntity.setBaiduCityId(bdLocation.getCityCode());
                // A trailing 市 is dropped, e.g. "成都市" becomes "成都"; the name is never empty at
                // this point, so substring is safe, and "error" has no such suffix and passes
                // unchanged.
                String lastChar = bdCityName.substring(bdCityName.length() - 1, bdCityName.length());
                if (lastChar.equals("市")) {
                    bdCityName = bdCityName.substring(0, bdCityName.length() - 1);
                }
                cityEntity.setCityName(bdCityName);
                bundle.putParcelable("city", cityEntity);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 请求所有服务
     */
    public void requestAllServices(final String regionId) {
        String lastRequestTime;
        final ContextApplication app = ContextApplication.getApp();
        // The last time is stored per region, under the region id followed by "last_time", so each
        // city tracks its own changes; "0" is sent when none is stored.
        lastRequestTime = app.getString("server_param", Context.MODE_PRIVATE, regionId + "last_time", "0");
        // The new timestamp is taken when the request is sent and stored only once its services
        // are stored, so a failed request asks for the same changes again.
        final String requestTime = String.valueOf(System.currentTimeMillis() / 1000);
        HashMap<String, String> params = new HashMap<>();
        params.put("regionId", regionId);
        params.put("lastTime", lastRequestTime);
        ServerData.requestAllServices(params, new ICHttpRequest.Response() {
            @Override
            public void onResponse(String responseData) {
                super.onResponse(responseData);
                ArrayList<MoreServiceEntity> moreServices = new ArrayList<>();
                try {
                    JSONObject responseJson = new JSONObject(responseData);
                    // No success flag is checked: the reply must hold a "data" array, otherwise
                    // JSONException is printed, the time is not saved and the callback gets the
                    // empty list created above.
                    JSONArray servicesData = responseJson.getJSONArray("data");
                    Type type = new TypeToken<ArrayList<MoreServiceEntity>>() {
                    }.getType();
                    Gson gson = new Gson();
                    moreServices = gson.fromJson(servicesData.toString(), type);
                    mLaunchServer.saveMoreAppToDb(moreServices);
                    app.saveString("server_param", regionId + "last_time", requestTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dataCallback(ArrayList.class, moreServices, "requestAllServicesCallback");
                }
            }

            @Override
            public void onError(Object errorInfo) {
                super.onError(errorInfo);
                dataCallback(ArrayList.class, "requestAllServicesCallback");
            }
        });
    }

    /**
     * 处理定位结果
     */
    public void handleLocationResult(Message message) {
        UinLog.i(TAG, "定位结束，定位结果处理中……");
        Bundle bundle = message.getData();
        if (bundle != null) {
            CityEntity cityEntity = bundle.getParcelable("city");
            // && binds tighter than ||, so the default city is used when the entity is missing or
            // when both its city code and regionId are empty; an entity from startLocation, which
            // sets only the city code, is kept whenever that code is present.
            if (cityEntity == null || TextUtils.isEmpty(cityEntity.getBaiduCityId())
                    && TextUtils.isEmpty(cityEntity.getRegionId())) {
                cityEntity = new CityEntity();
                cityEntity.setRegionId("238");  // 一旦定位失败,默认成都
                cityEntity.setCityName("成都");
            }
            UinLog.i(TAG, "城市Code:" + cityEntity.getRegionId());
            // The chosen city, located or default, is saved on the application as the current
            // city.
            mContextApplication.saveCity(cityEntity);
        }
        // The callback is sent even when the message carried no Bundle, in which case no city is
        // saved.
        dataCallback("locationResultCallback");
    }
}
