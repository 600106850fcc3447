/*
 * Turns navigation-bar requests from page JavaScript into NavEntity objects and passes each one to
 * the activity's updateView. updateNav maps the whole JSON payload onto a NavEntity. The text
 * variants build a fresh entity that holds a single text button of type "2" on one side and leave
 * the other side unset. jsClient only defers to the base class.
 */
package com.britedex.icity.sdk.web.js;

import android.webkit.JavascriptInterface;

import com.britedex.icity.sdk.web.ButtonEntity;
import com.britedex.icity.sdk.web.JSRequest;
import com.britedex.icity.sdk.web.NavEntity;
import com.britedex.icity.sdk.web.inf.INavJavaScript;
import com.britedex.icity.uicontainer.web.NavWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NavJavaScriptInterface extends BaseJavaScriptInterface implements INavJavaScript {

    /**
     * Kept with its concrete type so updateView can be called; the same object is also passed to
     * super.
     */
    private NavWebViewActivity mActivity;

    public NavJavaScriptInterface(NavWebViewActivity activity) {
        super(activity);
        this.mActivity = activity;
    }

    @Override
    @JavascriptInterface
    public void jsClient(String method,String data) {
        super.jsClient(method,data);
    }

    @Override
    public void updateNav(JSRequest request) {
        NavEntity entity = JavaScriptHelper.formJson(request.getData(),NavEntity.class);
        mActivity.updateView(entity);
    }

    @Override
    public void updateNavText(JSRequest request) {
        try {
            JSONObject object = new JSONObject(request.getData());
            String text = object.getString("text");
            String type  = object.getString("type");
            NavEntity entity = new NavEntity();
            ButtonEntity button = new ButtonEntity(text);
            // 此类型的消息，文字
            button.setType("2");
            // Only "1" selects the left button, and any other value selects the right; for example
            // {"text":"Done","type":"1"} puts "Done" on the left.
            if ("1".equals(type)){
                entity.setLeftButton(button);
            }else {
                entity.setRightButton(button);
            }
            mActivity.updateView(entity);
        } catch (JSONException e) {
            // A missing text or type key skips updateView, so the bar stays unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void updateNavLeftText(JSRequest request) {
        NavEntity entity = new NavEntity();
        // The whole data string becomes the button text and is not parsed as JSON.
        ButtonEntity button = new ButtonEntity(request.getData());
        button.setType("2");
        entity.setLeftButton(button);
        mActivity.updateView(entity);
    }

    @Override
    public void updateNavRightText(JSRequest request) {
        NavEntity entity = new NavEntity();
        ButtonEntity button = new ButtonEntity(request.getData());
        button.setType("2");
        entity.setRightButton(button);
        mActivity.updateView(entity);
    }
}
