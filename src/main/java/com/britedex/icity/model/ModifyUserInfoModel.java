/*
 * Sends the current user's id and region, together with a new nickname and sex, to
 * ServerData.modifyUserInfo, with background always empty. On success the in-memory UserEntity is
 * updated and saved as JSON in preferences. Every outcome reaches the control as a message string
 * under "modifyCallBack".
 */
package com.britedex.icity.model;

import android.text.TextUtils;

import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.icity.utils.http.ICHttpRequest;
import com.britedex.unicorn.core.AbstractModel;
import com.britedex.unicorn.core.inf.IControl;
import com.britedex.unicorn.log.UinLog;
import com.britedex.unicorn.utils.SPUtils;
import com.google.gson.GsonBuilder;
import com.icity.activity.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserInfoModel extends AbstractModel {

	private final String TAG= "ModifyUserInfoModel";
	
	public ModifyUserInfoModel(IControl iControl) {
		super(iControl);
	}
	
	public void submitModify(final String nickname,final String sex){
		HashMap<String, String> hashMap = new HashMap<String, String>();
		final UserEntity userEntity= ContextApplication.getApp().getUserEntity();
		hashMap.put("user_id", userEntity.getUserId());
		hashMap.put("nickname", nickname);
		hashMap.put("sex", sex);
		hashMap.put("background", "");
		hashMap.put("region_id", ContextApplication.getApp().getCityEntity().getRegionId());
		ServerData.modifyUserInfo(hashMap, new ICHttpRequest.Response(){
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				String msg=null;
				try {
					JSONObject object=new JSONObject(result);
					boolean isRequestSuccess = ServerData.isRequestSuccess(object);
					if (isRequestSuccess) {
						UserEntity userEntity=ContextApplication.getApp().getUserEntity();
						userEntity.setNickName(nickname);
						userEntity.setSex(sex);
						// Saves the updated user as JSON under key "1" of the "user" preferences
						// file.
						SPUtils.putString(getContext(), "user", "1", new GsonBuilder().create().toJson(userEntity));
						msg=getContext().getResources().getString(R.string.modify_success);
					}else{
						msg=object.getString("error_msg");
						// An empty error_msg becomes network_anomaly; a missing one throws and
						// ends up as modify_failed.
						if(TextUtils.isEmpty(msg)){
							msg=getContext().getResources().getString(R.string.network_anomaly);
						}
					}
				} catch (JSONException e) {
					UinLog.e(TAG, UinLog.getPrintException(e));
					msg=getContext().getResources().getString(R.string.modify_failed);
				}finally{
					// Runs for every reply, parsed or not, so exactly one message is sent per
					// response.
					dataCallback(msg, "modifyCallBack");
				}
			}
			
			@Override
			public void onError(Object error) {
				super.onError(error);
				// Transport errors send the link-timeout text instead.
				dataCallback(getContext().getResources().getString(R.string.link_timeout), "modifyCallBack");
			}
		});
		
	}
}
