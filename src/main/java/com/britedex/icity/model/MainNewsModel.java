/*
 * Requests one page of the news list for a category and hands the parsed InformationEntity to the
 * control under "requestNewsDataCallback". The current user's id from ContextApplication is sent
 * along with the category and paging values.
 */
package com.britedex.icity.model;

import com.britedex.icity.core.BaseModel;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.entity.InformationEntity;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.icity.utils.http.ICHttpRequest;
import com.britedex.unicorn.core.inf.IControl;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面的新闻中心
 */
public class MainNewsModel extends BaseModel {

	private String TAG = "MainNewsModel";

	public MainNewsModel(IControl iControl) {
		super(iControl);
	}

	/**
	 * 请求新闻的列表数据
	 * 
	 * @param codeId
	 * @param pageIndex
	 * @param pageCount
	 */
	public void requestNewsData(String codeId, int pageIndex, int pageCount) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("catId", codeId);
		hashMap.put("userId", ContextApplication.getApp().getUserEntity().getUserId());
		// Paging ints are sent as decimal strings, so page 2 of 10 becomes "2" and "10".
		hashMap.put("pageIndex", String.valueOf(pageIndex));
		hashMap.put("pageCount", String.valueOf(pageCount));

		ServerData.requestNewsList(hashMap, new ICHttpRequest.Response() {
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				InformationEntity entity = null;
				try {
					JSONObject object = new JSONObject(result);
					boolean isRequestSuccess = ServerData.isRequestSuccess(object);
					if (isRequestSuccess) {
						JSONObject jsonObject = object.getJSONObject("data");
						entity = new GsonBuilder().create().fromJson(jsonObject.toString(), InformationEntity.class);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs in finally, so the control always gets a callback; entity stays null
					// when the server reports failure or the JSON has no "data" object.
					dataCallback(InformationEntity.class, entity, "requestNewsDataCallback");
				}
			}

			@Override
			public void onError(Object error) {
				super.onError(error);
				// Transport errors signal the same key with no entity.
				dataCallback(InformationEntity.class, "requestNewsDataCallback");
			}
		});
	}
}
