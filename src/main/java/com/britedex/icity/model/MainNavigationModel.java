/*
 * Parses check-in and VIP JSON strings, sends check-in, more-data and weather requests through
 * ServerData, counts unread stored push messages, and loads images into views. Network replies
 * arrive in ICHttpRequest.Response callbacks and go back to the control through dataCallback under
 * a string key such as "checkInCallback" or "requestWeatherCallback". registerPushReceiver keeps
 * its receiver in mReceiver, which unRegisterPushReceiver later removes, so the two are called as
 * a pair on the same context.
 */
package com.britedex.icity.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.core.utils.ICUtils;
import com.britedex.icity.model.database.DBMessage;
import com.britedex.icity.model.entity.CityEntity;
import com.britedex.icity.model.entity.NavigationMoreEntity;
import com.britedex.icity.model.entity.WeatherEntity;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.icity.structure.push.PushMessageEntity;
import com.britedex.icity.structure.push.PushMessageReceiver;
import com.britedex.icity.utils.http.ICHttpRequest;
import com.britedex.unicorn.core.AbstractModel;
import com.britedex.unicorn.core.inf.IControl;
import com.britedex.unicorn.imageloader.core.listener.SimpleImageLoadingListener;
import com.britedex.unicorn.utils.BitmapUtils;
import com.britedex.unicorn.utils.SPUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainNavigationModel extends AbstractModel {

	private static final String TAG = "MainNavigationModel";
	private NavPushMessageReceiver mReceiver;

	public MainNavigationModel(IControl iControl) {
		super(iControl);
	}

	/**
	 * Returns false when dataPackage is null, is not valid JSON or has no "isReport" key;
	 * otherwise it returns the stored value.
	 */
	public boolean isCheckIn(String dataPackage) {
		boolean isCheckIn = false;
		if (dataPackage != null) {
			try {
				JSONObject object = new JSONObject(dataPackage);
				isCheckIn = (Boolean) object.get("isReport");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isCheckIn;
	}

	/**
	 * Returns an empty map for null input. Keys are filled in order, so JSON with "isVip" but no
	 * "endTime" yields a map that holds only "isVip".
	 */
	public Map<String, Object> getVipData(String dataPackage) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (dataPackage == null) {
			return map;
		}
		try {
			JSONObject object = new JSONObject(dataPackage);
			map.put("isVip", object.getBoolean("isVip"));
			map.put("time", object.getString("endTime"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 用户签到
	 */
	public void userCheckIn() {
		ServerData.userCheckIn(new HashMap<String, String>(), new ICHttpRequest.Response() {
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				Map<String, Object> dataPackage = new HashMap<String, Object>();
				try {
					JSONObject object = new JSONObject(result);
					dataPackage.put("day", object.getInt("day"));
					dataPackage.put("integral", object.getInt("integral"));
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs in finally, so the control always gets the map: it is empty, or holds
					// only "day", when parsing fails partway.
					dataCallback(HashMap.class, dataPackage, "checkInCallback");
				}
			}

			@Override
			public void onError(Object error) {
				super.onError(error);
				// On a transport error the same key is signalled without any data.
				dataCallback(HashMap.class, "checkInCallback");
			}
		});
	}

	/**
	 * 请求导航界面下更多的数据
	 */
	public void requestMoreData() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Sends the orderUpTime value stored in the "server_param" preferences file with the
		// request.
		hashMap.put("orderUpTime",SPUtils.getString(getContext(), "server_param", "orderUpTime"));

		ServerData.requestNavigationMoreData(hashMap, new ICHttpRequest.Response() {
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				try {
					JSONObject object = new JSONObject(result);
					boolean isRequestSuccess = ServerData.isRequestSuccess(object);
					// Only a successful reply reaches dataCallback; a failed reply or bad JSON
					// produces no callback from here.
					if (isRequestSuccess) {
						JSONArray jsonArray = object.getJSONArray("data");
						List<NavigationMoreEntity> list = new GsonBuilder().create().fromJson(jsonArray.toString(),
								new TypeToken<ArrayList<NavigationMoreEntity>>() {
								}.getType());
						dataCallback(ArrayList.class, list, "requestMoreDataCallback");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 请求天气的数据
	 */
	public void requestWeather() {

		ContextApplication app = ContextApplication.getApp();
		CityEntity entity = app.getCityEntity();

		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The region comes from the city that ContextApplication currently holds.
		hashMap.put("regionId", entity.getRegionId());

		ServerData.getWeather(hashMap, new ICHttpRequest.Response() {
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				try {
					JSONObject object = new JSONObject(result);
					boolean isRequestSuccess = ServerData.isRequestSuccess(object);
					// As with the more-data request, nothing is sent to the control unless the
					// server reports success.
					if (isRequestSuccess) {
						WeatherEntity entity = new GsonBuilder().create().fromJson(object.getString("data"), WeatherEntity.class);
						dataCallback(WeatherEntity.class, entity, "requestWeatherCallback");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void registerPushReceiver() {
		mReceiver = new NavPushMessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The receiver is only told about broadcasts whose action matches this string.
		filter.addAction("com.britedex.icity.structure.push.PushMessageReceiver");
		getContext().registerReceiver(mReceiver, filter);
	}

	public void unRegisterPushReceiver() {
		// Any exception, such as one for a receiver that was never registered, is swallowed so
		// that this call never throws.
		try {
			getContext().unregisterReceiver(mReceiver);
		} catch (Exception e) {
		}
	}

	public int getNewMessageCount() {
		DBMessage message = new DBMessage();
		// Counts stored messages whose isRead column is '0'; the list is built only to take its
		// size.
		List<PushMessageEntity> list = message.findByWhere(" isRead='0'");
		return list.size();
	}

	/**
	 * Inner (non-static) so that onReceive can reach this model's dataCallback.
	 */
	public class NavPushMessageReceiver extends PushMessageReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The base receiver handles the intent first, and then the control gets a
			// "pushMessageCallBack" signal that carries no data.
			super.onReceive(context, intent);
			dataCallback("pushMessageCallBack");
		}
	}

	/**
	 * 设置头像
	 * 
	 * @param imageUrl
	 * @param imageView
	 */
	public void setHeadImageView(String imageUrl,final ImageView imageView) {
		ICUtils.loadImage(imageUrl, imageView, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The bitmap goes through BitmapUtils.conversionBitmapToFillet with 360 before it
				// is set on imageView.
				loadedImage=BitmapUtils.conversionBitmapToFillet(loadedImage, 360);
				imageView.setImageBitmap(loadedImage);
			}
			
		});
	}
	
	/**
	 * 加载网络图片
	 * 
	 * @param imageUrl
	 * @param imageView
	 */
	public void setImageFormUrl(String imageUrl,final ImageView imageView) {
		ICUtils.loadImage(imageUrl,imageView, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Shows the bitmap unchanged, unlike setHeadImageView.
				imageView.setImageBitmap(loadedImage);
			}
			
		});
	}
}
