/*
 * Shows an introduction screen for one scenic spot built from the intent extras "id", "title",
 * "desc" and "pic", loads its picture in the background, and lets the user share it or toggle it
 * as a favourite. The favourite state lives in the static flag ICScenicActivity.isCollect.
 * onResume reads that flag to pick the star icon, and CollectAsync flips it only after the server
 * answers with status "0". Touching the favourite view sends a GET request to either
 * Constant.DEL_COLLECT or Constant.COLLECT, chosen by that flag, with the spot id appended.
 */
package com.britedex.external.scene.ac;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.britedex.external.scene.cache.AsyncImageLoader;
import com.britedex.external.scene.net.HttpCon;
import com.britedex.external.scene.net.Parser;
import com.britedex.external.scene.utils.Constant;
import com.britedex.external.scene.utils.Screen;
import com.britedex.external.scene.utils.ShareInfo;
import com.britedex.external.scene.views.TitleBar;
import com.icity.activity.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @descirption  : 功能描述：景点简介
 */ 
public class ICScenicIntroActivity extends FragmentActivity implements View.OnTouchListener {

	static final String TAG = "ICScenicIntroActivity";
	private TitleBar titleBar;
	private TextView descTextView;
	private ImageView favImageView;
	private View favView;
	private View shareView;
	private ImageView image;
	
	private String id;
	private String title;
	private String desc;
	private String pic;
	private AsyncImageLoader asyncImageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ictity_scene_ac_scenic_intro);
		
		titleBar = new TitleBar();
		// The title bar is built before initViews runs, because initViews overwrites this
		// placeholder title with the "title" extra.
		titleBar.setTitleBarSytle(this, "景点简介", R.drawable.ictity_scene_btn_back, 0, true, false,
				new TitleBar.ClickListener() {

					@Override
					public void clickRightButton() {
					}

					@Override
					public void clickLeftButton() {
						finish();
					}
				});
		
		initViews();
	}

	private void initViews(){
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		desc = getIntent().getStringExtra("desc");
		pic = getIntent().getStringExtra("pic");
		
		descTextView = (TextView) findViewById(R.id.ac_scenic_intro_content);
		favImageView = (ImageView) findViewById(R.id.ac_scenic_intro_fav_image);
		shareView = findViewById(R.id.ac_scenic_intro_share);
		favView = findViewById(R.id.ac_scenic_intro_fav);
		image = (ImageView) findViewById(R.id.ac_scenic_intro_img);
		new Screen().setFillWidthViewSize("r", image, 480, 240);
		
		shareView.setOnTouchListener(this);
		favView.setOnTouchListener(this);
		titleBar.setTitle(title);
		// The "desc" extra must be present, since calling toString on a missing (null) extra
		// throws a NullPointerException.
		descTextView.setText(desc.toString());
		
		asyncImageLoader = new AsyncImageLoader();
		asyncImageLoader.loadBgBitmap(image, this, pic.contains("://")?pic:("http://"+pic), R.drawable.ictity_scene_ad_default);
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// The icon is refreshed on every resume because the shared static flag can change on
		// another screen while this one is in the background.
		favImageView.setBackgroundResource(ICScenicActivity.isCollect?R.drawable.ictity_scene_btn_select_fav:R.drawable.ictity_scene_btn_fav);
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Reacting only to ACTION_UP makes one press start exactly one share or one request, and
		// returning false leaves the event to the view's own handling.
		if(event.getAction() == MotionEvent.ACTION_UP){
			if(v == shareView){
				ShareInfo.share(this, title, pic);
			}else if(v == favView){
				CollectAsync task = new CollectAsync();
				// The flag picks the endpoint: an already collected spot is removed, otherwise it
				// is added. The spot id is appended in doInBackground.
				task.execute(ICScenicActivity.isCollect?Constant.DEL_COLLECT:Constant.COLLECT);
			}
		}
		return false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	class CollectAsync extends AsyncTask<String, Integer, String> {

		Parser parser;
		HttpCon con;

		@Override
		protected void onPreExecute() {
			parser = new Parser();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpCon con = new HttpCon();
			// Runs on a worker thread and builds the URL as endpoint prefix plus spot id. A null
			// response is ignored in onPostExecute, which leaves the flag and the icon unchanged.
			return con.getHttpGetReponse(params[0]+id);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					if ("0".equals(status)) {
						// The toast text is chosen from the flag before it is flipped, so a
						// successful removal reports the cancel message.
						Toast.makeText(ICScenicIntroActivity.this, ICScenicActivity.isCollect ? "取消收藏成功!" : "收藏成功!", Toast.LENGTH_SHORT).show();
						// The flag is flipped only on success, which keeps the shared flag and
						// this icon in step with the server's answer.
						ICScenicActivity.isCollect = !ICScenicActivity.isCollect;
						favImageView.setBackgroundResource(ICScenicActivity.isCollect?R.drawable.ictity_scene_btn_select_fav:R.drawable.ictity_scene_btn_fav);
					} else {
						// Any other status shows the server's "msg" field and leaves the favourite
						// state as it was.
						Toast.makeText(ICScenicIntroActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Log.e("LoadAdAsync", e.toString());
				}
			}
			super.onPostExecute(result);
		}
	}
}
