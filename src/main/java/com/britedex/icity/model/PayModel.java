/*
 * Reports a completed top-up to the server. orderBack sends the user id, the app version name and
 * the order id through ServerData.orderCallBack. However the request ends, it asks the controller
 * to dismiss its progress dialog through the dismissProgressDialog callback.
 */
package com.britedex.icity.model;

import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.icity.utils.http.ICHttpRequest;
import com.britedex.unicorn.core.AbstractModel;
import com.britedex.unicorn.core.inf.IControl;
import com.britedex.unicorn.log.UinLog;
import com.britedex.unicorn.utils.AndroidUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayModel extends AbstractModel {
    private final String TAG = "PayModel";

    public PayModel(IControl control) {
        super(control);
    }


    /**
     * 充值成功回调
     *
     * @param orderId
     */
    public void orderBack(String orderId) {
        HashMap<String, String> params = new HashMap<>();
        ContextApplication app = ContextApplication.getApp();
        params.put("user_id", app.getUserEntity().getUserId());
        // The version sent here is the readable versionName, whereas the video list request sends
        // the numeric versionCode.
        params.put("version", AndroidUtils.getPackageInfo(getContext()).versionName);
        params.put("baidu_id", orderId);
        ServerData.orderCallBack(params, new ICHttpRequest.Response() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                JSONObject json;

                try {
                    json = new JSONObject(response);
                    // The success check's result is not used, so parsing only matters here for
                    // catching and logging malformed replies.
                    ServerData.isRequestSuccess(json);
                } catch (JSONException e) {
                    UinLog.e(TAG, UinLog.getPrintException(e));
                } finally {
                    // This runs in finally, so the dialog is dismissed after success, a server
                    // error or unparsable JSON alike; onError covers transport failures.
                    dataCallback("dismissProgressDialog");
                }
            }

            @Override
            public void onError(Object object) {
                super.onError(object);
                dataCallback("dismissProgressDialog");
            }
        });
    }
}
