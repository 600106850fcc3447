/*
 * Extends the generic web screen with a "more" menu whose share and history data come from the
 * model. After the parent finishes setup, and on each reload, requestShareContent disables the
 * more button and asks the model for share content; getShareCallback stores the result in
 * mWisdomMoreEntity and enables the button again. A click on the disabled button shows a wait
 * toast; otherwise a WisdomMorePopup opens and its menu choices arrive in the on* callbacks here.
 * The page type decides the popup variant and the order-center tab.
 */
package com.britedex.icity.uicontainer.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.britedex.icity.core.CToast;
import com.britedex.icity.model.ShareWebViewActivityModel;
import com.britedex.icity.model.entity.Share;
import com.britedex.icity.model.entity.WisdomMoreEntity;
import com.britedex.icity.uicontainer.AdviceFeedbackActivity;
import com.britedex.icity.uicontainer.OrderCenterActivity;
import com.britedex.icity.widget.WisdomMorePopup;
import com.britedex.icity.widget.inf.IWisdomMoreListener;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.icity.activity.R;

/**
 * 智慧城市通用的webview和moreview
 *
 */
public class WisdomWebViewActivity extends WebViewActivity<ShareWebViewActivityModel> implements
		IWisdomMoreListener, WisdomMorePopup.OnWisdomCallbackListener {

	/** TAG */
	private static final String TAG = "WisdomWebViewActivity";

	@UinInjectView(id = R.id.more)
	private ImageView mMore;

	private WisdomMoreEntity mWisdomMoreEntity;

	@Override
	public void onDataFinish(Bundle savedInstanceState) {
		super.onDataFinish(savedInstanceState);
		requestShareContent();
	}

	/**
	 * 请求分享详情
	 */
	private void requestShareContent() {
		// Posting to mMore queues the request on the UI thread instead of running it inline during
		// setup.
		mMore.post(new Runnable() {

			@Override
			public void run() {
				String type = getWebEntity().getType();
				// A disabled button marks the request as pending; only getShareCallback enables it
				// again, so until then clicks only show the wait toast.
				mMore.setEnabled(false);
				getModel().getShareContent(getWebEntity().getId(), type);
			}
		});

	}

	/**
	 * 重新加载Webview
	 */
	@Override
	public void reloadWebUrl() {
		super.reloadWebUrl();
		requestShareContent();
	}

	/**
	 * 分享
	 */
	protected void onShareClick(Share shareInfo) {
		IcityShareHelper shareHelper = new IcityShareHelper(this, shareInfo);
		shareHelper.share();
	}

	/**
	 * 初始化View
	 * @return int
	 */
	@Override
	public int getContentView() {
		return R.layout.activity_html_detail_wisdom;
	}

	/**
	 * 创建Model
	 *
	 * @return
	 */
	@Override
	public IModel initModel() {
		return new ShareWebViewActivityModel(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.more:
			if (!mMore.isEnabled()) {
				CToast.showToast(this, getString(R.string.toast_request_other_info_please_wait));
				return;
			}
			// The button can be enabled with a null entity when the callback delivered null, which
			// leads to the error toast.
			if (mWisdomMoreEntity != null) {
				WisdomMorePopup wisdomMore = null;
				// Type "6" uses the constructor that takes the extra false argument.
				if ("6".equals(getWebEntity().getType())) {
					wisdomMore = new WisdomMorePopup(this, mWisdomMoreEntity, false);
				} else {
					wisdomMore = new WisdomMorePopup(this, mWisdomMoreEntity);
				}
				wisdomMore.setOnWisdomListener(this);
				wisdomMore.setMoreListener(this);
				wisdomMore.showAsDropDown(v);
			} else {
				CToast.showToast(this, getString(R.string.toast_request_server_error_retry_enter));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClose(AdapterView<?> parent, View view, int position, long id) {
		finishActivity();
	}

	@Override
	public void onRefresh(AdapterView<?> parent, View view, int position, long id) {
		// Reloads the page only; unlike reloadWebUrl it does not request share content again.
		loadWebUrl(getWebEntity().getContentUrl());
	}

	@Override
	public void onShare(AdapterView<?> parent, View view, int position, long id) {
		if (mWisdomMoreEntity != null) {
			onShareClick(mWisdomMoreEntity.getShare());
		}
	}

	@Override
	public void onFeedback(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, AdviceFeedbackActivity.class);
		startActivity(intent);
	}

	@Override
	public void onHistory(AdapterView<?> parent, View view, int position, long id) {
		// Relies on mWisdomMoreEntity being non-null, which holds because the popup only opens
		// when it is set.
		loadWebUrl(mWisdomMoreEntity.getHistory().getUrl());
	}

	@Override
	public void onOrder(AdapterView<?> parent, View view, int position, long id) {
		String selectType = "";
		// String.valueOf turns a null type into "null", so the switch cannot throw and falls
		// through to NO_PAY.
		switch (String.valueOf(getWebEntity().getType())) {
		case "7":
			selectType = OrderCenterActivity.PAY_HANDLER;
			break;
		case "6":
			selectType = OrderCenterActivity.PAY_FINISH;
			break;
		default:
			selectType = OrderCenterActivity.NO_PAY;
			break;
		}
		Intent intent = new Intent(this, OrderCenterActivity.class);
		intent.putExtra("select_type", selectType);
		startActivity(intent);
	}

	/**
	 * 获取分享内容回调
	 *
	 * @param response
	 */
	public void getShareCallback(WisdomMoreEntity response) {
		// The button is enabled even for a null response, so a later click shows the server-error
		// toast instead of the wait toast.
		this.mWisdomMoreEntity = response;
		mMore.setEnabled(true);
	}

	@Override
	public void onLogin(boolean isSuccess) {
		// A failed login leaves the current page as it is.
		if (isSuccess) {
			loadWebUrl(getWebEntity().getContentUrl());
		}
	}

}
