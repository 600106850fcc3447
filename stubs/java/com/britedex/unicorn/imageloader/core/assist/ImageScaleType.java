// Stand-in for the maker's framework class com.britedex.unicorn.imageloader.core.assist.ImageScaleType (hands on to Universal-Image-Loader).
package com.britedex.unicorn.imageloader.core.assist;

/**
 * 图片缩放方式，同名对应 Universal-Image-Loader 的 ImageScaleType
 */
public enum ImageScaleType {
    IN_SAMPLE_POWER_OF_2
}
