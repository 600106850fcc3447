// Stand-in for the maker's framework class com.britedex.unicorn.imageloader.cache.disc.naming.Md5FileNameGenerator (hands on to Universal-Image-Loader).
package com.britedex.unicorn.imageloader.cache.disc.naming;

/**
 * 以图片地址的MD5作为缓存文件名
 */
public class Md5FileNameGenerator
        extends com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator {
}
