package com.britedex.external.scene.entity;

/**
 * POST 表单的一个参数
 */
public class Parmas {
	private String name;
	private String value;

	public Parmas(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
