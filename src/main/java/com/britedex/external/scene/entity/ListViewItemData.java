package com.britedex.external.scene.entity;

/**
 * 列表项数据的基类（景区、景点、周边）
 */
public class ListViewItemData {
	protected String id;
	protected String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
