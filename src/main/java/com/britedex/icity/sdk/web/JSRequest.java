/*
 * Carries one page call as JavaScriptHelper parses it: the data text plus the names of the success
 * and failure callback functions. Each field stays null when the request leaves it out or is not
 * valid JSON.
 */
package com.britedex.icity.sdk.web;

/**
 * 功能：网页调用客户端的请求
 */
public class JSRequest {

    /**
     * 请求数据（JSON 文本）
     */
    private String data;
    /**
     * 成功和失败时回调的 JS 方法名
     */
    private String onSuccess;
    private String onError;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getOnSuccess() {
        return onSuccess;
    }

    public void setOnSuccess(String onSuccess) {
        this.onSuccess = onSuccess;
    }

    public String getOnError() {
        return onError;
    }

    public void setOnError(String onError) {
        this.onError = onError;
    }
}
