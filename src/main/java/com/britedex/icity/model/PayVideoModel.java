/*
 * Loads one page of paid videos for the current user and city. The server replies with a header
 * image URL and a video array, and Gson turns the array into PayVideoEntity objects. The results
 * go to the controller through two named callbacks, getVideoCallback for the list and
 * getVideoImgCallback for the image URL.
 */
package com.britedex.icity.model;

import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.entity.CityEntity;
import com.britedex.icity.model.entity.PayVideoEntity;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.icity.utils.http.ICHttpRequest;
import com.britedex.unicorn.core.AbstractModel;
import com.britedex.unicorn.core.inf.IControl;
import com.britedex.unicorn.log.UinLog;
import com.britedex.unicorn.utils.AndroidUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayVideoModel extends AbstractModel {
    private static final String TAG = "PayVideoModel";

    public PayVideoModel(IControl control) {
        super(control);
    }

    /**
     * 付费视频列表数据
     *
     * @param page
     */
    public void getVideoList(String page) {
        UinLog.i(TAG, "开始获取付费视频列表……");
        HashMap<String, String> params = new HashMap<>();
        ContextApplication app = ContextApplication.getApp();
        CityEntity currentCity = app.getCityEntity();
        // The page size is fixed at 10 items per request, and page selects which block of ten the
        // server returns.
        params.put("count", 10 + "");
        params.put("page", page);
        params.put("user_id", app.getUserEntity().getUserId());
        params.put("region_id", currentCity.getRegionId());
        // The numeric versionCode is sent here, unlike the versionName used by the top-up
        // callback.
        params.put("version", String.valueOf(AndroidUtils.getPackageInfo(getContext()).versionCode));
        ServerData.getPayVideo(params, new ICHttpRequest.Response() {

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                JSONObject json;
                // These keep their defaults of null and the empty string unless the reply is a
                // success that parses fully, and the finally block forwards whichever values were
                // reached.
                ArrayList<PayVideoEntity> videos = null;
                String videoImgUrl = "";

                try {
                    json = new JSONObject(response);
                    if (ServerData.isRequestSuccess(json)) {
                        // 头部图片url
                        JSONObject data = json.getJSONObject("data");
                        videoImgUrl = data.getString("thumb");
                        // 视频数据
                        JSONArray jsData = json.getJSONObject("data").getJSONArray("video");
                        Gson gson = new GsonBuilder().create();
                        // An anonymous TypeToken subclass is needed because a plain
                        // ArrayList.class would lose the element type and Gson would not produce
                        // PayVideoEntity items.
                        videos = gson.fromJson(jsData.toString(), new TypeToken<ArrayList<PayVideoEntity>>() {
                        }.getType());
                    } else {
                        UinLog.e(TAG, json.getString("error_code"));
                    }
                } catch (JSONException e) {
                    UinLog.e(TAG, UinLog.getPrintException(e));
                } finally {
                    // Both callbacks fire on every parsed response, so the controller must handle
                    // a null list and an empty image URL after a server error or a JSON failure.
                    dataCallback(ArrayList.class, videos, "getVideoCallback");
                    dataCallback(videoImgUrl, "getVideoImgCallback");
                }
            }

            @Override
            public void onError(Object object) {
                super.onError(object);
                // On a transport error only the list callback fires, with no value, and
                // getVideoImgCallback is not called at all.
                dataCallback(ArrayList.class, "getVideoCallback");
            }
        });
    }
}
