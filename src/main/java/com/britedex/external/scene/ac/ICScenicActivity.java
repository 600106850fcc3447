/*
 * Shows the detail screen for one scenic spot, named by the "id" intent extra. onCreate sizes the
 * tiles, wires the click handlers and starts LoadJDInfoAsync. Its reply fills the shared data
 * field, the weather row, the tile backgrounds and the favorite flag. While data is null, onClick
 * opens nothing. The static isCollect flag is set from the detail reply and changed by
 * CollectAsync replies. onResume reads it to draw the favorite icon, and leaving by back reads it
 * to decide whether to broadcast "RemoveCollect" with the "index" extra.
 */
package com.britedex.external.scene.ac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.britedex.external.scene.cache.AsyncImageLoader;
import com.britedex.external.scene.cache.BitmapCache;
import com.britedex.external.scene.entity.JDDetail;
import com.britedex.external.scene.media.VideoFragment;
import com.britedex.external.scene.net.HttpCon;
import com.britedex.external.scene.net.Parser;
import com.britedex.external.scene.utils.BaseData;
import com.britedex.external.scene.utils.Constant;
import com.britedex.external.scene.utils.Screen;
import com.britedex.external.scene.utils.ShareInfo;
import com.britedex.external.scene.utils.Tools;
import com.britedex.external.scene.views.ICVideoView;
import com.britedex.external.scene.views.TitleBar;
import com.icity.activity.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

 @SuppressLint("NewApi") public class ICScenicActivity extends Activity implements View.OnClickListener {
	static final String TAG = "ScenicActtivity";
	
	private VideoView videoView;
	private ImageView loadingView;
	private View bar;
	private TitleBar titleBar;
	
	private ImageView favImageView    ;
	private View shareView;
	private View favView;
	
	private View favIv;
	private View sharedIv;
	private ImageView playIv;
	
	private View leftTopView;
	private View leftBottomView;
	private View rightTopView;
	private View rightBottomView;
	private View albumView;
	private View navigationIv;
	
	private JDDetail data;
 
	private ImageButton playButton;
	
	private String id;
	private AsyncImageLoader imageLoader;
	private ICVideoView icVideoView;
	private ImageView todayImage, tomImage, otherImage;
	private TextView todayHTemp, tomTemp, otherTemp;
	
	private HomeKeyEventBroadCastReceiver receiver;
	/**
	 * Public and static, so the value is kept across instances of this screen. It is written by
	 * the detail reply and by successful collect replies, and read by onResume, the collect click
	 * and setFavoriteRefresh.
	 */
	public static boolean isCollect=false;
	
	/**
	 * Position passed in the "index" extra, or -1 when the extra is absent; setFavoriteRefresh
	 * does nothing for -1.
	 */
	private int index ;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ictity_scene_ac_scenic);
		index =getIntent().getIntExtra("index", -1);
		titleBar = new TitleBar();
		titleBar.setTitleBarSytle(this, "景点", R.drawable.ictity_scene_btn_back,
				0, true, false, new TitleBar.ClickListener() {
					
					@Override
					public void clickRightButton() {
					}
					
					@Override
					public void clickLeftButton() {
						// The title bar's back button runs the same favorite check as the hardware
						// back key in onKeyDown, then closes the screen.
						setFavoriteRefresh();
						ICScenicActivity.this.finish();
					}
				});

		receiver = new HomeKeyEventBroadCastReceiver();
		// Registered here and unregistered in onDestroy, so each instance registers its receiver
		// exactly once.
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		
		initViews();
		// Started after initViews because doInBackground reads id, which initViews sets, and
		// onPostExecute writes to the views found there.
		new LoadJDInfoAsync().execute();
		
	}
 
	/**
	 * Called only after data has been parsed and is non-null. Each of the three day slots shows
	 * "min ~ max"; for example, a min of 12 and a max of 20 display as "12 ~ 20".
	 */
	private void setWeather(){
		todayHTemp.setText(data.getTq_d1_min()+" ~ "+data.getTq_d1_max());
		tomTemp.setText(data.getTq_d2_min()+" ~ "+data.getTq_d2_max());
		otherTemp.setText(data.getTq_d3_min()+" ~ "+data.getTq_d3_max());
		imageLoader.loadIcon(todayImage, this, data.getTq_d1_pic());
		imageLoader.loadIcon(tomImage, this, data.getTq_d2_pic());
		imageLoader.loadIcon(otherImage, this, data.getTq_d3_pic());
		
	}
	
	/**
	 * The cast means every view passed here must have LinearLayout.LayoutParams, that is, sit
	 * directly in a LinearLayout, or a ClassCastException is thrown.
	 */
	private void setViewSize(View v,int _width,int _height){
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) v.getLayoutParams();
		p.width=_width;
		p.height = _height;
		v.setLayoutParams(p);
		
	}

	private void initViews() {
		playIv = ( ImageView) findViewById(R.id.ac_scenic_play_iv);
		// id must be set before LoadJDInfoAsync runs, since the detail request appends it to
		// Constant.JD_DETAIL.
		id = getIntent().getStringExtra("id");
		titleBar.setTitle(getIntent().getStringExtra("title"));
		imageLoader = new AsyncImageLoader();
		shareView = findViewById(R.id.ac_scenic_share);
		favView= findViewById(R.id.ac_scenic_fav);
		favImageView  = (ImageView) findViewById(R.id.ac_scenic_fav_image);
		shareView.setOnClickListener(this);
		favView.setOnClickListener(this);
		videoView = (VideoView) findViewById(R.id.ac_scenic_videoview);
		new Screen().setFillWidthViewSize("r", videoView, 640, 360);
		loadingView =(ImageView) findViewById(R.id.ac_scenic_loading);
		bar = findViewById(R.id.ac_scenic_loading_bar);
		new Screen().setFillWidthViewSize("r", loadingView, 480, 270);
		
		Screen screen = Tools.getScreenInfo( this);
		int wid = screen.getWidth();
		
		leftTopView = findViewById(R.id.ac_scenic_lt);
		 // Each row is split 1.4 : 1 across the screen width. With wid 720, the wide tile gets
		 // 720/2.4*1.4 = 420 and the narrow one 720/2.4 = 300, which fills 720. All tiles share
		 // the dimen_192 height.
		 int lwid = (int) (wid/2.4*1.4);
		 int hei = (int) getResources().getDimension(R.dimen.dimen_192);
		setViewSize(leftTopView, lwid, hei);
		
		setViewSize(findViewById(R.id.ac_scenic_fwe_rl), (int) (wid/2.4), hei);
		
		
		navigationIv = findViewById(R.id.ic_navigation_s_iv);
		leftBottomView = findViewById(R.id.ac_scenic_lb);
		rightTopView = findViewById(R.id.ac_scenic_rt);
		
		setViewSize(rightTopView, (int) (wid/2.4), hei);
		
		rightBottomView = findViewById(R.id.ac_scenic_rb);
		
		setViewSize(rightBottomView, lwid, hei);
		
		albumView = findViewById(R.id.ac_scenic_ab);
		setViewSize(albumView,lwid, hei);
		setViewSize(findViewById(R.id.ac_scenic_ffewe_rl), (int) (wid/2.4), hei);
		
		
		favIv = findViewById(R.id.ac_scenic_fav_iv);
		sharedIv = findViewById(R.id.ac_scenic_shared_iv);
		
		sharedIv.setOnClickListener(this);
		favIv.setOnClickListener(this);
		leftTopView.setOnClickListener(this);
		leftBottomView.setOnClickListener(this);
		rightTopView.setOnClickListener(this);
		rightBottomView.setOnClickListener(this);
		albumView.setOnClickListener(this);
		navigationIv.setOnClickListener(this);
		
		todayImage =  (ImageView) findViewById(R.id.ac_scenic_today_img);
		tomImage =  (ImageView) findViewById(R.id.ac_scenic_tom_img);
		otherImage =  (ImageView) findViewById(R.id.ac_scenic_other_img);
		
		todayHTemp =(TextView) findViewById(R.id.ac_scenic_today_h_temp);
		tomTemp =(TextView) findViewById(R.id.ac_scenic_tom_temp);
		otherTemp =(TextView) findViewById(R.id.ac_scenic_other_temp);
		
		playButton = (ImageButton) findViewById(R.id.ac_scenic_play);
		
		// Returns false so the touch is not consumed and the button's other handling still runs.
		// The toast appears only on ACTION_UP while nothing plays and no details have loaded.
		// icVideoView is assigned below, before any touch can arrive.
		playButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP
						&& !icVideoView.isPlaying
						&& data==null){
					Toast.makeText(ICScenicActivity.this, "没有找到视频地址~", Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
		
		// onResume reads icVideoView.isPlaying, so this must be assigned in onCreate before the
		// first resume.
		icVideoView = new ICVideoView(videoView, playButton, loadingView, bar);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by the branches that only add extras and a target class. The
		// top-left, play and navigation branches build their own.
		Intent intent = new Intent();
		if(v==leftTopView){
			if(data!=null){
				MobclickAgent.onEvent(this, "jqjj");
				intent = new Intent();
				// The travel page URL is BASE_URL followed by "&a=travel&jd_id=" and the spot id.
				String  url = BaseData.BASE_URL+"&a=travel&jd_id="+data.getId();
				intent.setClass(this, ICWebActivity.class);
				intent.putExtra("title", data.getName());
				intent.putExtra("jd_id", data.getId());
				intent.putExtra("jd_image", data.getPicurl());
				intent.putExtra("sharedFav", true);				
				intent.putExtra("url", url);
				startActivity(intent);
			}
			
		}else if(data==null){
			// details not loaded yet
			return;
		}else if(v==leftBottomView){
			MobclickAgent.onEvent(this, "ent");
			intent.putExtra("id", data.getId());
			// The three nearby tiles send the same extras to ICNearActivity and differ only in
			// "type": "2" here, "1" for the right-top tile and "0" for the right-bottom tile.
			intent.putExtra("type", "2");
			intent.putExtra("title", data.getName());
			intent.putExtra("pic", data.getPicurl());
			intent.putExtra("desc", data.getDesc());
			intent.setClass(this, ICNearActivity.class);
			startActivity(intent);
		}else if(v==rightTopView){
			
			MobclickAgent.onEvent(this, "hotel");
			intent.putExtra("id", data.getId());
			intent.putExtra("type", "1");
			intent.putExtra("title", data.getName());
			intent.putExtra("pic", data.getPicurl());
			intent.putExtra("desc", data.getDesc());
			intent.setClass(this, ICNearActivity.class);
			startActivity(intent);
		}else if(v==rightBottomView){
			MobclickAgent.onEvent(this, "food");
			intent.putExtra("type", "0");
			intent.putExtra("id", data.getId());
			intent.putExtra("title", data.getName());
			intent.putExtra("pic", data.getPicurl());
			intent.putExtra("desc", data.getDesc());
			intent.setClass(this, ICNearActivity.class);
			startActivity(intent);
		}else if(v==albumView){
			MobclickAgent.onEvent(this, "ablum");
			intent.putExtra("jq_id", data.getJqid());
			intent.setClass(this, ICAlbumActivity.class);
			startActivity(intent);
		}else if(v==shareView||v==sharedIv){
			// The share title comes from the "title" intent extra, not from the loaded name.
			ShareInfo.share(this,getIntent().getStringExtra( "title"),data.getPicurl());
		}else if(v==favView||v==favIv){
			 
			// The request sent depends on the current state. When the spot is collected, this
			// sends DEL_COLLECT, otherwise COLLECT. isCollect follows the action only after the
			// server returns status "0".
			new CollectAsync().execute(isCollect? Constant.DEL_COLLECT:Constant.COLLECT);
			
		}else if(v==playIv){
			// playIv gets this listener only after the details load, so data is set whenever this
			// branch runs.
			intent = new Intent(this, VideoFragment.class);
			intent.putExtra("video", data.getVideo());
			intent.putExtra("m3u8", data.getM3u8());
			super.startActivity(intent);
		}else if(v==navigationIv){
			intent = new Intent();
			intent.putExtra("gps", data.getGps());
			intent.setClass(this, ICRoutePlanActivity.class);
			super.startActivity(intent);
		}
		
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		if(!icVideoView.isPlaying){
		}
		
		// Redraws the favorite icon from the static flag each time the screen comes to the
		// foreground, so it shows the flag's current value.
		favImageView  .setBackgroundResource(isCollect? R.drawable.ictity_scene_btn_select_fav:R.drawable.ictity_scene_btn_fav);
		
		
		super.onResume();
	}
	
 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guards the unregister, which pairs with the registration in onCreate.
		if(receiver!=null){
			unregisterReceiver(receiver);
		} 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	 /**
	  * Takes a URL prefix, either Constant.COLLECT or Constant.DEL_COLLECT, and appends the spot
	  * id. The prefix is stored in action so onPostExecute can choose the message and the new flag
	  * value. A null reply is ignored, and JSON errors are only logged.
	  */
	 class CollectAsync extends AsyncTask<String, Integer, String> {
		HttpCon con;
		Parser parser;
		String action;
		
		@Override
		protected void onPreExecute() {
			parser = new Parser();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			action = params[0];
			// For example, Constant.COLLECT followed by data.getId(). data must already be loaded,
			// which onClick ensures before starting this task.
			return  new HttpCon().getHttpGetReponse(params[0]+data.getId());
		}

		@Override
		protected void onPostExecute(String result) {
			
			if (result != null) {
				try {
					JSONObject jsonobj = new JSONObject(result);
					String status = jsonobj.getString("status");
					if("0".equals(status)){
						// Any action other than COLLECT, i.e. DEL_COLLECT, shows the
						// cancel-success message.
						String msg= Constant.COLLECT.equals(action)?"收藏成功!":"取消收藏成功!";
						Toast.makeText(ICScenicActivity.this, msg, Toast.LENGTH_SHORT).show();
						// The flag follows the action this reply completed, so a second tap sent
						// before the first reply leaves it as the server has it.
						isCollect=Constant.COLLECT.equals(action);
						favImageView  .setBackgroundResource(isCollect? R.drawable.ictity_scene_btn_select_fav:R.drawable.ictity_scene_btn_fav);
					}else{
						// Any status other than "0" shows the server's msg and leaves the flag and
						// icon unchanged.
						Toast.makeText(ICScenicActivity.this, jsonobj.getString("msg"), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					Log.e("LoadAdAsync", e.toString());				
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Shows a progress dialog, fetches Constant.JD_DETAIL plus id, then parses the "data" member
	 * into the activity's data field and fills the screen from it.
	 */
	class LoadJDInfoAsync extends AsyncTask<Void, Integer, String> {
		HttpCon con;
		ProgressDialog dialog;
		Parser parser;
		
		@Override
		protected void onPreExecute() {
			parser = new Parser();
			dialog = new ProgressDialog(ICScenicActivity.this);
			// The dialog can be closed with back but not by touching outside it.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("数据加载中，请稍后...");
	        dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			return  new HttpCon().getHttpGetReponse(Constant.JD_DETAIL+id);
		}
		
		
		/**
		 * Finds the bitmap in three tiers, stopping at the first that returns one: the in-memory
		 * map, then local storage, then the network. The lookup runs off the main thread, and the
		 * bitmap is set as the view's background in onPostExecute. When Tools.isNotNull rejects
		 * the url, nothing is loaded.
		 */
		private void initBgImage(final View imageView,String imgUrl){
			if (Tools.isNotNull(imgUrl)) {
				new AsyncTask<String, Integer, Bitmap>() {

					@Override
					protected Bitmap doInBackground(String... img) {
						Bitmap bitmap = BitmapCache.getInstance().checkHashMap(img[0]);
						if(bitmap==null){
							bitmap = BitmapCache.getInstance().checkNative(img[0], ICScenicActivity.this, false);
						}
						if(bitmap==null){
							bitmap = BitmapCache.getInstance().checkNetWork(img[0], ICScenicActivity.this, false);
						}
						return bitmap;
					}

					@Override
					protected void onPostExecute(Bitmap result) {
						if (result != null) {
							BitmapDrawable bd = new BitmapDrawable(getResources(), result);
							imageView.setBackgroundDrawable(bd.getCurrent());
						}
						super.onPostExecute(result);
					}
				}.execute(imgUrl);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed first, so it closes even when the reply is null, has a bad
			// status or fails to parse.
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			
			if (result != null) {
				try {
					JSONObject jsonobj = new JSONObject(result);
					String status = jsonobj.getString("status");
					if("0".equals(status)){
						String data_str = jsonobj.getString("data");
					data = parser.getSubJDDetail(data_str);
					// If parsing yields null, data stays null, so clicks keep being ignored and
					// playIv gets no listener.
					if(data==null)return;
					playIv.setOnClickListener(ICScenicActivity.this);
					initBgImage(albumView, data.getJd_picurl_xc());
					initBgImage(rightBottomView, data.getJd_picurl_mstj());
					initBgImage(leftTopView, data.getJd_picurl_jdjj());
					initBgImage(playIv, data.getPicurl());
					titleBar.setTitle(data.getName());
					// Publishes this spot's scenic area id through a static field on ICUploadActivity,
					// so later uploads go to the album opened from here.
					ICUploadActivity.jqid = data.getJqid();
					setWeather();
					// A scflag of "1" marks the spot as collected; any other value clears the
					// flag.
					isCollect = data.getScflag().equals("1");
					favImageView  .setBackgroundResource(isCollect? R.drawable.ictity_scene_btn_select_fav:R.drawable.ictity_scene_btn_fav);
					
					// saveImage runs on its own thread so it does not block the main thread. The
					// runnable reads the data field when it runs.
					Thread thread = new Thread(new  Runnable() {
						@Override
						public void run() {
							Tools.saveImage(data.getPicurl());
						}
					});
					thread.start();
					
					}else{
						Toast.makeText(ICScenicActivity.this, jsonobj.getString("msg"), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					Log.e("LoadAdAsync", e.toString());				
				}
			}
			super.onPostExecute(result);
		}
	}
	
	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

	            static final String SYSTEM_REASON = "reason";
	            static final String SYSTEM_HOME_KEY = "homekey";
	            static final String SYSTEM_RECENT_APPS = "recentapps";
	            
	            @Override
	            public void onReceive(Context context, Intent intent) {
	            String action = intent.getAction();
	            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
	                // Reads the "reason" extra that accompanies ACTION_CLOSE_SYSTEM_DIALOGS and
	                // compares it with the home-key and recent-apps values.
	                String reason = intent.getStringExtra(SYSTEM_REASON);
	                if(null != reason && !reason.equals(SYSTEM_HOME_KEY)){              
	                } else if (reason != null && reason.equals(SYSTEM_RECENT_APPS)) {
	                }
	            }
	        }
	    }
	
	// Asks the favorites list to drop this entry once it is no longer collected.
	private void setFavoriteRefresh(){
		
		// -1 means no "index" extra was passed, so there is no entry to remove.
		if(index==-1)return;
		// The broadcast goes out only when the spot is not collected at the moment of leaving,
		// whether it was never collected or was removed on this screen.
		if(!isCollect){
			Intent intent = new Intent("RemoveCollect");	
			intent.putExtra("index", index);
			sendBroadcast(intent);	
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The broadcast is sent before the default handling, which still runs because the result
		// of super.onKeyDown is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			setFavoriteRefresh();
		}
		return super.onKeyDown(keyCode, event);
	}
}
