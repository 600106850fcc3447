/*
 * Feeds the home screen: cached ads for the current city, a new-app flag from LaunchServer, and
 * the hot list. refresh starts the hot, services, ads and apps requests at once. A Handler counter
 * then sends "refreshFinish" only after both the ads and apps loads have reported back. The hot
 * list is parsed from a "data" array and delivered under "requestHotDataCallback".
 */
package com.britedex.icity.model;

import android.os.Handler;
import android.os.Message;

import com.britedex.icity.config.AppConfig;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.entity.AdsEntity;
import com.britedex.icity.model.entity.HomeHotEntity;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.icity.model.service.LaunchServer;
import com.britedex.icity.utils.http.ICHttpRequest;
import com.britedex.unicorn.core.inf.IControl;
import com.britedex.unicorn.thread.inf.ICallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainHomeModel extends InitModel {

    private static final String TAG = "MainHomeModel";

    public MainHomeModel(IControl control) {
        super(control);
    }

    public ArrayList<AdsEntity> getAdsList() {
        // The cache key adds the region id to the ads prefix, so each city keeps its own ads. A
        // missing cache entry gives an empty list, never null.
        ArrayList<AdsEntity> adsList = ServerData.loadCacheData(AppConfig.Cache.ADS + ContextApplication.getApp().getCityEntity().getRegionId(), new TypeToken<ArrayList<AdsEntity>>() {
        }.getType());
        if (adsList == null) {
            adsList = new ArrayList<AdsEntity>();
        }
        return adsList;
    }

    /**
     * 是否有新的应用下载
     */
    public boolean hasNewApp() {
      return new LaunchServer().hasNewApp();
    }

    public void refresh() {
        // The hot and services requests are not counted toward refreshFinish; only the ads and
        // apps callbacks below are.
        requestHotData();
        requestAllServices(ContextApplication.getApp().getCityEntity().getRegionId());
        // 广告和应用都加载完成后才通知刷新结束
        Handler.Callback callback = new Handler.Callback() {
            // Example: the first message raises count to 1, and the second sees 1, resets it to 0
            // and reports finish, so the callback is ready for the next round.
            int count = 0;
            @Override
            public boolean handleMessage(Message msg) {
                if (count == 1) {
                    count = 0;
                    dataCallback("refreshFinish");
                } else {
                    count++;
                }
                return false;
            }
        };

        // Built without an explicit Looper, the Handler binds to the calling thread's Looper, so
        // refresh must be called on a thread that has one, such as the main thread.
        final Handler handler = new Handler(callback);

        loadHomeAds(new ICallback() {
            @Override
            public void onFinish(Object result) {
                handler.sendEmptyMessage(1);
            }
        });
        loadHomeApps(new ICallback() {
            @Override
            public void onFinish(Object result) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    public void requestHotData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("regionId", ContextApplication.getApp().getCityEntity().getRegionId());
        ServerData.requestHomeHot(params, new ICHttpRequest.Response() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                ArrayList<HomeHotEntity> list = new ArrayList<HomeHotEntity>();
                try {
                    JSONObject obj = new JSONObject(response);
                    // No success check here: a reply without a "data" array throws JSONException,
                    // and the empty list is delivered.
                    JSONArray jsonData = obj.getJSONArray("data");
                    list = new Gson().fromJson(jsonData.toString(), new TypeToken<ArrayList<HomeHotEntity>>() {
                    }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dataCallback(ArrayList.class, list, "requestHotDataCallback");
                }
            }

            @Override
            public void onError(Object error) {
                super.onError(error);
                dataCallback(ArrayList.class, "requestHotDataCallback");
            }
        });
    }
}
