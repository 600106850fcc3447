// Stand-in for the maker's framework class com.britedex.unicorn.imageloader.utils.StorageUtils (hands on to Universal-Image-Loader).
package com.britedex.unicorn.imageloader.utils;

import android.content.Context;

import java.io.File;

public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * 应用的缓存目录（外部存储可用时在外部存储上）
     */
    public static File getCacheDirectory(Context context) {
        return com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context);
    }
}
