/*
 * Asks the server about one paid video for the current user, either whether it may be played or
 * what payment data to use. Each request reads the data field of a successful reply and hands it
 * to the controller as a string through a named callback. A server error or a parse failure sends
 * an empty string. A transport error sends the callback with no value.
 */
package com.britedex.icity.model;

import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.icity.utils.http.ICHttpRequest;
import com.britedex.unicorn.core.AbstractModel;
import com.britedex.unicorn.core.inf.IControl;
import com.britedex.unicorn.log.UinLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayVideoPlayerModel extends AbstractModel {
    private static final String TAG = "PayVideoPlayerControl";

    public PayVideoPlayerModel(IControl control) {
        super(control);
    }

    /***
     * 获取是否可以播放结果
     */
    public void getPayVideoResult(String videoId) {
        HashMap<String, String> params = new HashMap<>();

        ContextApplication app = ContextApplication.getApp();
        params.put("user_id", app.getUserEntity().getUserId());
        params.put("video_id", videoId);

        ServerData.getPayVideoResult(params, new ICHttpRequest.Response() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                JSONObject json;
                // The empty string stays as the result when the server reports failure or the JSON
                // cannot be parsed, and the controller receives it through getResultCallback.
                String isplay = "";

                try {
                    json = new JSONObject(response);
                    if (ServerData.isRequestSuccess(json)) {
                        // The isplay flag is passed on as the raw string, so its meaning is left
                        // to the controller.
                        isplay = json.getJSONObject("data").getString("isplay");
                    } else {
                        UinLog.e(TAG, json.getString("error_code"));
                    }
                } catch (JSONException e) {
                    UinLog.e(TAG, UinLog.getPrintException(e));
                } finally {
                    dataCallback(isplay, "getResultCallback");
                }
            }

            @Override
            public void onError(Object object) {
                super.onError(object);
                // This passes only the type and no value, which differs from the empty string sent
                // after a failed parse.
                dataCallback(String.class, "getResultCallback");
            }
        });
    }

    /**
     * The caller's type, fate and videoId are sent unchanged with the user id. The whole data
     * field of a successful reply goes to getPayInfoCallback as a string.
     */
    public void getVideoPayInfo(String type, String videoId, String fate) {
        HashMap<String, String> params = new HashMap<>();

        ContextApplication app = ContextApplication.getApp();
        params.put("user_id", app.getUserEntity().getUserId());
        params.put("video_id", videoId);
        params.put("fate", fate);
        params.put("type", type);

        ServerData.getVideoPayInfo(params, new ICHttpRequest.Response() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                JSONObject json;
                String payInfo = "";

                try {
                    json = new JSONObject(response);
                    if (ServerData.isRequestSuccess(json)) {
                        // getString returns data as text even when it is a nested object, so the
                        // controller receives it unparsed.
                        payInfo = json.getString("data");
                    } else {
                        UinLog.e(TAG, json.getString("error_code"));
                    }
                } catch (JSONException e) {
                    UinLog.e(TAG, UinLog.getPrintException(e));
                } finally {
                    dataCallback(payInfo, "getPayInfoCallback");
                }
            }

            @Override
            public void onError(Object object) {
                super.onError(object);
                dataCallback(String.class, "getPayInfoCallback");
            }
        });
    }
}
