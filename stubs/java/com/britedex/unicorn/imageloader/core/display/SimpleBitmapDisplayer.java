// Stand-in for the maker's framework class com.britedex.unicorn.imageloader.core.display.SimpleBitmapDisplayer (hands on to Universal-Image-Loader).
package com.britedex.unicorn.imageloader.core.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 直接显示图片
 */
public class SimpleBitmapDisplayer implements BitmapDisplayer {
    private final BitmapDisplayer mDisplayer =
            new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer();

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        mDisplayer.display(bitmap, imageAware, loadedFrom);
    }
}
