package com.britedex.external.scene.entity;

import java.util.List;

/**
 * 相册中的一张图（缩略图和它的大图列表）
 */
public class AlbumData {
	private String id;
	private String desc;
	/**
	 * 缩略图地址
	 */
	private String image;
	private String height;
	private String width;
	/**
	 * 点赞数
	 */
	private int p_likes_cnt;
	private List<BigImage> images;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public int getP_likes_cnt() {
		return p_likes_cnt;
	}

	public void setP_likes_cnt(int p_likes_cnt) {
		this.p_likes_cnt = p_likes_cnt;
	}

	public List<BigImage> getImages() {
		return images;
	}

	public void setImages(List<BigImage> images) {
		this.images = images;
	}
}
