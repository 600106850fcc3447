/*
 * Requests one page of coupons of a given type and turns the "data" array into CouponEntity
 * objects with Gson. The outcome is passed on through dataCallback under "loadCouponsCallback".
 */
package com.britedex.icity.model;

import com.britedex.icity.core.BaseModel;
import com.britedex.icity.model.entity.CouponEntity;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.icity.utils.http.ICHttpRequest;
import com.britedex.unicorn.core.inf.IControl;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsModel extends BaseModel {

    public CouponsModel(IControl control) {
        super(control);
    }

    public void loadCoupons(int pageIndex, int pageCount, String couponType) {
        HashMap<String, String> params = new HashMap<>();
        // Paging values travel as strings; for example pageIndex 2 and pageCount 10 become "2" and
        // "10".
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageCount", String.valueOf(pageCount));
        params.put("type", couponType);
        ServerData.requestCoupons(params, new ICHttpRequest.Response() {

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // The list stays null when the server reports failure or the JSON cannot be
                // parsed. Callers then get null here, but an empty list from onError.
                ArrayList<CouponEntity> couponList = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (ServerData.isRequestSuccess(jsonObject)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        couponList = new GsonBuilder()
                                .create()
                                .fromJson(
                                        jsonArray.toString(),
                                        new TypeToken<ArrayList<CouponEntity>>() {

                                        }.getType());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after both success and JSON failure, so exactly one callback follows
                    // each response.
                    dataCallback(ArrayList.class, couponList, "loadCouponsCallback");
                }
            }

            @Override
            public void onError(Object error) {
                super.onError(error);
                // A transport error yields an empty list, not null.
                dataCallback(ArrayList.class, new ArrayList<CouponEntity>(),
                        "loadCouponsCallback");
            }
        });

    }

}
