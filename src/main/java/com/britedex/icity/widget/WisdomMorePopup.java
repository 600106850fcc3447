/*
 * A full-screen, focusable PopupWindow on a translucent black background that shows a grid of page
 * actions and, above it, either the signed-in user's avatar and nickname or a phone-and-password
 * login form. The constructor inflates the layout and injects the annotated view fields, then
 * initFinish picks the login panel, builds the grid items from the WisdomMoreEntity flags and the
 * feedback flag, and routes item clicks to an IWisdomMoreListener by action id. A successful login
 * saves the user, rebuilds the panel through initLogin and reports to OnWisdomCallbackListener.
 */
package com.britedex.icity.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britedex.icity.adapter.WisdomMoreAdapter;
import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.core.CToast;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.core.utils.ICUtils;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.model.entity.WisdomMoreEntity;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.icity.uicontainer.RegisterActivity;
import com.britedex.icity.utils.ValidateUtils;
import com.britedex.icity.utils.http.ICHttpRequest;
import com.britedex.icity.widget.inf.IWisdomMoreListener;
import com.britedex.icity.widget.inf.SimpleWisdomMoreListener;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.annotation.app.UinInjector;
import com.britedex.unicorn.imageloader.core.listener.SimpleImageLoadingListener;
import com.britedex.unicorn.utils.BitmapUtils;
import com.google.gson.Gson;
import com.icity.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 半透明的窗口
 * 
 */
public class WisdomMorePopup extends PopupWindow implements View.OnClickListener {

	private static final String TAG = "WisdomMorePopup";

	private BaseActivity mActivity;
	/**
	 * Keyed by grid position 0 to n-1; each entry also carries a fixed action id from 0 to 5,
	 * which can differ from its position because disabled actions are left out.
	 */
	private SparseArray<WisdomMoreAdapter.MoreEntity> mData;
	private WisdomMoreAdapter mAdapter;

	@UinInjectView(id = R.id.control_grid)
	private GridView mMoreGridView;
	@UinInjectView(id = R.id.ui_login)
	private ViewGroup mUiLogin;
	@UinInjectView(id = R.id.ui_login_user)
	private ViewGroup mUiLoginUser;
	@UinInjectView(id = R.id.name)
	private EditText mUserName;
	@UinInjectView(id = R.id.password)
	private EditText mPassword;
	@UinInjectView(id = R.id.layout_shadow)
	private View mLayoutShadow;
	/**
	 * Its share, history and order parts are each read in initData, so none of them may be null.
	 */
	private WisdomMoreEntity mMoreEntity;
	private OnWisdomCallbackListener mOnWisdomListener;
	/**
	 * Starts as a SimpleWisdomMoreListener so grid clicks have a target; because clicks read this
	 * field when they happen, a listener passed to setMoreListener after construction still takes
	 * effect.
	 */
	private IWisdomMoreListener mMoreListener;
	/**
	 * When false the feedback item is left out of the grid; it must be set before initFinish runs,
	 * as the constructor does.
	 */
	private boolean isFeedback = true;

	public WisdomMorePopup(BaseActivity activity, WisdomMoreEntity moreEntity) {
		this(activity, moreEntity, true);
	}

	public WisdomMorePopup(BaseActivity activity, WisdomMoreEntity moreEntity,
			boolean isFeedback) {
		mActivity = activity;
		mMoreEntity = moreEntity;
		this.isFeedback = isFeedback;

		setContentView(LayoutInflater.from(mActivity).inflate(
				R.layout.layout_popup_wisdom_more_control, null));
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.wisdom_anim_style);
		// Black at alpha 200 of 255, about 78% opaque, behind the content.
		ColorDrawable dw = new ColorDrawable(Color.argb(200, 0, 0, 0));
		setBackgroundDrawable(dw);
		// Injection has to come before the shadow listener and initFinish, since both use the
		// annotated fields.
		UinInjector.manualInjectView(this, getContentView());

		mMoreListener = new SimpleWisdomMoreListener();

		if (mLayoutShadow != null) {
			mLayoutShadow.setOnClickListener(this);
		}

		initFinish();
	}

	public void setMoreListener(IWisdomMoreListener moreListener) {
		mMoreListener = moreListener;

	}

	private void initFinish() {

		initLogin();

		initData();

		mAdapter = new WisdomMoreAdapter(mActivity, mData);
		mMoreGridView.setAdapter(mAdapter);
		mMoreGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The popup closes on every item click, even for an id that matches no case,
				// before the action runs.
				dismiss();
				// Dispatch uses the id, not the position: with sharing off, feedback sits at
				// position 2 but its action id is still 3.
				switch ((int) id) {
				case 0: // 关闭
					mMoreListener.onClose(parent, view, position, id);
					break;
				case 1: // 刷新
					mMoreListener.onRefresh(parent, view, position, id);
					break;
				case 2: // 分享
					mMoreListener.onShare(parent, view, position, id);
					break;
				case 3: // 反馈
					mMoreListener.onFeedback(parent, view, position, id);
					break;
				case 4: // 历史记录
					mMoreListener.onHistory(parent, view, position, id);
					break;
				case 5: // 我的订单
					mMoreListener.onOrder(parent, view, position, id);
					break;

				default:
					break;
				}
			}
		});

	}

	/**
	 * init Data
	 */
	private void initData() {
		ArrayList<Integer> imgIds = new ArrayList<Integer>();
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Integer> ids = new ArrayList<Integer>();

		imgIds.add(R.drawable.ic_more_close);
		names.add("关闭");
		ids.add(0);

		imgIds.add(R.drawable.ic_more_refresh);
		names.add("刷新");
		ids.add(1);

		// A state of exactly "1" enables an item; any other value, including null, hides it.
		if ("1".equals(mMoreEntity.getShare().getState())) {
			imgIds.add(R.drawable.ic_more_share);
			names.add("分享");
			ids.add(2);
		}

		if (isFeedback) {
			imgIds.add(R.drawable.ic_more_feedback);
			names.add("反馈");
			ids.add(3);
		}

		if ("1".equals(mMoreEntity.getHistory().getState())) {
			imgIds.add(R.drawable.ic_more_history);
			names.add("历史记录");
			ids.add(4);
		}

		if ("1".equals(mMoreEntity.getOrder().getState())) {
			imgIds.add(R.drawable.ic_more_orderlist);
			names.add("我的订单");
			ids.add(5);
		}

		mData = new SparseArray<WisdomMoreAdapter.MoreEntity>();
		// The three lists grow together, so index i lines up across them. Example: share off,
		// feedback on, history on, order off gives positions 0 to 3 with action ids 0, 1, 3 and 4.
		for (int i = 0; i < imgIds.size(); i++) {
			WisdomMoreAdapter.MoreEntity entity = new WisdomMoreAdapter.MoreEntity(imgIds.get(i), names.get(i),
					ids.get(i));
			mData.put(i, entity);
		}

	}

	/**
	 * 上次有没有登录
	 */
	private boolean initLogin() {
		// Called from initFinish and again after a successful login; the returned state is what
		// marks a login as done in the response handler.
		boolean isLogin = ContextApplication.getApp().isUserLogin();
		if (isLogin) {
			mUiLoginUser.setVisibility(View.VISIBLE);
			mUiLogin.setVisibility(View.GONE);
			bindLoginUserView();
			return true;
		} else {
			mUiLogin.setVisibility(View.VISIBLE);
			mUiLoginUser.setVisibility(View.GONE);
			bindUnLoginView();
			return false;
		}
	}

	/**
	 * 绑定登录用户显示的view
	 */
	private void bindLoginUserView() {
		UserEntity userEntity = ContextApplication.getApp().getUserEntity();

		ImageView headIcon = (ImageView) mUiLoginUser
				.findViewById(R.id.head_avatar);
		TextView name = (TextView) mUiLoginUser.findViewById(R.id.name);
		ICUtils.loadImage(userEntity.getAvatar(), headIcon,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The loaded avatar is replaced with a rounded copy made by BitmapUtils
						// before it is shown.
						Bitmap roundBitmap = BitmapUtils
								.conversionBitmapToFillet(loadedImage, 360);
						ImageView imageView = (ImageView) view;
						imageView.setImageBitmap(roundBitmap);
					}
				});
		name.setText(userEntity.getNickName());
	}

	/**
	 * 未登录显示页面
	 */
	@SuppressLint("WrongViewCast")
	private void bindUnLoginView() {
		TextView btn_register = (TextView) mUiLogin.findViewById(R.id.register);
		Button btn_login = (Button) mUiLogin.findViewById(R.id.login);

		// Both buttons are handled by this class's onClick, which tells them apart by view id.
		btn_register.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	/**
	 * 通知刷新
	 */
	public void notifyDataSetChanged() {
		// Only the adapter is told to redraw; initData is not run again, so the set of items built
		// in the constructor stays the same.
		mAdapter.notifyDataSetChanged();
	}

	public void setOnWisdomListener(OnWisdomCallbackListener onWisdomListener) {
		mOnWisdomListener = onWisdomListener;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.register:
			dismiss();
			mActivity.startActivity(new Intent(mActivity,
					RegisterActivity.class));
			break;
		case R.id.login:
			String phoneNum = mUserName.getText().toString();
			String password = mPassword.getText().toString();

			// Checks run in order: empty phone, phone format, empty password. The first failure
			// shows one toast and stops, so no loading dialog appears and no request is sent.
			if (TextUtils.isEmpty(phoneNum)) {
				CToast.showToast(mActivity,
						mActivity.getString(R.string.toast_phone_can_not_null));
				break;
			}

			if (!ValidateUtils.isChinaPhoneNumber(phoneNum)) {
				CToast.showToast(mActivity, mActivity
						.getString(R.string.toast_phone_number_format_error));
				break;
			}

			if (TextUtils.isEmpty(password)) {
				CToast.showToast(
						mActivity,
						mActivity
								.getString(R.string.toast_password_can_not_null));
				break;
			}

			mActivity.showLoadDialog();

			login(phoneNum, password);
			break;

		case R.id.layout_shadow: // 点击透明区域关闭
			dismiss();
			break;

		default:
			break;
		}
	}

	public void login(String phoneNum, String password) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("telphone", phoneNum);
		params.put("password", password);

		ServerData.loginRequest(params, new ICHttpRequest.Response() {
			// This field holds the result reported in the finally block.
			private boolean isLogin = false;

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (ServerData.isRequestSuccess(jsonObject)) {
						JSONObject jsonData = jsonObject
								.getJSONObject("data");
						UserEntity userEntity = new Gson().fromJson(
								jsonData.toString(), UserEntity.class);
						userEntity.setType("1"); // 设置是账号类型

						ContextApplication.getApp().saveUser(userEntity); // 保存到本地

						// isLogin becomes true only when the response reports success and
						// initLogin then finds the user signed in, which also switches the panel
						// to the user view.
						if (initLogin())
							this.isLogin = true;
					} else {
						String errorMsg = jsonObject
								.getString("error_msg");
						CToast.showToast(mActivity, errorMsg);
					}

				} catch (JSONException e) {
					// A body that isn't JSON, or lacks the data or error_msg key, lands here and
					// shows the generic server-error toast.
					e.printStackTrace();
					CToast.showToast(
							mActivity,
							mActivity
									.getString(R.string.toast_request_server_error));
				} finally {
					// Runs whatever the parse outcome, so the dialog closes and the login
					// listener, if set, hears false for any failed answer.
					mActivity.dismissDialog();

					if (mOnWisdomListener != null)
						mOnWisdomListener.onLogin(this.isLogin);
				}
			}

			@Override
			public void onError(Object error) {
				// On a request error the dialog closes but the login listener is not called, so it
				// hears only about answered requests.
				super.onError(error);
				CToast.showToast(
						mActivity,
						mActivity
								.getString(R.string.toast_request_server_error));
				mActivity.dismissDialog();
			}

		});
	}

	/**
	 * Told after each answered login request; the flag is true only when the user ended up signed
	 * in.
	 */
	public static interface OnWisdomCallbackListener {
		public void onLogin(boolean isLogin);
	}

}
