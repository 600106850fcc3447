/*
 * Exposes methods to page JavaScript and forwards each one to a wrapped BaseJavaScriptInterface.
 * Most methods parse the JSON string the page passes, copy its success and error callback names
 * and any payload into a JSRequest, and hand that request to the matching action on the wrapped
 * object, such as sendMessage, call, getUserInfo, login, pay or jsShare. The sms and icityCall
 * methods still forward a partly filled request after a parse failure, while send and login_in
 * forward nothing.
 */
package com.britedex.icity.sdk.web.js;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.sdk.web.JSRequest;
import com.britedex.icity.uicontainer.web.BaseWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class HtmlJavaScriptWrapper extends BaseJavaScriptInterface {
    private static final String TAG = "HtmlJavaScriptWrapper";
    /**
     * Set once in the constructor; it receives every call this wrapper forwards.
     */
    private BaseJavaScriptInterface mJavaScript;

    public HtmlJavaScriptWrapper(BaseWebViewActivity activity, BaseJavaScriptInterface javaScript) {
        super(activity);
        this.mJavaScript = javaScript;
    }

    @Override
    @JavascriptInterface
    public void jsClient(String method,String data) {
        mJavaScript.jsClient(method,data);
    }

    @JavascriptInterface
    public String get_user_info() {
        // Returns the current user entity serialized to a JSON string by the wrapped object's
        // toJsonStr.
        return mJavaScript.toJsonStr(ContextApplication.getApp().getUserEntity());
    }

    @JavascriptInterface
    public void jsShare(String data) {
        mJavaScript.jsShare(formJsonToRequest(data));
    }

    @JavascriptInterface
    public void payback(String data) {

    }

    @JavascriptInterface
    public void sms(String message){
        // Expects the keys error, success, phoneNum and content, and renames phoneNum to
        // phoneNumber in the payload; for example {"phoneNum":"123","content":"hi",...} gives data
        // {"phoneNumber":"123","content":"hi"}.
        JSRequest request = new JSRequest();
        try {
            JSONObject object = new JSONObject(message);
            // getString throws JSONException on a missing key, so the setters after it are
            // skipped.
            request.setOnError(object.getString("error"));
            request.setOnSuccess(object.getString("success"));
            request.setData(new JSONObject().put("phoneNumber", object.getString("phoneNum"))
                    .put("content", object.getString("content")).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Outside the try block, so this runs even when parsing failed, and the request may lack
        // callbacks or data.
        mJavaScript.sendMessage(request);
    }

    @Override
    @JavascriptInterface
    public void reload() {
        // Forwards to reloadWebUrl on the wrapped object, not to its reload.
        mJavaScript.reloadWebUrl();
    }

    @JavascriptInterface
    public void icityCall(String message){
        JSRequest request = new JSRequest();
        try {
            JSONObject object = new JSONObject(message);
            // Only phoneNum is copied, renamed to phoneNumber, and no callbacks are set.
            request.setData(new JSONObject().put("phoneNumber", object.getString("phoneNum")).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mJavaScript.call(request);
    }

    @JavascriptInterface
    public void getAppKeySecretKey(String data) {

    }

    @JavascriptInterface
    public void timeout() {

    }

    @JavascriptInterface
    public void send(String data) {
        try {
            JSONObject object = new JSONObject(data);
            JSRequest request = new JSRequest();
            request.setOnSuccess(object.getString("success"));
            request.setOnError(object.getString("error"));
            // Carries only the callback names and no data.
            mJavaScript.getUserInfo(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void play(String json) {
        // play and pay_2 both reach the same pay action with the parsed request.
        mJavaScript.pay(formJsonToRequest(json));
    }

    @JavascriptInterface
    public void orderSubmit(String data) {

    }

    @JavascriptInterface
    public void pay_2(String json) {
        mJavaScript.pay(formJsonToRequest(json));
    }

    @JavascriptInterface
    public void login_in(String data) {
        try {
            JSONObject object = new JSONObject(data);
            JSRequest request = new JSRequest();
            request.setOnSuccess(object.getString("success"));
            request.setOnError(object.getString("error"));
            mJavaScript.login(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void updateVersion(String url){
        Uri uri = Uri.parse(url);
        // only a web address: the browser downloads the new version
        if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mWebViewActivity.startActivity(intent);
        }
    }

}
