/*
 * Shows a paged album for the jq_id passed in the launching intent, in a WaterFall grid whose
 * images load through one ImageFetcher cache. LoadAsync fetches the first page with cursor "0" and
 * builds the grid. LoadMoreAsync runs on the grid's load-more callback, fetches the page after the
 * cursor and appends it. Both tasks write the shared list and id fields, and each non-empty page
 * moves id to its last item. A local broadcast receiver keeps like counts in step with changes
 * made elsewhere, and a matching result from the upload screen empties the grid and reloads from
 * the first page.
 */
package com.britedex.external.scene.ac;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.Toast;

import com.britedex.external.scene.entity.AlbumData;
import com.britedex.external.scene.entity.BigImage;
import com.britedex.external.scene.net.HttpCon;
import com.britedex.external.scene.net.Parser;
import com.britedex.external.scene.utils.Constant;
import com.britedex.external.scene.utils.Tools;
import com.britedex.external.scene.views.TitleBar;
import com.britedex.external.scene.views.WaterFall;
import com.icity.activity.R;
import com.icity.bitmap.util.ImageCache;
import com.icity.bitmap.util.ImageFetcher;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ICAlbumActivity extends FragmentActivity {
	static final String TAG = "ICAlbumActivity";
	private WaterFall waterFall;
	private String id = "0";
	private List<AlbumData> list;
	private ImageFetcher mImageFetcher;
	private TitleBar titleBar;
	private String jq_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int width = Tools.getScreenInfo(ICAlbumActivity.this).getWidth();
		int height = Tools.getScreenInfo(ICAlbumActivity.this).getHeight();
		// Half the longer screen side; for example, 1080x1920 gives 960.
		int imageThumbSize = width > height ? width / 2 : height / 2;
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				ICAlbumActivity.this, "images");
		cacheParams.setMemCacheSizePercent(0.25f);
		mImageFetcher = new ImageFetcher(ICAlbumActivity.this,
				imageThumbSize);
		mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		mImageFetcher.setImageFadeIn(false);
		setContentView(R.layout.ictity_scene_ac_album);
		titleBar = new TitleBar();
		titleBar.setTitleBarSytle(ICAlbumActivity.this, "景点相册",
				R.drawable.ictity_scene_btn_back,
				R.drawable.ictity_scene_upload_btn, true, true, false,
				new TitleBar.ClickListener() {

					@Override
					public void clickRightButton() {
						// Request code 18 is matched in onActivityResult, where result code 17
						// triggers a full reload.
						startActivityForResult(new Intent(ICAlbumActivity.this,
								ICUploadActivity.class), 18);
					}

					@Override
					public void clickLeftButton() {
						ICAlbumActivity.this.finish();
					}
				}, new TitleBar.TitleClickListener() {

					@Override
					public void clickTitle() {

					}
				});
		// Read once and appended to every album request. With no extra it is null and concatenates
		// as the text null.
		jq_id = getIntent().getStringExtra("jq_id");
		waterFall = (WaterFall) findViewById(R.id.waterfall);
		waterFall.initWaterFall();
		// Each load-more signal goes through loadMore, which drops it while a page request is
		// running.
		waterFall.setLoadMoerListener(new WaterFall.LoadMoreListener() {
			@Override
			public void loadMoreItem() {
				loadMore();
			}
		});
		// Registered before the first load so like changes are handled as soon as items exist;
		// onDestroy unregisters it.
		initBroadCast();
		new LoadAsync().execute();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// -1 marks a missing extra; unless both are present, the broadcast is ignored.
			int index = intent.getIntExtra("index", -1);
			int imgIndex = intent.getIntExtra("imgIndex", -1);
			if (index != -1 && imgIndex != -1) {
				String intentAction = intent.getAction();
				// index and imgIndex are used unchecked; only this app's ImageDetailActivity sends
				// these local broadcasts, with positions taken from this album.
				AlbumData data = waterFall.getAlbumList()
						.get(index);
				List<BigImage> bigImages = data.getImages();
				BigImage bigImage = bigImages.get(imgIndex);
				// Each item's like checkbox is tagged favour plus its list position. If no view
				// carries that tag, the counts are left unchanged as well.
				CheckBox favourCheck = (CheckBox) waterFall
						.findViewWithTag("favour" + index);
				if (favourCheck != null) {
					if ("addPraise".equals(intentAction)) {
						bigImage.setP_likeflag(1);
						bigImage.setP_likes(bigImage.getP_likes() + 1);
						data.setP_likes_cnt(data.getP_likes_cnt() + 1);
					} else if ("delPraise".equals(intentAction)) {
						bigImage.setP_likes(bigImage.getP_likes() - 1);
						bigImage.setP_likeflag(0);
						data.setP_likes_cnt(data.getP_likes_cnt() - 1);
					}
					// The checkbox reflects the item-wide total, so it stays checked while any
					// image has likes; a total dropping from 1 to 0 after delPraise unchecks it.
					boolean isLiked = data.getP_likes_cnt() != 0;
					favourCheck.setChecked(isLiked);
					favourCheck.setText(" " + data.getP_likes_cnt());
				}
			}
		}
	};

	private void initBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("addPraise");
		filter.addAction("delPraise");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}

	/**
	 * Guards against starting a second page request while one is in flight; only LoadMoreAsync
	 * changes it.
	 */
	private boolean loaded = true;

	/**
	 * Calls made while loaded is false are dropped, not queued, so a later load-more signal is
	 * needed to fetch that page.
	 */
	private void loadMore() {
		if (loaded) {
			new LoadMoreAsync().execute();
		}
	}

	class LoadMoreAsync extends AsyncTask<Void, Integer, String> {
		HttpCon con;

		ProgressDialog dialog;
		Parser parser;

		@Override
		protected void onPreExecute() {
			parser = new Parser();
			// Cleared on the UI thread before the request starts. onPostExecute sets it back on
			// every path, including null results and JSON errors.
			loaded = false;
			dialog = new ProgressDialog(ICAlbumActivity.this);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("数据加载中，请稍后...");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Sends the current cursor, the last item's id from the latest non-empty page,
			// together with jq_id.
			return new HttpCon().getHttpGetReponse(Constant.ALBUM_LIST
					+ id
					+ "&jq_id=" + jq_id);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					if ("0".equals(status)) {
						String result_data = jsonObject.getString("data");
						list = parser.getAlbumDatas(result_data);
						if (list != null && list.size() > 0) {
							// The cursor advances to the last item; a page ending in id 57 makes
							// the next request send 57.
							id = list.get(list.size() - 1).getId();
							waterFall.addItem(list);
						}
						// Only an empty parsed page reports the end of the data; a null list from
						// the parser shows nothing.
						if (list != null && list.size() == 0){
							Toast.makeText(ICAlbumActivity.this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ICAlbumActivity.this,
								jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Log.e("LoadAdAsync", e.toString());
				}
			}
			loaded = true;
			if (dialog.isShowing())
				dialog.dismiss();
			super.onPostExecute(result);
		}
	}

	class LoadAsync extends AsyncTask<Void, Integer, String> {
		HttpCon con;

		ProgressDialog dialog;
		Parser parser;

		@Override
		protected void onPreExecute() {
			// Empties the last fetched page in place before the reload replaces list.
			if (list != null) {
				list.clear();
			}
			parser = new Parser();
			dialog = new ProgressDialog(ICAlbumActivity.this);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("数据加载中，请稍后...");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Always sends cursor "0" and ignores id, so a reload after an upload starts over.
			return new HttpCon().getHttpGetReponse(Constant.ALBUM_LIST + "0"
					+ "&jq_id=" + jq_id);
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is closed before parsing here, whereas LoadMoreAsync closes it afterwards.
			if (dialog.isShowing())
				dialog.dismiss();
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					if ("0".equals(status)) {
						String result_data = jsonObject.getString("data");
						list = parser.getAlbumDatas(result_data);
						if (list != null && list.size() > 0) {
							// Resets the cursor for later load-more calls; an empty first page
							// leaves the old id in place.
							id = list.get(list.size() - 1).getId();
						}
						// An empty first page sets up the grid too, so a touch on it can page on.
						if (list != null) {
							waterFall.setup(list);
						}
					} else {
						Toast.makeText(ICAlbumActivity.this,
								jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Log.e("LoadAdAsync", e.toString());
				}
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reverses the early-exit flag set in onPause so image work runs again while the screen is
		// visible.
		mImageFetcher.setExitTasksEarly(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mImageFetcher.closeCache();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	/**
	 * Gives other code the single fetcher created in onCreate, so all of it shares one cache.
	 */
	public ImageFetcher getImageFetcher() {
		return mImageFetcher;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 17 for request 18 reloads: the grid is emptied and the first page
		// fetched again, which resets id when that page has items.
		if (requestCode == 18 && resultCode == 17) {
			waterFall.remove();
			new LoadAsync().execute();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
