// Stand-in for the maker's framework class com.britedex.unicorn.imageloader.core.listener.SimpleImageLoadingListener (hands on to Universal-Image-Loader).
package com.britedex.unicorn.imageloader.core.listener;

/**
 * 空实现，按需覆盖
 */
public class SimpleImageLoadingListener
        extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
        implements ImageLoadingListener {
}
