/*
 * Shows app settings: three on/off switches, the cache size with a clear action, the app version,
 * links to an about page and a feedback screen, and a logout entry. Each switch keeps its state in
 * the view's selected flag, is drawn with an on or off image, and is written through SPUtils under
 * "set_toggle" on every tap. setToggleState restores the switches, with true as the default.
 * Logout is a two-step model exchange: createTourist answers in createTouristCallback, which on
 * success requests user info, and getUserInfoCallback then hides the logout entry and calls
 * SetModel.logout. The loading dialog stays up until one of these callbacks ends the exchange.
 */
package com.britedex.icity.uicontainer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.core.CToast;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.SetModel;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.uicontainer.web.HtmlAboutActivity;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.britedex.unicorn.log.UinLog;
import com.britedex.unicorn.utils.SPUtils;
import com.icity.activity.R;

public class SetActivity extends BaseActivity<SetModel> {
	private static final String TAG = "SetActivity";
	@UinInjectView(id = R.id.load_img_view)
	private ImageView mMobileDownload;
	@UinInjectView(id = R.id.cache_content_view)
	private ImageView mWIFICache;
	@UinInjectView(id = R.id.open_push_view)
	private ImageView mOpenPush;
	@UinInjectView(id = R.id.version)
	private TextView mVersion;
	@UinInjectView(id = R.id.fileCacheSize)
	private TextView mCacheSizeView;
	/**
	 * Set to this activity in onDataFinish. The callbacks and the about link use it, so they
	 * depend on onDataFinish having run.
	 */
	private Context mContext;
	@UinInjectView(id = R.id.tv_user_logout)
	private TextView mLogoutView;
	private boolean isLoadImage = true;
	private boolean isPushMessage = true;
	private boolean isOffLineCache = true;

	@Override
	public void onDataFinish(Bundle savedInstanceState) {
		super.onDataFinish(savedInstanceState);
		mContext = this;
		initView();
	}

	@Override
	public int getContentView() {
		return R.layout.activity_set_layout;
	}

	@Override
	public IModel initModel() {
		return new SetModel(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
			case R.id.load_img_view:
				// The selected flag is the switch state. A tap flips it, swaps the image and saves
				// the new value, so the stored value matches what is drawn.
				if (mMobileDownload.isSelected()) {
					mMobileDownload.setSelected(false);
					isLoadImage = false;
					mMobileDownload.setImageResource(R.drawable.btn_switch_off);
				} else {
					mMobileDownload.setSelected(true);
					isLoadImage = true;
					mMobileDownload.setImageResource(R.drawable.btn_switch_on);
				}
				SPUtils.putBoolean(this, "set_toggle", "load_pic", isLoadImage);
				UinLog.e("", isLoadImage + "");
				break;

			case R.id.cache_content_view:
				if (mWIFICache.isSelected()) {
					isOffLineCache = false;
					mWIFICache.setSelected(false);
					mWIFICache.setImageResource(R.drawable.btn_switch_off);
				} else {
					isOffLineCache = true;
					mWIFICache.setSelected(true);
					mWIFICache.setImageResource(R.drawable.btn_switch_on);
				}
				SPUtils.putBoolean(this, "set_toggle", "wifi_cache", isOffLineCache);
				break;

			case R.id.open_push_view:
				if (mOpenPush.isSelected()) {
					isPushMessage = false;
					mOpenPush.setSelected(false);
					mOpenPush.setImageResource(R.drawable.btn_switch_off);
				} else {
					isPushMessage = true;
					mOpenPush.setSelected(true);
					mOpenPush.setImageResource(R.drawable.btn_switch_on);
				}
				SPUtils.putBoolean(this, "set_toggle", "open_push", isPushMessage);
				break;

			// The outcome arrives in clearCacheCallback.
			case R.id.clear_cache:
				getModel().deleteCacheFile();
				break;

			case R.id.about_icity:// 关于icity
				// The page title and address travel to HtmlAboutActivity as a Parcelable WebEntity
				// under the key "parcelable".
				WebEntity entity = new WebEntity();
				entity.setTitle(getString(R.string.text_icity_plus));
				entity.setContentUrl("http://wap.cityportal.example:8088/portal/application.php/H5News/versionPush");
				Intent aboutIntent = new Intent();
				aboutIntent.setClass(mContext, HtmlAboutActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("parcelable", entity);
				aboutIntent.putExtras(bundle);
				startActivity(aboutIntent);
				break;
			case R.id.yijianfankui:
				// 意见反馈
				Intent feedbackIntent = new Intent();
				feedbackIntent.setClass(this, AdviceFeedbackActivity.class);
				startActivity(feedbackIntent);
				break;
			case R.id.logout://退出
				// The dialog stays open through createTouristCallback and is dismissed there on
				// failure, or in getUserInfoCallback.
				showLoadDialog();
				getModel(SetModel.class).createTourist();
				break;
		}

	}

	public void initView() {
		// The model's folder size is shown with an "M" suffix, so a size of 12 shows as "12M".
		mCacheSizeView.setText("" + getModel().getFolderSize() + "M");
		PackageManager pm = getPackageManager();
		PackageInfo info;
		try {
			assert pm != null;
			// Any failure reading package info hides the version label.
			info = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			mVersion.setText("V" + info.versionName);
		} catch (Exception e) {
			mVersion.setVisibility(View.GONE);
		}
		// The logout entry is visible only when the current user's type is "1".
		if (ContextApplication.getApp().getUserEntity().getType().equals("1")) {
			mLogoutView.setVisibility(View.VISIBLE);
		} else {
			mLogoutView.setVisibility(View.GONE);
		}
		setToggleState();
	}

	public void setToggleState() {
		// Each switch defaults to on when nothing has been saved yet, matching the field
		// initialisers.
		mMobileDownload.setSelected(SPUtils.getBoolean(this, "set_toggle", "load_pic", true));
		mWIFICache.setSelected(SPUtils.getBoolean(this, "set_toggle", "wifi_cache", true));
		mOpenPush.setSelected(SPUtils.getBoolean(this, "set_toggle", "open_push", true));

		if (mMobileDownload.isSelected()) {
			mMobileDownload.setImageResource(R.drawable.btn_switch_on);
			isLoadImage = true;
		} else {
			mMobileDownload.setImageResource(R.drawable.btn_switch_off);
			isLoadImage = false;
		}

		if (mWIFICache.isSelected()) {
			mWIFICache.setImageResource(R.drawable.btn_switch_on);
			isPushMessage = true;
		} else {
			mWIFICache.setImageResource(R.drawable.btn_switch_off);
			isPushMessage = false;
		}

		if (mOpenPush.isSelected()) {
			mOpenPush.setImageResource(R.drawable.btn_switch_on);
			isOffLineCache = true;
		} else {
			mOpenPush.setImageResource(R.drawable.btn_switch_off);
			isOffLineCache = false;
		}
	}

	public void logoutCallBack() {
		mLogoutView.setVisibility(View.GONE);
	}

	public void createTouristCallback(UserEntity entity) {
		// A null entity ends the exchange here with a failure toast. Otherwise user info is
		// requested with "0" and the dialog stays up.
		if (entity == null) {
			dialogDismiss();
			CToast.showToast(mContext, getString(R.string.logout_failed));
		} else {
			getModel(SetModel.class).getUserInfo("0");
		}
	}

	/**
	 * 退出登录成功之后，修改登陆状态信息,获取用户信息回调
	 */
	public void getUserInfoCallback(UserEntity entity) {
		dialogDismiss();
		// A user without an id counts as a failure, the same as a null entity.
		if (entity == null || TextUtils.isEmpty(entity.getUserId())) {
			CToast.showToast(mContext, getString(R.string.logout_failed));
		} else {
			mLogoutView.setVisibility(View.GONE);
			getModel().logout();
		}
	}

	private void dialogDismiss() {
		dismissDialog();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void back(View v) {
		finish();
	}

	public void clearCacheCallback(Boolean result) {
		// Only a true result updates the label and shows a toast. A false result changes nothing
		// on screen.
		if (result) {
			CToast.showToast(mContext, getString(R.string.toast_clear_cache_success));
			mCacheSizeView.setText("0M");
		}
	}
}
