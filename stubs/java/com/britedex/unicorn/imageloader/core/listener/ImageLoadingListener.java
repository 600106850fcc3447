// Stand-in for the maker's framework class com.britedex.unicorn.imageloader.core.listener.ImageLoadingListener (hands on to Universal-Image-Loader).
package com.britedex.unicorn.imageloader.core.listener;

/**
 * 图片加载监听，与 Universal-Image-Loader 的监听相同
 */
public interface ImageLoadingListener extends com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
}
