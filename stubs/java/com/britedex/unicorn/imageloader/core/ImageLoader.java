// Stand-in for the maker's framework class com.britedex.unicorn.imageloader.core.ImageLoader (hands on to Universal-Image-Loader).
package com.britedex.unicorn.imageloader.core;

import android.widget.ImageView;

import com.britedex.unicorn.imageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Universal-Image-Loader 的图片加载器（init 等继承自它），另加可选淡入动画的 displayImage
 */
public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {

    private static final int FADE_IN_MILLIS = 300;

    private static volatile ImageLoader sInstance;

    protected ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (ImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * @param withAnimation 为 true 时非内存缓存来的图片淡入显示
     */
    public void displayImage(boolean withAnimation, String uri, ImageView imageView,
                             DisplayImageOptions options, ImageLoadingListener listener) {
        com.nostra13.universalimageloader.core.DisplayImageOptions opts = options.mOptions;
        if (withAnimation) {
            opts = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cloneFrom(opts)
                    .displayer(new FadeInBitmapDisplayer(FADE_IN_MILLIS, true, true, false)).build();
        }
        displayImage(uri, imageView, opts, listener);
    }
}
