/*
 * Runs startup behind a splash image. It migrates old stored user records, shows a cached launch
 * image and checks for a new app version, then loads city, user and home data before leaving for
 * the next screen. Startup is a chain in which each public callback method issues the next model
 * request; the city list, category, tourist and user callbacks exit through notNetWork when given
 * null. The chain ends in requestAllServicesCallback, which waits in delayStartActivity so the
 * splash lasts at least SPACE_TIME. isJumpOther and isDataLoaded coordinate that end with the ad
 * page opened by moreClick.
 */
package com.britedex.icity.uicontainer;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.LaunchModel;
import com.britedex.icity.model.entity.AdsEntity;
import com.britedex.icity.model.entity.ApkVersionEntity;
import com.britedex.icity.model.entity.AppsEntity;
import com.britedex.icity.model.entity.CityCategoryEntity;
import com.britedex.icity.model.entity.CityEntity;
import com.britedex.icity.model.entity.LaunchImageEntity;
import com.britedex.icity.model.entity.MoreServiceEntity;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.model.listener.ProgressNotificationDownloadListener;
import com.britedex.icity.structure.event.IcityEvent;
import com.britedex.icity.uicontainer.web.WebViewActivity;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.britedex.unicorn.log.UinLog;
import com.britedex.unicorn.thread.inf.ICallback;
import com.britedex.unicorn.utils.AndroidUtils;
import com.britedex.unicorn.utils.FileUtils;
import com.icity.activity.R;

import java.io.File;
import java.util.ArrayList;

/**
 * ICity
 */
public class LaunchActivity extends BaseActivity<LaunchModel>{
    private static final String TAG = "LaunchActivity";
    /**
     * This handler is handed to startLocation; only what 0 is passed to the model as a location
     * result, and other codes are dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getModel().handleLocationResult(msg);
                    break;

                default:
                    break;
            }

        }
    };

    @UinInjectView(id = R.id.launch_image)
    private ImageView mLaunchImage;

    @UinInjectView(id = R.id.more)
    private TextView mAdsMore;

    private LaunchImageEntity mLaunchImageEntity;

    /**
     * Minimum splash time in milliseconds, counted from mStartEnterTime.
     */
    public final long SPACE_TIME = 3000;
    private long mStartEnterTime;

    @Override
    public int getContentView() {
        return R.layout.activity_launcher;
    }

    @Override
    public IModel initModel() {
        return new LaunchModel(this);
    }

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
        // Runs first, so later user lookups in this run find records under the new keys.
        clear();
        dev();
        //显示服务器的启动图
        showServerLaunchImage();
        //获取启动图时间
        mStartEnterTime = System.currentTimeMillis();
        //检测版本号
        getModel().checkVersion();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the ad page: jump now if the startup data is loaded, else its callback jumps.
        isJumpOther = false;
        if (isDataLoaded) {
            delayStartActivity();
        }
    }

    /**
     * 兼容处理
     */
    private void clear(){
        UinLog.i(TAG, "兼容版本--用户信息");
        // Moves legacy "user" store entries: "user_info" goes to key "1" and "tourist_info" to key
        // "0". The old keys are blanked, so later launches skip the move, and empty values are
        // left alone. HeaderChooseActivity also saves the edited user under key "1".
        String userInfo = getApp().getString("user", "user_info");
        String touristInfo = getApp().getString("user", "tourist_info");
        if(!TextUtils.isEmpty(userInfo)){
            //保存到新的地方
            getApp().saveString("user", "1", userInfo);
            //清空老的数据
            getApp().saveString("user", "user_info", "");
        }

        if(!TextUtils.isEmpty(touristInfo)){
            getApp().saveString("user", "0", touristInfo);
            getApp().saveString("user", "tourist_info", "");
        }

    }

    private void dev(){
        // 提高UI线程的优先级
        Process.setThreadPriority(Process.myTid(), -19);
        // Prints the channel and API key metadata and a server address to standard output.
        System.out.println("=======================================" + " 渠道:" + AndroidUtils.getMetaData(this).getString("UMENG_CHANNEL"));
        System.out.println("=======================================" + " 服务器地址:" + "http://icity-server.example:8088/icity/port2.3.2.php");
        System.out.println("=======================================" + " 百度地图KEY:" + AndroidUtils.getMetaData(this).getString("com.baidu.lbsapi.API_KEY"));
    }

    /**
     * 延迟启动Activity
     */
    public void delayStartActivity(){
        // Polls every 100 ms, sleeping the calling thread, until SPACE_TIME has passed since
        // mStartEnterTime. For example, data ready at 1200 ms waits about 1800 ms more, while data
        // ready at 4000 ms jumps at once.
        while (true) {
            long spaceTime = System.currentTimeMillis() - mStartEnterTime;
            if (spaceTime >= SPACE_TIME){
                getModel().jumpToNextActivity();
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 版本更新提示弹提
     **/
    protected void showDownLoadDialog(final boolean isUpdate, final String downloadUrl, String description) {
        // isUpdate carries the forced-update flag, so a forced update offers no cancel button, and
        // an optional update goes on with initWorkflow while the download runs. The same builder
        // is reused for later messages and keeps its confirm button, so confirming a failure
        // message starts the download again.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(description);
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final AlertDialog downloadingDialog = showToastMessage(builder, "正在下载，请等待，你可以切换到后台等待下载完成。");
                getModel().downloadApp(downloadUrl, new ProgressNotificationDownloadListener(LaunchActivity.this) {

                    @Override
                    protected void onPreSuccess(NotificationCompat.Builder notificationBuilder) {
                        super.onPreSuccess(notificationBuilder);
                        // Points the notification at an install intent for the downloaded file and
                        // also starts the install directly.
                        File file = new File(getModel().getDownloadAppPath());
                        PendingIntent notifyIntent = PendingIntent.getActivity(LaunchActivity.this, 0,
                                AndroidUtils.getInstallIntent(file),
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        notificationBuilder.setContentIntent(notifyIntent);
                        notificationBuilder.setContentText(getString(R.string.text_download_success_click_to_install)).setProgress(0, 0, false);

                        //下载完成  直接 安装
                        AndroidUtils.install(LaunchActivity.this, file);
                    }

                    @Override
                    public void onComplete(Object response) {
                        super.onComplete(response);
                        showToastMessage(builder, "下载完成，你可以点击通知栏的下载提示安装新版本。");
                    }

                    @Override
                    public void onFail(Object error) {
                        super.onFail(error);
                        //下载失败，关闭当前的Dialog，显示失败时Dialog
                        downloadingDialog.cancel();
                        // The count persists across retries: failures one to three offer a retry,
                        // and the fourth shows a toast and exits after 1.5 seconds.
                        downloadFailCount++;

                        if(downloadFailCount > 3){
                            showToast("应用即将退出，请检查网络后再试。");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getApp().exitApp(false);
                                }
                            }, 1500);
                            return;
                        }

                        showToastMessage(builder, "下载失败，点击确认重试。");
                    }
                });
                if (isUpdate) {
                    downloadingDialog.show();
                } else {
                    initWorkflow();
                }
            }
        });
        if (!isUpdate) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    initWorkflow();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Replaces the shared builder's message and shows a new dialog from it.
     */
    private AlertDialog showToastMessage(AlertDialog.Builder builder, String message){
        builder.setMessage(message);
        return builder.show();
    }

    int downloadFailCount = 0;

    private void notNetWork(int msgResId){
        // Used when a startup request yields nothing; the toast has 2 seconds before the app
        // exits.
        showToast(msgResId);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getApp().exitApp(false);
            }
        }, 2000);
    }

    /**
     * 显示本地存在启动画面
     * @return bitmap 是否有启动画面
     */
    private Bitmap showServerLaunchImage(){
        // Decodes the image saved through saveLaunchImageInfo, if the file exists, and cross-fades
        // to it from the layout's image over 1.5 seconds; the method returns null when nothing is
        // shown.
        Bitmap bitmap = null;
        //加载启动图片
        String launchImagePath = getModel().getLaunchImagePath();
        File file = new File(launchImagePath);
        if(file.exists()){
            bitmap = BitmapFactory.decodeFile(launchImagePath);
        }

        mLaunchImageEntity = getModel().getLaunchImageEntity();

        if(bitmap != null){
            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{mLaunchImage.getDrawable(), new BitmapDrawable(bitmap)});
            transitionDrawable.startTransition(1500);
            mLaunchImage.setImageDrawable(transitionDrawable);
        }

        //是否有更多内容
        if(mLaunchImageEntity == null || TextUtils.isEmpty(mLaunchImageEntity.getUrl())){
            // The "more" link shows only when the entity has a non-empty URL for moreClick to
            // open.
            mAdsMore.setVisibility(View.GONE);
        }else{
            mAdsMore.setVisibility(View.VISIBLE);
        }

        return bitmap;
    }

    /**
     * Set while the ad page is open, so that requestAllServicesCallback leaves the jump to
     * onActivityResult.
     */
    private boolean isJumpOther = false;
    private boolean isDataLoaded = false;

    public void moreClick(View view){
        IcityEvent.launchAdsClick();

        // Marked before launching, so a load that finishes meanwhile does not leave the screen.
        isJumpOther = true;

        Intent intent = new Intent(this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        WebEntity webEntity = new WebEntity();
        webEntity.setTitle(mLaunchImageEntity.getInfo());
        webEntity.setContentUrl(mLaunchImageEntity.getUrl());
        bundle.putParcelable("parcelable", webEntity);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    public void getLaunchImageCallback(LaunchImageEntity launchImageEntity){
        // A non-empty image URL saves the new image info to the cached path for the next launch,
        // while an empty one deletes the cached file so the default image stays. A null entity
        // changes nothing.
        if(launchImageEntity != null){
            //要保存到那个地方
            String launchImagePath = getModel().getLaunchImagePath();

            String imageUrl = launchImageEntity.getImageUrl();
            if(!TextUtils.isEmpty(imageUrl)){
                getModel().saveLaunchImageInfo(launchImageEntity, launchImagePath);
            }else{
                FileUtils.deleteFile(launchImagePath);
            }
        }
    }

    /**
     * 检测版本更新回调
     *
     * @param apkVersionEntity
     */
    public void updateVersionCallback(ApkVersionEntity apkVersionEntity) {
        // Any non-empty server versionCode that differs as a string from the installed versionName
        // counts as an update, even a lower one; equal strings go straight to initWorkflow.
        Boolean isUpdate = (apkVersionEntity != null && !TextUtils.isEmpty(apkVersionEntity.getVersionCode())
                && !AndroidUtils.getPackageInfo(this).versionName.equals(apkVersionEntity.getVersionCode()));
        if (isUpdate) {
            showDownLoadDialog(apkVersionEntity.isEnforceUpdate(), apkVersionEntity.getDownloadUrl(), apkVersionEntity.getDescription());
        } else {
            initWorkflow();
        }
        // Requested after either branch is taken.
        getModel().getLaunchImageInfo();
    }
    /**
     * 开始启动流程
     */
    private void initWorkflow() {
        // initConfig runs first; a stored city with a city id goes straight to the city list, and
        // otherwise location starts and reports through mHandler.
        UinLog.d(TAG, "开始启动流程……");
        getModel().initConfig();
        CityEntity cityEntity = getApp().getCityEntity();
        if (!TextUtils.isEmpty(cityEntity.getBaiduCityId())) {
            getModel().getCityList();
        } else {
            getModel().startLocation(mHandler);
        }
    }

    public void locationResultCallback() {
        getModel().getCityList();
    }

    public void getCityListCallback(ArrayList<CityEntity> cityList) {
        if (cityList == null) {
            notNetWork(R.string.toast_get_city_list_fail_check_net);
        } else {
            // Categories are fetched for the current city's region.
            getModel().getCityCategoryList(getApp().getCityEntity().getRegionId());
        }
    }

    public void getCityCategoryCallback(ArrayList<CityCategoryEntity> cityCategoryEntities) {
        if (cityCategoryEntities == null){
            notNetWork(R.string.toast_get_city_news_fail_check_net);
        } else {
            getModel().startUserWorkflow();
        }
    }

    public void createTouristCallback(UserEntity userEntity) {
        if (userEntity == null){
            notNetWork(R.string.toast_create_tourist_fail_check_net);
        } else {
            getModel().getUserInfo("0");
        }
    }

    public void createUserCallBack(String userId){
        // An empty id or "0" leads to tourist creation; otherwise the id is saved as the user and
        // fetched with "1". These are the same "0" and "1" labels that clear uses as keys for
        // tourist and user records.
        if (TextUtils.isEmpty(userId) || "0".equalsIgnoreCase(userId)){
            getModel().createTourist();
        }else{
            UserEntity userEntity = new UserEntity();
            userEntity.setUserId(userId);
            getApp().saveUser(userEntity);
            getModel().getUserInfo("1");
        }
    }

    public void getUserInfoCallback(UserEntity userEntity) {
        if(userEntity == null){
            notNetWork(R.string.toast_get_user_fail);
            return;
        }
        // A city saved in shared preferences replaces the app's current city before the data
        // workflow starts.
        ContextApplication contextApplication = ContextApplication.getApp();
        //更改本地用户城市信息
        CityEntity cityEntity = contextApplication.getCityFromShared();
        if(cityEntity != null){
            contextApplication.setCityEntity(cityEntity);
        }
        getModel().startDataWorkflow();
    }

    public void getHomeAdsCallback(ArrayList<AdsEntity> adsEntityArrayList) {
        //开始 加载模块
        getModel().loadHomeApps(new ICallback.SimpleCallback());
    }

    public void getHomeAppCallback(ArrayList<AppsEntity> appsEntityArrayList) {
        getModel().requestAllServices(getApp().getCityEntity().getRegionId());
    }

    public void requestAllServicesCallback(ArrayList<MoreServiceEntity> entityArrayList) {
        //进入页面开始 启动流程
        isDataLoaded = true;
        if (!isJumpOther){
            delayStartActivity();
        }
    }
}
