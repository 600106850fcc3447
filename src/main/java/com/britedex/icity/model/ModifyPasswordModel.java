/*
 * Handles a password change: it caps password input length, requests a verification code, and
 * submits the new password with that code through ServerData. Results go back to the control as
 * message strings under "getCodeResult" and "modifyFailed". A successful change instead saves a
 * UserEntity that holds only the returned user id and starts getUserInfo from InitModel.
 */
package com.britedex.icity.model;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.britedex.icity.core.CToast;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.icity.utils.http.ICHttpRequest;
import com.britedex.unicorn.core.inf.IControl;
import com.britedex.unicorn.log.UinLog;
import com.icity.activity.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordModel extends InitModel {

	public ModifyPasswordModel(IControl iControl) {
		super(iControl);
	}

	private static final String TAG = "ModifyPasswordModel";

	/**
	 * 设置密码长度
	 */
	public void setPasswordLenth(EditText editText) {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				CharSequence empty = "";
				int destLength = dest.toString().length();
				int sourceLength = source.toString().length();
				UinLog.i("source", "---" + dstart);
				// Counts characters, not bytes, and adds the whole field to the incoming text: 15
				// existing characters plus a 2-character paste makes 17, so the paste is dropped
				// whole and a toast is shown.
				if ((destLength + sourceLength) > 16) {
					CToast.showToast(getContext(), "密码长度为6-16位");
					return empty;
				} else {
					// An empty source over a non-empty range is a deletion, and returning empty
					// lets it through.
					if (source.length() < 1 && (dend - dstart >= 1)) {
						return empty;
					} else {
						return source;
					}
				}
			}
		};
		editText.setFilters(new InputFilter[] { filter });
	}
	
	/**
	 * 提交修改
	 *  
	 */
	public void modifySubmit(String userId, String phoneNum, String password, String code) {
		UinLog.i(TAG, "开始提交……");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("telphone", phoneNum);
		hashMap.put("password", password);
		hashMap.put("code", code);
		hashMap.put("user_id", userId);
		ServerData.modifyPassword(hashMap, new ICHttpRequest.Response() {
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				String userId = "";
				try {
					JSONObject object = new JSONObject(result);
					boolean isRequestSuccess = ServerData.isRequestSuccess(object);
					if (isRequestSuccess) {
						JSONObject jsonObject = object.getJSONObject("data");
						// Only the returned user_id is kept; the new UserEntity replaces the saved
						// user before getUserInfo runs.
						userId = jsonObject.getString("user_id");
						UserEntity userEntity = new UserEntity();
						userEntity.setUserId(userId);
						ContextApplication.getApp().saveUser(userEntity);
						getUserInfo("1");//启动获取用户信息的网络请求
					} else {
						// If the failed reply has no "error_msg", getString throws and the catch
						// below sends the generic modify_failed text instead.
						String msg = object.getString("error_msg");
						dataCallback(msg, "modifyFailed");
					}
				} catch (JSONException e) {
					UinLog.e(TAG, UinLog.getPrintException(e));
					dataCallback(getContext().getResources().getString(R.string.modify_failed), "modifyFailed");
				}
			}
			
			@Override
			public void onError(Object error) {
				super.onError(error);
				// Any transport error is reported with the link-timeout text.
				dataCallback(getContext().getResources().getString(R.string.link_timeout), "modifyFailed");
			}
		});
	}
	
	/**
	 * 获取验证码
	 */
	public void getVerifyCode(String userId,String phoneNum){
		UinLog.i(TAG, "开始提交……");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("telphone", phoneNum);
		hashMap.put("user_id", userId);
		ServerData.getVerifyCode(hashMap, new ICHttpRequest.Response(){
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				String msg = null;
				try {
					JSONObject object = new JSONObject(result);
					boolean isRequestSuccess = ServerData.isRequestSuccess(object);
					if (isRequestSuccess) {
						msg = getContext().getResources().getString(R.string.get_verify_success);
					} else {
						msg = object.getString("error_msg");
					}
				} catch (JSONException e) {
					UinLog.e(TAG, UinLog.getPrintException(e));
					msg = getContext().getString(R.string.network_anomaly);
				} finally {
					// Always reached: the control gets the success text, the server's error_msg,
					// or network_anomaly when the reply cannot be parsed.
					dataCallback(msg,"getCodeResult");
				}
			}
			
			@Override
			public void onError(Object error) {
				super.onError(error);
				dataCallback(getContext().getResources().getString(R.string.link_timeout),"getCodeResult");
			}
		});
	}
}
