/*
 * Utility methods for the city app: map a city id from the location service to a region id, load
 * images into views depending on network type and a user setting, and work out the cache path of
 * an image from its url. The three loadImage overloads funnel into the first one, which checks the
 * network and preference before handing the url to the shared ImageLoader with options from
 * getDisplayOption.
 */
package com.britedex.icity.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.entity.CityEntity;
import com.britedex.unicorn.imageloader.cache.disc.naming.Md5FileNameGenerator;
import com.britedex.unicorn.imageloader.core.DisplayImageOptions;
import com.britedex.unicorn.imageloader.core.ImageLoader;
import com.britedex.unicorn.imageloader.core.assist.ImageScaleType;
import com.britedex.unicorn.imageloader.core.display.SimpleBitmapDisplayer;
import com.britedex.unicorn.imageloader.core.listener.ImageLoadingListener;
import com.britedex.unicorn.imageloader.utils.StorageUtils;
import com.britedex.unicorn.netstate.UinNetWorkUtil;
import com.britedex.unicorn.utils.SPUtils;

import java.io.File;
import java.util.List;

public class ICUtils {

    /**
     * Scans the list in order and returns the regionId of the first entity whose baiduCityId
     * equals cityCode. It falls back to "238", the same id CityChooseModel gives its fixed default
     * entry, when the list is null, the code is empty, nothing matches, or the match has an empty
     * regionId.
     */
    public static String getCityCodeWithCode(List<CityEntity> cityList, String cityCode) {
        if (cityList == null || TextUtils.isEmpty(cityCode)) {
            return "238";
        }
        String regionId = "";
        for (CityEntity cityEntity : cityList) {
            if (cityCode.equals(cityEntity.getBaiduCityId())) {
                regionId = cityEntity.getRegionId();
                break;
            }
        }
        if (TextUtils.isEmpty(regionId)) {
            regionId = "238";
        }
        return regionId;
    }

    public static void loadImage(boolean withAnimation, String url,
                                 ImageView imageView, ImageLoadingListener loadingListener) {
        // The application context is used for the network check and the preference lookup, so the
        // passed view's own context plays no part here.
        Context con = ContextApplication.getApp().getApplicationContext();
        UinNetWorkUtil.NetType type = UinNetWorkUtil.getAPNType(con);
        // Images load on Wi-Fi, or on other networks when the "load_pic" flag in "set_toggle" is
        // true; it defaults to true. Otherwise the method returns without touching the view or
        // calling the listener.
        if (UinNetWorkUtil.NetType.WIFI.equals(type)
                || SPUtils.getBoolean(con, "set_toggle", "load_pic", true)) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(withAnimation, url, imageView,
                    getDisplayOption(), loadingListener);
        }
    }

    public static void loadImage(String url, ImageView imageView,
                                 ImageLoadingListener loadingListener) {
        // Defaults to loading with animation.
        loadImage(true, url, imageView, loadingListener);
    }

    public static void loadImage(String url, ImageView imageView) {
        // Defaults to no loading listener.
        loadImage(url, imageView, null);
    }

    public static String getImagePath(Context con, String url) {
        File cacheDir = StorageUtils.getCacheDirectory(con);
        // The file name is the Md5FileNameGenerator name of the url under the storage cache
        // directory, so the same url always gives the same path. The file is not checked for
        // existence.
        return cacheDir.getAbsolutePath() + File.separator
                + new Md5FileNameGenerator().generate(url);
    }

    private static DisplayImageOptions getDisplayOption() {
        // A new options object is built on every call. new Handler() binds to the calling thread's
        // Looper, so this must run on a thread that has one, normally the main thread. Images are
        // cached in memory and on disk, downsampled by powers of two and decoded as ARGB_8888.
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer()).handler(new Handler())
                .build();
    }
}
