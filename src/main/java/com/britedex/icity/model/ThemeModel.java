/*
 * Fetches one page of theme entries for a category and reports the list through the model's data
 * callback under "requestThemeListCallback". It sends catId, the current user id, pageIndex and
 * pageCount as string parameters. On a successful status, Gson converts the "data" array into an
 * ArrayList of ThemeEntity. Otherwise, or on a JSON or transport error, the callback still fires
 * with the same key.
 */
package com.britedex.icity.model;

import com.britedex.icity.core.BaseModel;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.entity.ThemeEntity;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.icity.utils.http.ICHttpRequest;
import com.britedex.unicorn.core.inf.IControl;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 专题Model
 *
 */
public class ThemeModel extends BaseModel {
    public ThemeModel(IControl control) {
        super(control);
    }

    public void requestThemeList(String catId, int pageIndex, int pageCount) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("catId", catId);
        params.put("userId", ContextApplication.getApp().getUserEntity().getUserId());
        // The parameter map holds only strings, so the numbers are converted; for example,
        // pageIndex 2 and pageCount 10 are sent as "2" and "10".
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageCount", String.valueOf(pageCount));
        ServerData.requestThemeList(params, new ICHttpRequest.Response(){

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                ArrayList<ThemeEntity> datas = null;
                try{
                    JSONObject json = new JSONObject(response);

                    if(ServerData.isRequestSuccess(json)){
                        JSONArray array = json.getJSONArray("data");
                        Gson gson = new GsonBuilder().create();
                        // The TypeToken keeps the element type ThemeEntity, which erasure would
                        // otherwise drop.
                        datas = gson.fromJson(array.toString(),  new TypeToken<ArrayList<ThemeEntity>>(){}.getType());
                    }

                }catch(JSONException e){
                    e.printStackTrace();
                }finally {
                    // Raw ArrayList.class serves as the type key because a generic class literal
                    // cannot be written; datas is null after a failed status or a parse error.
                    dataCallback(ArrayList.class, datas, "requestThemeListCallback");
                }
            }

            @Override
            public void onError(Object error) {
                super.onError(error);
                dataCallback(ArrayList.class, "requestThemeListCallback");
            }
        });
    }
}
