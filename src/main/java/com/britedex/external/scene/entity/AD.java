package com.britedex.external.scene.entity;

/**
 * 首页广告
 */
public class AD {
	private String id;
	private String desc;
	/**
	 * 图片地址
	 */
	private String path;
	/**
	 * 网页地址或景点id
	 */
	private String urlOrId;
	private String name;

	public void setId(String id) {
		this.id = id;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrlOrId() {
		return urlOrId;
	}

	public void setUrlOrId(String urlOrId) {
		this.urlOrId = urlOrId;
	}

	public void setName(String name) {
		this.name = name;
	}
}
