package com.britedex.external.scene.entity;

/**
 * 异步请求的结果，code 为 -1 表示出错
 */
public class ResultDTO {
	private int code;

	public ResultDTO(int code) {
		this.code = code;
	}
}
