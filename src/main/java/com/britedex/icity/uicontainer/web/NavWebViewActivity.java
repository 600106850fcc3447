/*
 * Web page screen whose title and left and right buttons come from a NavEntity passed in the
 * intent. Page scripts can change them later through the injected interface. onDataFinish reads
 * the entity, lets the base class run, then applies the entity with updateView. Button taps call
 * back into page JavaScript by a listener name. The last non-empty name on each side is
 * remembered, so a later entity without one still reaches the same callback.
 */
package com.britedex.icity.uicontainer.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.sdk.web.ButtonEntity;
import com.britedex.icity.sdk.web.NavEntity;
import com.britedex.icity.sdk.web.js.HtmlJavaScriptWrapper;
import com.britedex.icity.sdk.web.js.JavaScriptHelper;
import com.britedex.icity.sdk.web.js.NavJavaScriptInterface;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.icity.activity.R;

/**
 * 支持设置导航栏和js回调的{@link WebViewActivity}。
 * <br/>
 * 数据封装于{@link NavEntity} 和{@link WebEntity}内。
 */
public class NavWebViewActivity extends WebViewActivity {

	/**
	 * Current navigation settings, replaced whenever updateView gets a non-null entity and read by
	 * onInitWebEntity and onClick.
	 */
	private NavEntity mNavEntity;
	@UinInjectView(id = R.id.nav_image_left)
	private ImageView mLeftImage;
	@UinInjectView(id = R.id.nav_text_left)
	private Button mLeftText;
	@UinInjectView(id = R.id.nav_image_right)
	private ImageView mRightImage;
	@UinInjectView(id = R.id.nav_text_right)
	private Button mRightText;
	@UinInjectView(id = com.britedex.ui.R.id.title)
	private TextView mTitle;
	@UinInjectView(id = R.id.web_view)
	private WebView mWebView;

	/**
	 * Last non-empty click listener name seen on each side, used when a tapped button carries
	 * none; null until the first such button.
	 */
	private String mLeftClickListener;
	private String mRightClickListener;

	@Override
	public int getContentView() {
		return R.layout.activity_nav_web_view;
	}

	@Override
	public void onDataFinish(Bundle savedInstanceState) {
		// Read before the base class runs, since onInitWebEntity dereferences mNavEntity.
		mNavEntity = getIntent().getExtras().getParcelable(
				"nav_parcelable");
		super.onDataFinish(savedInstanceState);
		this.updateView(mNavEntity);
	}

	@Override
	protected WebView getWebView() {
		return mWebView;
	}

	@Override
	protected WebEntity onInitWebEntity() {
		WebEntity webEntity = new WebEntity();
		webEntity.setTitle(mNavEntity.getTitle());
		webEntity.setContentUrl(mNavEntity.getUrl());
		webEntity.setId(mNavEntity.getId());
		return webEntity;
	}

	/**
	 * 在app交互java的接口上增加了设置导航栏的接口 {@link NavJavaScriptInterface}
	 * @param webView 传入的webview 的实例
     */
	@Override
	@SuppressLint("AddJavascriptInterface")
	protected void onAddJavaScriptInterface(WebView webView) {
		NavJavaScriptInterface njsi = new NavJavaScriptInterface(this);
		HtmlJavaScriptWrapper htmlJavaScriptWrapper = new HtmlJavaScriptWrapper(
				this, njsi);
		// Page scripts reach the wrapper under the name icityJs; it wraps the
		// NavJavaScriptInterface that lets them change the bar.
		webView.addJavascriptInterface(htmlJavaScriptWrapper, "icityJs");
	}

	/**
	 * 更新导航栏。
	 * 
	 * @param entity
	 */
	public void updateView(final NavEntity entity) {
		if (entity != null) {
			this.mNavEntity = entity;
			// Posted to the web view so the view changes run on the UI thread, which lets
			// JavaScript interface callbacks, which run off that thread, call updateView.
			mWebView.post(new Runnable() {
				public void run() {
					String title = entity.getTitle();
					if (!TextUtils.isEmpty(title)) {
						mTitle.setText(title);
					}
					ButtonEntity left = entity.getLeftButton();
					ButtonEntity right = entity.getRightButton();
					if (left != null) {
						String type = left.getType();
						// Type "1" shows the image button and hides the text one, and "2" does the
						// reverse and sets the label; any other type leaves both as they were.
						if ("1".equals(type)) {
							mLeftImage.setFocusable(true);
							mLeftImage.setVisibility(View.VISIBLE);
							mLeftText.setFocusable(false);
							mLeftText.setVisibility(View.GONE);
						} else if ("2".equals(type)) {
							mLeftImage.setFocusable(false);
							mLeftImage.setVisibility(View.GONE);
							mLeftText.setFocusable(true);
							mLeftText.setVisibility(View.VISIBLE);
							mLeftText.setText(String.valueOf(left.getText()));
						}
					}
					if (right != null) {
						String type = right.getType();
						if ("1".equals(type)) {
							mRightImage.setFocusable(true);
							mRightImage.setVisibility(View.VISIBLE);
							mRightText.setFocusable(false);
							mRightText.setVisibility(View.GONE);
						} else if ("2".equals(type)) {
							mRightImage.setFocusable(false);
							mRightImage.setVisibility(View.GONE);
							mRightText.setFocusable(true);
							mRightText.setVisibility(View.VISIBLE);
							mRightText.setText(String.valueOf(right.getText()));
						}
					}
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		ButtonEntity left = mNavEntity.getLeftButton();
		ButtonEntity right = mNavEntity.getRightButton();

		switch (view.getId()) {
		case R.id.nav_image_left:
			// The left image doubles as back: with no left button, or with an empty listener, it
			// acts as the back key.
			if (left == null || TextUtils.isEmpty(left.getClickListener())) {
				onBackPressed();
			} else {
				onLeftButtonClick(view, left);
			}
			break;
		case R.id.nav_text_left:
			// Text buttons always go to the handler, even without a listener; the remembered name
			// is used in that case.
			onLeftButtonClick(view, left);
			break;
		case R.id.nav_image_right:
			onRightButtonClick(view, right);
			break;
		case R.id.nav_text_right:
			onRightButtonClick(view, right);
			break;
		default:
			break;
		}
	}

	private void onRightButtonClick(View view, ButtonEntity right) {
		// A missing button becomes an empty entity, so it picks up the remembered listener.
		// Example: after a tap with listener "a", a later entity whose right button has none is
		// given "a", and the same callback fires.
		if (right == null)
			right = new ButtonEntity();
		if (TextUtils.isEmpty(right.getClickListener())) {
			right.setClickListener(mRightClickListener);
		} else {
			mRightClickListener = right.getClickListener();
		}
		buttonClick(view, right);
	}

	private void onLeftButtonClick(View view, ButtonEntity left) {
		if (left == null)
			left = new ButtonEntity();
		if (TextUtils.isEmpty(left.getClickListener())) {
			left.setClickListener(mLeftClickListener);
		} else {
			mLeftClickListener = left.getClickListener();
		}
		buttonClick(view, left);
	}

	/**
	 * Calls back into the page through JavaScriptHelper with the button's listener name and the
	 * data; the two-argument overload passes an empty string.
	 */
	private void buttonClick(View view, ButtonEntity button, String data) {
		JavaScriptHelper helper = new JavaScriptHelper();
		helper.jsCallback(this, button.getClickListener(), data);
	}

	private void buttonClick(View view, ButtonEntity button) {
		buttonClick(view, button, "");
	}
}
