/*
 * Runs the launch screen: it fetches and caches the launch image description, checks the server
 * for a newer APK, sets up sharing and the background service, and resolves the current user
 * before opening the next screen. Each network reply is parsed from JSON and handed to the
 * activity through dataCallback under a callback name such as "getLaunchImageCallback" or
 * "updateVersionCallback". A failed request uses the same name through the overload without an
 * entity. The last launch image entity is kept as JSON in app preferences. saveLaunchImageInfo
 * merges a fresh entity into that stored copy and downloads the picture only when its URL changed.
 * The constructor casts the control to LaunchActivity, so this model must be built with one.
 */
package com.britedex.icity.model;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;

import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.entity.ApkVersionEntity;
import com.britedex.icity.model.entity.LaunchImageEntity;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.icity.service.BackgroundService;
import com.britedex.icity.structure.event.IcityEvent;
import com.britedex.icity.structure.eventstatistic.EventUpLoadUtils;
import com.britedex.icity.structure.push.PushUtils;
import com.britedex.icity.uicontainer.GuideActivity;
import com.britedex.icity.uicontainer.LaunchActivity;
import com.britedex.icity.uicontainer.MainActivity;
import com.britedex.icity.utils.SIMCardInfo;
import com.britedex.icity.utils.http.ICHttpRequest;
import com.britedex.unicorn.core.inf.IControl;
import com.britedex.unicorn.http.HttpDownloader;
import com.britedex.unicorn.http.IProgressListener;
import com.britedex.unicorn.log.UinLog;
import com.britedex.unicorn.thread.inf.ICallback;
import com.britedex.unicorn.utils.AndroidUtils;
import com.britedex.unicorn.utils.SPUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchModel extends InitModel {

    private static final String TAG = "LaunchModel";

    /**
     * Same object as the control passed to the constructor, kept with its concrete type so
     * activity methods such as getApp, getPackageManager and finishActivity can be called.
     */
    private LaunchActivity mActivity;

    public LaunchModel(IControl control) {
        super(control);
        mActivity = (LaunchActivity) control;
    }

    private boolean isUseCacheData = false;

    /** Failed launch image downloads: it is tried again at most three times, like the new version. */
    private int imageFailCount = 0;

    /**
     * 获取启动图本地路径
     */
    public String getLaunchImagePath() {
        // Fixed file name under the app's image directory, so every caller using this path reads
        // and writes one single launch image file.
        return ContextApplication.getApp().getImageFilePath() + File.separator + "launch_image.png";
    }

    /**
     * 获取上次保存的启动图实体类
     */
    public LaunchImageEntity getLaunchImageEntity() {
        // Gson returns null when the stored string is null or empty, so callers must handle a
        // missing entity, as saveLaunchImageInfo does.
        String preEntityJson = ContextApplication.getApp().getString("app_name", "previous_launch_image_entity");
        return new Gson().fromJson(preEntityJson, LaunchImageEntity.class);
    }

    /**
     * 保存起动页信息
     *
     * @param entity
     */
    public void saveLaunchImageInfo(LaunchImageEntity entity, String imagePath) {
        if (entity == null) return;
        LaunchImageEntity savedEntity = getLaunchImageEntity();
        if (savedEntity == null) {
            savedEntity = new LaunchImageEntity();
        }
        // Info and url always end up equal to the fresh entity's values; the equality checks only
        // skip writes that would change nothing.
        if (!entity.getInfo().equals(savedEntity.getInfo())) {
            savedEntity.setInfo(entity.getInfo());
        }
        if (!entity.getUrl().equals(savedEntity.getUrl())) {
            savedEntity.setUrl(entity.getUrl());
        }
        // The image URL is replaced only when the new one is non-empty and different. A relaunch
        // with the same URL does not download again, and an empty URL keeps the old picture.
        if (!TextUtils.isEmpty(entity.getImageUrl()) && !entity.getImageUrl().equals(savedEntity.getImageUrl())) {
            savedEntity.setImageUrl(entity.getImageUrl());
            downloadImage(entity.getImageUrl(), imagePath);
        }

        // The merged entity is written whether or not the download started above ever completes.
        ContextApplication.getApp().saveString("app_name", "previous_launch_image_entity", new Gson().toJson(savedEntity));
    }

    /**
     * 是否显示引导界面
     */
    public boolean isShowGuide() {
        // Always false, so jumpToNextActivity always opens MainActivity.
        return false;
    }

    public String getChannel() {
        // Default kept only when the package lookup throws; otherwise the result is whatever the
        // meta-data holds under UMENG_CHANNEL, which Bundle.getString gives as null when the key
        // is absent.
        String channel = "chanlytechicityplus";
        // 从application下获取meta-data的值
        try {
            ApplicationInfo ai = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            channel = bundle.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
        }
        return channel;
    }


    /**
     * 获取启动图
     */
    public void getLaunchImageInfo() {
        AndroidUtils.getDisplayMetrics(getContext());
        HashMap<String, String> params = new HashMap<>();
        params.put("region_id", ContextApplication.getApp().getCityEntity().getRegionId());
        // A fixed 640x920 size is requested whatever the real screen size.
        params.put("width", String.valueOf(640));
        params.put("height", String.valueOf(920));
        params.put("version", String.valueOf(AndroidUtils.getPackageInfo(getContext()).versionCode));
        params.put("device_type", "0");
        ServerData.getLaunchImageInfo(params, new ICHttpRequest.Response() {
            @Override
            public void onResponse(String response) {
                LaunchImageEntity entity = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On a non-success reply, entity stays null. The finally block still fires the
                    // callback, also after a JSONException such as a missing "thumb" key.
                    if (ServerData.isRequestSuccess(jsonObject)) {
                        entity = new LaunchImageEntity();

                        JSONObject jsonAds = jsonObject.getJSONObject("data");

                        entity.setImageUrl(jsonAds.getString("thumb"));
                        entity.setUrl(jsonAds.getString("url"));
                        entity.setInfo(jsonAds.getString("info"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dataCallback(LaunchImageEntity.class, entity, "getLaunchImageCallback");
                }

            }

            @Override
            public void onError(Object error) {
                super.onError(error);
                dataCallback(LaunchImageEntity.class, "getLaunchImageCallback");
            }
        });
    }

    /**
     * 下载图片
     *
     * @param imageUrl
     */
    public void downloadImage(String imageUrl, final String filePath) {
        HttpDownloader downloader = new HttpDownloader();
        downloader.downLoadFileInBack(imageUrl, filePath, new IProgressListener() {
            @Override
            public void onProgress(long totalSize, long nowSize) {
                // Only the first 2048 bytes and anything past 650000 bytes are logged, so a normal
                // download writes just a few progress lines.
                if (nowSize < 2048 || nowSize > 650000) {
                    UinLog.d(TAG, "启动图片下载进度:" + nowSize + "/" + totalSize);
                }
            }

            @Override
            public void onComplete(Object result) {
                UinLog.d(TAG, "新的启动图片下载完成");
            }

            @Override
            public void onFail(Object error) {
                // The counter lives on the model and is never reset, so retries are shared across
                // all downloads of this instance. Failures 1 to 3 each start a new attempt, and
                // the fourth failure (count 4) stops.
                if (++imageFailCount <= 3) {
                    UinLog.d(TAG, "启动图片下载失败，正在重新下载……");
                    downloadImage(imageUrl, filePath);
                }
            }
        });
    }


    /**
     * 检查新版本更新
     */
    public void checkUpdateVersion() {
        UinLog.i(TAG, "开始检查新版本……");
        HashMap<String, String> params = new HashMap<>();
        // Sends versionName here, while the launch image and IMSI requests send versionCode.
        params.put("version", String.valueOf(AndroidUtils.getPackageInfo(mActivity).versionName));
        ServerData.getApkVersion(params, new ICHttpRequest.Response() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                ApkVersionEntity versionEntity = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Without success, versionEntity stays null and the finally block delivers
                    // that null.
                    if (ServerData.isRequestSuccess(jsonObject)) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        versionEntity = new Gson().fromJson(jsonData.toString(), ApkVersionEntity.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dataCallback(ApkVersionEntity.class, versionEntity, "updateVersionCallback");
                }
            }

            @Override
            public void onError(Object error) {
                super.onError(error);
                dataCallback(ApkVersionEntity.class, "updateVersionCallback");
            }
        });
    }

    public void downloadApp(String downUrl, IProgressListener downLoadListener) {
        HttpDownloader downloader = new HttpDownloader();

        // Always writes to getDownloadAppPath; progress, completion and failure go only to the
        // caller's listener.
        downloader.downLoadFileInBack(downUrl, getDownloadAppPath(), downLoadListener);
    }

    /**
     * 获取新的apk下载路径
     */
    public String getDownloadAppPath() {
        // Fixed name, so each new APK download goes to the same file in the download directory.
        return ContextApplication.getApp().getDownloadFilePath() + File.separator + "爱城市+new.apk";
    }

    /**
     * 检查版本
     */
    public void checkVersion() {
        checkUpdateVersion();
    }

    /**
     * Steps run in order: the share SDK starts, an "is_open" flag is set in the "process"
     * preferences, then BackgroundService is started.
     */
    public void initConfig() {
        UinLog.i(TAG, "开始初始化配置……");

        //初始化分享组件
        UinLog.i(TAG, "初始化分享组件……");
        ShareSDK.initSDK(getContext());

        SPUtils.putBoolean(mActivity, "process", "is_open", true);

        UinLog.i(TAG, "启动推送服务……");
        getContext().startService(new Intent(getContext(), BackgroundService.class));
    }

    /**
     * 获取用户相关的数据
     */
    public void startUserWorkflow() {
        UinLog.d(TAG, "开始获取用户数据流程……");
        // A logged-in user is only refreshed via getUserInfo. Otherwise a provider code of "0"
        // leads to IMSI registration, and a null or any other code falls back to the tourist path.
        if (mActivity.getApp().isUserLogin()) { //如果用户已经登陆了。则去更新信息
            getUserInfo("1");
        } else {
            SIMCardInfo simCardInfo = new SIMCardInfo(getContext());
            String providersCode = simCardInfo.getProvidersCode();//获取手机运营商
            if (providersCode != null && providersCode.equals("0")) { //运营商代码为0时，通过IMSI自动注册


                String imsi = simCardInfo.getProvidersIMSI();

                createUserByIMSI(imsi);
            } else {  //否则去取缓存中的游客，没有的话则创建游客信息
                createTouristFromCache();
            }
        }
    }


    /**
     * 获取首页的数据
     */
    public void startDataWorkflow() {
        UinLog.d(TAG, "开始获取数据的流程……");
        loadHomeAds(new ICallback.SimpleCallback());
    }

    /**
     * 通过IMSI自动为用户创建账户
     */
    public void createUserByIMSI(String imsi) {
        UinLog.d(TAG, "电信号码自动注册……");
        HashMap<String, String> params = new HashMap<>();
        params.put("version", String.valueOf(AndroidUtils.getPackageInfo(mActivity).versionCode));
        params.put("channel", getChannel());
        params.put("imsi", imsi);
        ServerData.createUserByIMSI(params, new ICHttpRequest.Response() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // Stays empty on a non-success reply or parse error, so createUserCallBack gets ""
                // both then and on a network error.
                String userId = "";
                try {
                    JSONObject obj = new JSONObject(response);
                    if (ServerData.isRequestSuccess(obj)) {
                        JSONObject jsonData = obj.getJSONObject("data");
                        userId = jsonData.getString("user_id");
                    }
                } catch (JSONException e) {
                    UinLog.e(TAG, UinLog.getPrintException(e));
                } finally {
                    dataCallback(userId, "createUserCallBack");
                }
            }

            @Override
            public void onError(Object error) {
                super.onError(error);
                dataCallback("", "createUserCallBack");
            }
        });
    }

    /**
     * 创建游客，如果缓存中存在，则直接，读取缓存中的数据
     */
    public void createTouristFromCache() {
        UinLog.d(TAG, "从缓存获取游客，如果没有，则创建一个……");

        ContextApplication app = mActivity.getApp();
        UserEntity userEntity = app.getUserFromShared("0");
        // A cached user becomes the current user and is delivered at once with no network call;
        // only when none is cached does createTourist run.
        if (userEntity != null) {
            app.setUserEntity(userEntity);
            dataCallback(UserEntity.class, userEntity, "createTouristCallback");
        } else {
            createTourist();
        }
    }

    public void jumpToNextActivity() {
        // Defaults to true, so a missing flag counts as a first run. The flag is cleared at once
        // so the install event fires only once for this app data.
        boolean isFirstRunning = ContextApplication.getApp().getBoolean("app_name", "is_first_running", true);
        if (isFirstRunning) { //如果是第一次运行，则保存当前状态到SP中
            ContextApplication.getApp().saveBoolean("app_name", "is_first_running", false);
            IcityEvent.appInstallCount(); //触发安装事件
        }

        IcityEvent.launchCount(); //触发打开应用的事件

        PushUtils.openPush(getContext());

        UinLog.i(TAG, "切换到下一个界面");
        PushUtils.openPush(getContext()); //打开推送

        Intent intent = new Intent();
        if (isShowGuide()) {
            intent.setClass(mActivity, GuideActivity.class);
        } else {
            intent.setClass(mActivity, MainActivity.class);
        }
        // Event files are uploaded before the next screen starts. finishActivity then closes the
        // launch screen so Back does not return to it.
        EventUpLoadUtils.uploadEventFiles(); //上传事件日志
        mActivity.startActivity(intent);
        mActivity.finishActivity();
    }
}
