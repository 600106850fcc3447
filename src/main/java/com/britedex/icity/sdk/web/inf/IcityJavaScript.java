/*
 * Lists the client methods a web page can reach by name through
 * JavaScriptHelper.jsClientWithRequest, which looks up a public method with one JSRequest
 * parameter. A method's name is therefore the exact string the page must send, so renaming a
 * method stops pages that call it from reaching it.
 */
package com.britedex.icity.sdk.web.inf;

import com.britedex.icity.sdk.web.JSRequest;

/**
 * 网页通过 jsClient(method, data) 调用的客户端方法
 */
public interface IcityJavaScript {

    void getUserInfo(JSRequest request);

    void sendMessage(JSRequest request);

    void call(JSRequest request);

    void playVideo(JSRequest request);

    void pay(JSRequest request);

    void jsShare(JSRequest request);

    void login(JSRequest request);

    void download(JSRequest request);

    /**
     * reload takes no request, and the helper matches its name before any data is parsed.
     */
    void reload();

    void startOtherPage(JSRequest request);

    void startPage(JSRequest request);

    void startPageForResult(JSRequest request);

    void getAppInfo(JSRequest request);

    void finishPage(JSRequest request);

    void setResult(JSRequest request);

    void onBackPress(JSRequest request);

    void alipay(JSRequest request);

    void imageBrowser(JSRequest request);

    void event(JSRequest request);

    void delayEventStart(JSRequest request);

    void delayEventEnd(JSRequest request);

    void loadRelatedNews(JSRequest request);

    void loadRelatedServer(JSRequest request);

    void loadRelatedActivity(JSRequest request);

    void mapLocation(JSRequest request);

    void routePlan(JSRequest request);
}
