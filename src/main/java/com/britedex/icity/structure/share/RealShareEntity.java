/*
 * Collects the content of one share and mirrors each value passed to a setter into a map keyed by
 * the field's name, which getShareData hands out. Every setter except setHasClientShare writes to
 * that map. The image path, image URL and music URL setters ignore null or empty input, so those
 * fields and their map entries keep their earlier values. The other setters store whatever they
 * are given, null included.
 */
package com.britedex.icity.structure.share;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * shareSDK集成分享信息实体，所有关于shareSDK的分享信息均在本类:
 * 如:title,text,imageCover,链接url等等；<br/>
 *
 */
public class RealShareEntity {

    private String title;

    private String titleUrl;//分享时点击标题后的超链接

    private boolean hasClientShare = false;//是否显示客户端分享

    private String imagePath;//分享图片的路径，本地路径 - sdcard路径

    private String imageUrl;//服务器的url

    private String url;//分享中所包含的超链接地址

    private float latitude;//分享相关的纬度

    private float longitude;//分享相关的经度

    private String text;//分享内容

    private String musicUrl;//分享音频的路径

    private String filePath;//分享文件的路径

    /**
     * Keys match the field names, such as "title" or "imageUrl"; the coordinates are stored as
     * strings rather than floats.
     */
    private Map<String, Object> mShareData = new HashMap<String, Object>();//分享数据信息


    public RealShareEntity() {
        super();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        // This setter has no emptiness check, so setTitle(null) still adds a "title" entry whose
        // value is null.
        mShareData.put("title", title);
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
        mShareData.put("titleUrl", titleUrl);
    }

    public boolean isHasClientShare() {
        return hasClientShare;
    }

    public void setHasClientShare(boolean hasClientShare) {
        // This flag never enters mShareData, so code that reads only getShareData cannot see it.
        this.hasClientShare = hasClientShare;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        // An empty or null path changes nothing, so a path cannot be cleared once set. For
        // example, setImagePath("a.png") then setImagePath("") leaves "a.png" in both the field
        // and the map.
        if (!TextUtils.isEmpty(imagePath)) {
            this.mShareData.put("imagePath", imagePath);
            this.imagePath = imagePath;
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            this.mShareData.put("imageUrl", imageUrl);
            this.imageUrl = imageUrl;
        }
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        mShareData.put("url", url);
    }


    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
        // The float is stored as text, so 31.5f is put in the map as "31.5".
        mShareData.put("latitude", String.valueOf(latitude));
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
        mShareData.put("longitude", String.valueOf(longitude));
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        mShareData.put("text", text);
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        if (!TextUtils.isEmpty(musicUrl)) {
            this.musicUrl = musicUrl;
            this.mShareData.put("musicUrl", musicUrl);
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
        mShareData.put("filePath", filePath);
    }

    public Map<String, Object> getShareData() {
        // Returns the live map itself, so changes a caller makes to it are visible to later
        // getShareData calls.
        return mShareData;
    }

}
