/*
 * Holds one result for a page. The state and data fields go into the JSON that toString builds
 * with Gson, while responseMethod only names the JS function that
 * JavaScriptHelper.getJsCallbackContent wraps that JSON in.
 */
package com.britedex.icity.sdk.web;

import com.google.gson.Gson;

/**
 * 功能：客户端返回给网页的结果，toString() 为交给网页的 JSON
 */
public class JSResponse {

    /**
     * 状态：1 成功，2 失败，0 取消
     */
    private String state;
    /**
     * 返回数据（JSON 文本）
     */
    private String data;
    /**
     * 接收结果的 JS 方法名，不在 JSON 中
     */
    private transient String responseMethod;

    public JSResponse() {}

    public JSResponse(String data) {
        this.data = data;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getResponseMethod() {
        return responseMethod;
    }

    public void setResponseMethod(String responseMethod) {
        this.responseMethod = responseMethod;
    }

    @Override
    public String toString() {
        // Gson leaves out transient fields and, by default, null ones, so an unset state or data
        // is absent from the JSON.
        return new Gson().toJson(this);
    }
}
