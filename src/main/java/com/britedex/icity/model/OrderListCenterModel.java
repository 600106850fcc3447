/*
 * Fetches pages of the current user's orders and cancels single orders through ServerData, then
 * hands each result to the control. The list call reports under "getListCallBack", and the cancel
 * call reports a boolean under "cancelOrderCallback".
 */
package com.britedex.icity.model;

import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.entity.OrderEntity;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.icity.utils.http.ICHttpRequest;
import com.britedex.unicorn.core.AbstractModel;
import com.britedex.unicorn.core.inf.IControl;
import com.britedex.unicorn.log.UinLog;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListCenterModel extends AbstractModel {

	private final String TAG = "OrderListCenterModel";

	public OrderListCenterModel(IControl iControl) {
		super(iControl);
	}

	public void getOrderList(String type, int page, int count) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ContextApplication.getApp().getUserEntity().getUserId());
		params.put("pageIndex", String.valueOf(page));
		params.put("pageCount", String.valueOf(count));
		params.put("type", type);
		ServerData.getOrderList(params, new ICHttpRequest.Response() {
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				ArrayList<OrderEntity> orderList = null;
				try {
					JSONObject object = new JSONObject(result);
					boolean isRequestSuccess = ServerData.isRequestSuccess(object);
					if (isRequestSuccess) {
						JSONObject dataObject = object.getJSONObject("data");
						// Orders sit in data.orderList; a missing key throws and leaves orderList
						// null.
						JSONArray jsonArray = dataObject.getJSONArray("orderList");
						orderList = new GsonBuilder().create().fromJson(jsonArray.toString(), new TypeToken<ArrayList<OrderEntity>>() {
						}.getType());
					}
				} catch (JSONException e) {
					UinLog.e(TAG, UinLog.getPrintException(e));
				} finally {
					// Always runs, so a failed or unparsable reply reaches the control as a null
					// list.
					dataCallback(ArrayList.class, orderList, "getListCallBack");
				}
			}

			@Override
			public void onError(Object error) {
				super.onError(error);
				// Transport errors signal the key without a list.
				dataCallback(ArrayList.class, "getListCallBack");
			}
		});
	}

	/**
	 * 取消订单
	 */
	public void cancelOrder(final String orderId) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("orderId", orderId);
		ServerData.cancelOrder(hashMap, new ICHttpRequest.Response() {
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				// Defaults to "0", so any failure, missing field or parse error is reported as
				// false.
				String state = "0";
				try {
					JSONObject object = new JSONObject(result);
					boolean isRequestSuccess = ServerData.isRequestSuccess(object);
					if (isRequestSuccess) {
						JSONObject jsonObject = object.getJSONObject("data");
						state = jsonObject.getString("state");// "1" 表示成功
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Only the exact state "1" counts as cancelled; "0", "2" or anything else
					// gives false.
					dataCallback("1".equals(state), "cancelOrderCallback");
				}
			}

			@Override
			public void onError(Object error) {
				super.onError(error);
				// Transport errors always report false.
				dataCallback(false, "cancelOrderCallback");
			}
		});
	}
}
