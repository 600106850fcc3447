/*
 * Keeps the singleton instance, runs the init of ServerData, ICityDBManager, the image loader and
 * the Baidu map SDK, and holds app-wide state: current user and city, city and category lists, a
 * route line, tagged handlers and the activity stack. User and city persist as Gson JSON in
 * SharedPreferences and are restored in onCreate. Each user is stored under a key equal to its
 * login type, so a guest record and an account record sit side by side and switchLogin swaps
 * between them.
 */
package com.britedex.icity.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.RouteLine;
import com.britedex.external.scene.ac.ICityApp;
import com.britedex.icity.core.utils.ICUtils;
import com.britedex.icity.model.database.ICityDBManager;
import com.britedex.icity.model.entity.CityCategoryEntity;
import com.britedex.icity.model.entity.CityEntity;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.unicorn.imageloader.cache.disc.naming.Md5FileNameGenerator;
import com.britedex.unicorn.imageloader.core.ImageLoader;
import com.britedex.unicorn.utils.SPUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：初始化各组件，保存当前用户、城市和Activity栈
 */
public class ContextApplication extends ICityApp {

    private static final String SP_USER = "user";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String SP_CITY = "app_name";
    private static final String KEY_CITY = "city";

    /**
     * Set in onCreate, so getApp returns null before the application is created.
     */
    private static ContextApplication sApp;

    private UserEntity mUserEntity;
    private CityEntity mCityEntity;
    private List<CityEntity> mCityList;
    private List<CityCategoryEntity> mCityCategoryList;
    private RouteLine mBaiduMapRouteLine;
    private final Map<String, Handler> mGlobalHandlers = new HashMap<String, Handler>();
    private final AppManager mAppManager = new AppManager();

    public static ContextApplication getApp() {
        return sApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
        ServerData.init(this);
        ICityDBManager.init(this);
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).build());
        SDKInitializer.initialize(this);
        // 恢复上次的用户和城市
        mUserEntity = getUserFromShared(getString(SP_USER, MODE_PRIVATE, KEY_LOGIN_TYPE, "0"));
        mCityEntity = getCityFromShared();
    }

    public UserEntity getUserEntity() {
        if (mUserEntity == null) {
            // An empty UserEntity is created and kept when none is set, so this never returns
            // null.
            mUserEntity = new UserEntity();
        }
        return mUserEntity;
    }

    public void setUserEntity(UserEntity userEntity) {
        mUserEntity = userEntity;
    }

    /**
     * 设为当前用户，并按类型（"0"游客，"1"账号）保存到本地
     */
    public void saveUser(UserEntity userEntity) {
        if (userEntity == null) {
            return;
        }
        mUserEntity = userEntity;
        String type = userEntity.getType();
        // With an empty type only the in-memory user changes; nothing is persisted.
        if (!TextUtils.isEmpty(type)) {
            // The user JSON goes under the key named by its type, then the type is recorded as the
            // last login. Example: type "1" writes key "1" and sets login_type to "1".
            saveString(SP_USER, type, new Gson().toJson(userEntity));
            saveString(SP_USER, KEY_LOGIN_TYPE, type);
        }
    }

    public UserEntity getUserFromShared(String type) {
        return new Gson().fromJson(getString(SP_USER, type), UserEntity.class);
    }

    /**
     * 切换登录方式："1"账号，"0"游客
     */
    public void switchLogin(String type) {
        saveString(SP_USER, KEY_LOGIN_TYPE, type);
        // If nothing was saved for that type, the current user stays as it was, while the stored
        // login type has already changed.
        UserEntity userEntity = getUserFromShared(type);
        if (userEntity != null) {
            mUserEntity = userEntity;
        }
    }

    public boolean isUserLogin() {
        // Only type "1" counts as logged in; a guest or empty user does not.
        return "1".equals(getUserEntity().getType());
    }

    public CityEntity getCityEntity() {
        if (mCityEntity == null) {
            mCityEntity = new CityEntity();
        }
        return mCityEntity;
    }

    public void setCityEntity(CityEntity cityEntity) {
        mCityEntity = cityEntity;
    }

    public void saveCity(CityEntity cityEntity) {
        mCityEntity = cityEntity;
        if (cityEntity != null) {
            // A null city clears the in-memory city but leaves the saved one.
            saveString(SP_CITY, KEY_CITY, new Gson().toJson(cityEntity));
        }
    }

    public CityEntity getCityFromShared() {
        return new Gson().fromJson(getString(SP_CITY, KEY_CITY), CityEntity.class);
    }

    public List<CityEntity> getCityList() {
        return mCityList;
    }

    /**
     * 定位得到的城市只有百度城市编码，城市列表到后补上它的地区编号
     */
    public void setCityList(List<CityEntity> cityList) {
        mCityList = cityList;
        CityEntity city = getCityEntity();
        // Only runs when the region id is missing but a Baidu city code is present; the looked-up
        // id is then saved with the city.
        if (TextUtils.isEmpty(city.getRegionId()) && !TextUtils.isEmpty(city.getBaiduCityId())) {
            city.setRegionId(ICUtils.getCityCodeWithCode(cityList, city.getBaiduCityId()));
            saveCity(city);
        }
    }

    public List<CityCategoryEntity> getCityCategoryList() {
        return mCityCategoryList;
    }

    public void setCityCategoryList(List<CityCategoryEntity> cityCategoryList) {
        mCityCategoryList = cityCategoryList;
    }

    public String getString(String file, String key) {
        return SPUtils.getString(this, file, key);
    }

    /**
     * Reads SharedPreferences directly with the given mode and default, unlike the two-argument
     * form, which goes through SPUtils.
     */
    public String getString(String file, int mode, String key, String defValue) {
        return getSharedPreferences(file, mode).getString(key, defValue);
    }

    public void saveString(String file, String key, String value) {
        SPUtils.putString(this, file, key, value);
    }

    public boolean getBoolean(String file, String key, boolean defValue) {
        return SPUtils.getBoolean(this, file, key, defValue);
    }

    public void saveBoolean(String file, String key, boolean value) {
        SPUtils.putBoolean(this, file, key, value);
    }

    public int getInteger(String file, String key, int defValue) {
        return getSharedPreferences(file, MODE_PRIVATE).getInt(key, defValue);
    }

    public void saveInteger(String file, String key, int value) {
        // apply saves in the background, unlike commit.
        getSharedPreferences(file, MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public void addGlobalHandler(String tag, Handler handler) {
        // A second handler with the same tag replaces the first.
        mGlobalHandlers.put(tag, handler);
    }

    public Handler getGlobalHandler(String tag) {
        return mGlobalHandlers.get(tag);
    }

    public String getImageFilePath() {
        return makeDir("image");
    }

    public String getImageFile() {
        return getImageFilePath();
    }

    public String getDownloadFilePath() {
        return makeDir("download");
    }

    private String makeDir(String name) {
        File dir = new File(getFilesDir(), name);
        // mkdirs leaves an existing directory as it is, so repeated calls return the same path
        // under internal storage.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public RouteLine getBaiduMapRouteLine() {
        return mBaiduMapRouteLine;
    }

    public void setBaiduMapRouteLine(RouteLine routeLine) {
        mBaiduMapRouteLine = routeLine;
    }

    public AppManager getAppManager() {
        return mAppManager;
    }

    /**
     * 结束所有Activity，isBackground 为 false 时同时结束进程
     */
    public void exitApp(boolean isBackground) {
        mAppManager.finishAllActivity();
        if (!isBackground) {
            // Kills the process right after asking the activities to finish.
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * Activity栈
     */
    public static class AppManager {

        /**
         * Ordered by addition, so the last entry is the most recently registered activity still
         * listed.
         */
        private final List<Activity> mActivities = new ArrayList<Activity>();

        public void addActivity(Activity activity) {
            mActivities.add(activity);
        }

        public void removeActivity(Activity activity) {
            mActivities.remove(activity);
        }

        public Activity currentActivity() {
            return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
        }

        public void finishAllActivity() {
            // Loops over a copy so the list can change during the loop; clear then empties it, and
            // later removeActivity calls from onDestroy find nothing to remove.
            for (Activity activity : new ArrayList<Activity>(mActivities)) {
                activity.finish();
            }
            mActivities.clear();
        }
    }
}
