/*
 * Asks the server for the share content of one object and returns the parsed result through the
 * model's data callback under the key "getShareCallback". The request carries the application's
 * current user id with the given type and object id. The response's "data" object is mapped by
 * Gson onto a WisdomMoreEntity. A failed status, a JSON error and a transport error all still end
 * in a callback with that same key.
 */
package com.britedex.icity.model;

import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.entity.WisdomMoreEntity;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.icity.utils.http.ICHttpRequest;
import com.britedex.unicorn.core.AbstractModel;
import com.britedex.unicorn.core.inf.IControl;
import com.britedex.unicorn.log.UinLog;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareWebViewActivityModel extends AbstractModel {
    private final static String TAG = "ShareWebViewActivityModel";

    public ShareWebViewActivityModel(IControl control) {
        super(control);
    }

    /**
     * 获取分享页面的内容
     *
     * @param objectId
     *            对象ID(新闻Id)
     * @param type
     *            类型
     */
    public void getShareContent(final String objectId, final String type) {
        final HashMap<String, String> params = new HashMap<String, String>();
        ContextApplication app = ContextApplication.getApp();
        // The user id is read from the application's user entity when the call is made, not when
        // the model is built.
        params.put("userId", app.getUserEntity().getUserId());
        params.put("type", type);
        params.put("objectId", objectId);
        ServerData.getShareContent(params, new ICHttpRequest.Response() {

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                WisdomMoreEntity entity = null;
                try {
                    final JSONObject json = new JSONObject(response);

                    if(ServerData.isRequestSuccess(json)) {
                        final JSONObject data = json.getJSONObject("data");
                        entity = new Gson().fromJson(data.toString(), WisdomMoreEntity.class);
                    }

                } catch (final JSONException e) {
                    UinLog.e(TAG, UinLog.getPrintException(e));
                } finally {
                    // This runs in finally so the caller is answered even when parsing throws;
                    // entity stays null then, or when the status check fails.
                    dataCallback(WisdomMoreEntity.class, entity, "getShareCallback");
                }
            }

            @Override
            public void onError(Object error) {
                super.onError(error);
                dataCallback(WisdomMoreEntity.class, "getShareCallback");
            }
        });

    }
}
