package com.britedex.external.scene.entity;

/**
 * 待上传的图片（bigImage 为文件路径，"0" 为添加按钮）
 */
public class GalleryData {
	private String bigImage;
	private String smallImage;

	public String getBigImage() {
		return bigImage;
	}

	public void setBigImage(String bigImage) {
		this.bigImage = bigImage;
	}

	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}
}
