/*
 * A SharedDialog that also records a platform name chosen from the position of the item the user
 * clicked. It serves as the ShareSDK action listener for music shares in ShareUtils. Its
 * completion, error and cancel handlers only forward to SharedDialog, so the results are handled
 * exactly as the base dialog handles them. The type and id fields are plain holders that change
 * only through their setters.
 */
package com.britedex.icity.structure.share;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class UASharedDialog extends SharedDialog {
    public UASharedDialog(Context context, RealShareEntity shareData) {
        super(context, shareData);
    }

    /**
     * 记录被点击的平台
     */
    private String mPlatform;

    /**
     * type and id are not touched by the dialog's own logic; they change only through setType and
     * setId.
     */
    private String type;
    private String id;

    @Override
    protected void onComponentItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The base dialog handles the click first; the platform name is recorded afterwards.
        super.onComponentItemClick(parent, view, position, id);
        switch (position) {
            // Positions 0 to 3 map to "sinaWeibo", "tencentWeibo", "wechat" and "credulity". For
            // example, clicking the third item (position 2) stores "wechat".
            case 0:
                mPlatform = "sinaWeibo";
                break;
            case 1:
                mPlatform = "tencentWeibo";
                break;
            case 2:
                mPlatform = "wechat";
                break;
            case 3:
                mPlatform = "credulity";
                break;
            // Any other position leaves mPlatform as it was, which is null if nothing was recorded
            // yet.
            default:
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        super.onComplete(platform, action, res);
    }


    @Override
    public void onError(Platform platform, int action, Throwable t) {
        super.onError(platform, action, t);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        super.onCancel(platform, action);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
