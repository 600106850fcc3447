/*
 * Static helpers over stored app settings and a separate external app. The sort count is stored in
 * the "talent_app" store under a key that getUserTag suffixes, so each user and region pair keeps
 * its own value. startOtherApps opens the other package if it is installed. If it is not, it
 * copies a bundled APK from assets into the cache directory and installs it.
 */
package com.britedex.icity.model.helper;

import android.content.Context;

import com.britedex.icity.config.AppConfig;
import com.britedex.icity.core.ContextApplication;
import com.britedex.unicorn.imageloader.utils.StorageUtils;
import com.britedex.unicorn.utils.AndroidUtils;

import java.io.File;

/**
 * Function：APP相关工具类
 */
public class AppHelper {
    /**
     * 保存用户APP的排序
     *
     * @param count
     */
    public static void setUserSortCount(int count) {
        ContextApplication app = ContextApplication.getApp();
        app.saveInteger("talent_app", "user_sort_count" + getUserTag(), count);
    }

    /**
     * 获取用户APP 排序的数量
     *
     * @return
     */
    public static int getUserSortCount() {
        ContextApplication app = ContextApplication.getApp();
        // Gives -1 when nothing has been saved for the current user and region.
        return app.getInteger("talent_app", "user_sort_count" + getUserTag(), -1);
    }

    /**
     * 获取用户的标签
     *
     * @return
     */
    public static String getUserTag() {
        ContextApplication app = ContextApplication.getApp();

        // Joins user id and region id with no separator, e.g. user 12 and region 3 give "123".
        return new StringBuilder().append(app.getUserEntity().getUserId()).append(app.getCityEntity().getRegionId()).toString();
    }


    public static void startOtherApps(Context context) {
        String path = "";
        File dir = StorageUtils.getCacheDirectory(context);
        path = dir.getPath();
        path = path + File.separator + AppConfig.OtherApp.APP_NAME;
        if (AndroidUtils.isInstall(context, AppConfig.OtherApp.PACKAGE_NAME_114)) {
            AndroidUtils.openAppWithAction(context, AppConfig.OtherApp.PACKAGE_NAME_114, AppConfig.OtherApp.ACTIVITY_START_114);
        } else if (AndroidUtils.copyFileFromAssets(context, AppConfig.OtherApp.APP_NAME, path)) {
            File apkFile = new File(path);
            AndroidUtils.install(context, apkFile);
        }
    }
}
