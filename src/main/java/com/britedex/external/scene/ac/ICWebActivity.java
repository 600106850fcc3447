package com.britedex.external.scene.ac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.britedex.external.scene.net.HttpCon;
import com.britedex.external.scene.utils.Constant;
import com.britedex.external.scene.utils.ShareInfo;
import com.britedex.external.scene.views.TitleBar;
import com.icity.activity.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页；sharedFav 为 true 时可分享、收藏 jd_id 对应的景点
 */
public class ICWebActivity extends Activity implements View.OnClickListener {
	private TitleBar titleBar;
	private View shareView;
	private View favView;
	private ImageView favImageView;
	private String title;
	private String jd_id;
	private String jd_image;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ictity_scene_ac_web);
		title = getIntent().getStringExtra("title");
		jd_id = getIntent().getStringExtra("jd_id");
		jd_image = getIntent().getStringExtra("jd_image");
		titleBar = new TitleBar();
		titleBar.setTitleBarSytle(this, title, R.drawable.ictity_scene_btn_back, 0, true, false,
				new TitleBar.ClickListener() {

					@Override
					public void clickRightButton() {
					}

					@Override
					public void clickLeftButton() {
						finish();
					}
				});
		WebView webView = (WebView) findViewById(R.id.ac_web_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));

		shareView = findViewById(R.id.ac_web_share);
		favView = findViewById(R.id.ac_web_fav);
		favImageView = (ImageView) findViewById(R.id.ac_web_fav_image);
		if (getIntent().getBooleanExtra("sharedFav", false)) {
			findViewById(R.id.ac_web_bar).setVisibility(View.VISIBLE);
			shareView.setOnClickListener(this);
			favView.setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		favImageView.setBackgroundResource(ICScenicActivity.isCollect ? R.drawable.ictity_scene_btn_select_fav : R.drawable.ictity_scene_btn_fav);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if (v == shareView) {
			ShareInfo.share(this, title, jd_image);
		} else if (v == favView) {
			new CollectAsync().execute(ICScenicActivity.isCollect ? Constant.DEL_COLLECT : Constant.COLLECT);
		}
	}

	class CollectAsync extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return new HttpCon().getHttpGetReponse(params[0] + jd_id);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if ("0".equals(jsonObject.getString("status"))) {
					Toast.makeText(ICWebActivity.this, ICScenicActivity.isCollect ? "取消收藏成功!" : "收藏成功!", Toast.LENGTH_SHORT).show();
					ICScenicActivity.isCollect = !ICScenicActivity.isCollect;
					favImageView.setBackgroundResource(ICScenicActivity.isCollect ? R.drawable.ictity_scene_btn_select_fav : R.drawable.ictity_scene_btn_fav);
				} else {
					Toast.makeText(ICWebActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Log.e("CollectAsync", e.toString());
			}
			super.onPostExecute(result);
		}
	}
}
