/*
 * Loads up to 10 activities for the current region starting from a given activity id, from the
 * network or the cache as chosen by the caller. The JSON "data" array is turned into
 * ActivityEntity objects with Gson and delivered under "getActivityListCallback". This model
 * extends AbstractModel directly, so it lacks the InitModel helpers the other models use.
 */
package com.britedex.icity.model;

import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.entity.ActivityEntity;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.icity.utils.http.ICHttpRequest;
import com.britedex.unicorn.core.AbstractModel;
import com.britedex.unicorn.core.inf.IControl;
import com.britedex.unicorn.utils.AndroidUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivitiesModel extends AbstractModel {

    private static final String TAG = "MainActivityModel";
    public MainActivitiesModel(IControl control) {
        super(control);
    }

    /**
     * 获取活动界面的数据
     * @param activityId 活动ID
     * @param isLoadCache 是否加载缓存数据
     */
    public void getActivityList(String activityId,boolean isLoadCache) {
        HashMap<String,String> params = new HashMap<>();
        params.put("activity_id",activityId);
        params.put("count", String.valueOf(10));
        params.put("region_id", ContextApplication.getApp().getCityEntity().getRegionId());
        params.put("version", AndroidUtils.getPackageInfo(getContext()).versionName);

        ServerData.getActivityList(isLoadCache, params, new ICHttpRequest.Response() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // Starts as an empty list, so a non-success reply or a parse error delivers an
                // empty list rather than null.
                ArrayList<ActivityEntity> activityEntities = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(ServerData.isRequestSuccess(jsonObject)){
                        JSONArray jArray = jsonObject.getJSONArray("data");
                        activityEntities = new GsonBuilder().create().fromJson(jArray.toString(), new TypeToken<ArrayList<ActivityEntity>>() {
                        }.getType());
                    }
                } catch (JSONException e) {
                   e.printStackTrace();
                }finally {
                    dataCallback(activityEntities,"getActivityListCallback");
                }
            }

            @Override
            public void onError(Object error) {
                super.onError(error);
                // A network error goes through the overload that passes only the class and no
                // list.
                dataCallback(ArrayList.class,"getActivityListCallback");
            }
        });
    }

}
