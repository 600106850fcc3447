// Stand-in for the maker's framework class com.britedex.unicorn.imageloader.core.DisplayImageOptions (hands on to Universal-Image-Loader).
package com.britedex.unicorn.imageloader.core;

import android.graphics.Bitmap;
import android.os.Handler;

import com.britedex.unicorn.imageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * 图片显示选项，包装 Universal-Image-Loader 的 DisplayImageOptions
 */
public class DisplayImageOptions {

    final com.nostra13.universalimageloader.core.DisplayImageOptions mOptions;

    private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        mOptions = options;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder mBuilder =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        public Builder resetViewBeforeLoading(boolean reset) {
            mBuilder.resetViewBeforeLoading(reset);
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            mBuilder.cacheInMemory(cache);
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            mBuilder.cacheOnDisk(cache);
            return this;
        }

        public Builder considerExifParams(boolean consider) {
            mBuilder.considerExifParams(consider);
            return this;
        }

        public Builder imageScaleType(ImageScaleType type) {
            mBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.valueOf(type.name()));
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            mBuilder.bitmapConfig(config);
            return this;
        }

        public Builder displayer(BitmapDisplayer displayer) {
            mBuilder.displayer(displayer);
            return this;
        }

        public Builder handler(Handler handler) {
            mBuilder.handler(handler);
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(mBuilder.build());
        }
    }
}
