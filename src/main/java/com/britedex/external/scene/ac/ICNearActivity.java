/*
 * Shows places of one category (food, hotels or entertainment, chosen by the "type" extra) near
 * the spot whose "id" arrives in the intent, fetched page by page as JSON. LoadSubJDAsync runs on
 * create and after every distance or tag pick: it clears everything and loads the first page plus
 * an optional ad banner. LoadMoreAsync appends the next page when the footer is tapped. Both tasks
 * share the page counter, the reloads generation counter and the two parallel lists: list feeds
 * the adapter and nearDatas feeds the map screen.
 */
package com.britedex.external.scene.ac;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.britedex.external.scene.adapter.ListViewAdapter;
import com.britedex.external.scene.cache.BitmapCache;
import com.britedex.external.scene.entity.ListViewItemData;
import com.britedex.external.scene.entity.NearData;
import com.britedex.external.scene.net.HttpCon;
import com.britedex.external.scene.net.Parser;
import com.britedex.external.scene.utils.Constant;
import com.britedex.external.scene.utils.Tools;
import com.britedex.external.scene.views.TitleBar;
import com.britedex.external.scene.views.item.EntItem;
import com.britedex.external.scene.views.item.FoodItem;
import com.britedex.external.scene.views.item.HotelItem;
import com.britedex.external.scene.views.item.ListViewItem;
import com.icity.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, but only the ad image is routed to onClick.
 */
public class ICNearActivity extends Activity implements View.OnClickListener{
	static final String TAG = "ICNearActivity";
	private ListView listView;
	private View footView;
	private ImageView adImageView;
	private LayoutInflater inflater;
	private ProgressBar loadMoreBar;
	private TextView loadMoreText,tagTv, distanceTv;
	private TitleBar titleBar;
	private List<ListViewItemData> list;
	private ListViewAdapter listViewAdapter;
	private ListViewItem listViewItem;
	
	private int page = 0;//记录分页
	private int reloads = 0;// counts the filter reloads; a page asked for before the latest one is dropped
	private String type = "0";//景点美食类别
	/**
	 * Sent as the radius and tag query values until the user picks others in selectDialog.
	 */
	private String distance = "10000米";
	private String tag = "全部";
	private String title;
	Dialog dialog = null;
	private String jd_id;
	private List<NearData> nearDatas;
	private String url;

	/**
	 * Holds 50 until the first focus change replaces it with the measured top of the visible
	 * frame.
	 */
	int frameTop = 50;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.ictity_scene_ac_normal_list);
		titleBar = new TitleBar();
		titleBar.setTitleBarSytle(this, "景点相册", R.drawable.ictity_scene_btn_back, R.drawable.ictity_scene_btn_map, true, true, false, new TitleBar.ClickListener() {	
			@Override
			public void clickRightButton() {
				// The map opens only after at least one place has loaded; the places go along as a
				// parcelable list with request code 1.
				if(nearDatas!=null&&nearDatas.size()>0){
					Intent i = new Intent();
					i.putExtra("title", title);
					i.putExtra("isFromHome", false);
					i.putParcelableArrayListExtra("nearlist",(ArrayList<? extends Parcelable>)nearDatas);
					i.setClass(ICNearActivity.this, ICMapActivity.class);
					startActivityForResult(i,1);
				}else{
					 Toast.makeText(ICNearActivity.this,"没有找到"+title+"信息", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void clickLeftButton() {
				finish();
			}
		},new TitleBar.TitleClickListener() {
			
			@Override
			public void clickTitle() {
				
			}
		});
		// A missing "type" extra leaves type null, which falls to the entertainment branch below
		// and matches no tag dialog or view-cache branch.
		jd_id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		initListView();
	}
	
	private void initListView(){
		listView = (ListView) findViewById(R.id.ictity_scene_lv);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The footer row sits at position list.size(), so this bound keeps a footer tap
				// from opening a web page.
				if(list!=null&&list.size()>position){
					Intent intent = new Intent();
					intent.putExtra("title", ((NearData) list.get(position)).getName());
					intent.putExtra("url", ((NearData) list.get(position)).getUrl());
					intent.setClass(ICNearActivity.this, ICWebActivity.class);
					startActivity(intent);
				}
				
			}
		});
		initFooter();
		list = new ArrayList<ListViewItemData>();
		nearDatas = new ArrayList<NearData>();
		// The type picks both the title and the row renderer the adapter draws with; "0" and "1"
		// are matched, anything else is entertainment.
		if("0".equals(type)){
			title="美食推荐";
			listViewItem = new FoodItem(this);
		}else if("1".equals(type)){
			title="酒店住宿";
			listViewItem = new HotelItem(this);
		}else{
			title="休闲娱乐";
			listViewItem = new EntItem(this);
		}
		
		titleBar.setTitle(title);
		listViewAdapter = new ListViewAdapter(listViewItem);
		listViewAdapter.setData(list);
		listView.setAdapter(listViewAdapter);
		// The first page loads with the default distance and tag.
		new LoadSubJDAsync().execute();
	}
	
	private void initFooter(){
		tagTv = (TextView) findViewById(R.id.ac_normal_tag);
		adImageView=(ImageView) findViewById(R.id.ac_normal_advertisement_iv);
		adImageView.setOnClickListener(this);
		distanceTv = (TextView) findViewById(R.id.ac_normal_distance);
		distanceTv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					// Opening on ACTION_UP and returning false lets the TextView still handle the
					// touch itself.
					selectDialog("范围", R.array.ictity_scene_distance,distanceTv,1);
				}
				return false;
			}
		});
		tagTv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					if("0".equals(type))
						selectDialog("美食推荐类别", R.array.ictity_scene_food,tagTv,2);
					else if("1".equals(type))
						selectDialog("酒店住宿类别", R.array.ictity_scene_hotel,tagTv,2);
					else if("2".equals(type))
						selectDialog("休闲娱乐类别", R.array.ictity_scene_ent,tagTv,2);
				}
				return false;
			}
		});
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footView = inflater.inflate(R.layout.ictity_scene_loadmore, null);
		loadMoreBar= (ProgressBar) footView.findViewById(R.id.loadMoreBar);
		loadMoreText= (TextView) footView.findViewById(R.id.loadMoreConent);
		footView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					// The footer is disabled in LoadMoreAsync.onPreExecute and re-enabled in its
					// onPostExecute.
					new LoadMoreAsync().execute();
				}
				return false;
			}
		});
		listView.addFooterView(footView);
	}
	/**
	 * The type parameter hides the field: 1 stores the pick as distance, any other value stores it
	 * as tag.
	 */
	private void selectDialog(String title,final int res,final TextView view,final int type){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setItems(res, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// The label is read back from the same array resource by the tapped index; the
				// shown text gets two trailing spaces but the stored value does not.
				String selected = getResources().getStringArray(res)[which];
				view.setText(selected+"  ");
				if(type==1)
					distance = selected;
				else
					tag = selected;
				dialogInterface.dismiss();
				// Every pick restarts from page 0 with both current filters.
				new LoadSubJDAsync().execute();
			}
		});
		dialog=builder.create(); 
		dialog.show();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();   
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		frameTop = frame.top;//较稳定地获得状态栏高度
	}
	
	//友盟统计
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	class LoadMoreAsync extends AsyncTask<Void, Integer, String> {
		
		Parser parser;
		HttpCon con;
		int reload;
		@Override
		protected void onPreExecute() {
			parser = new Parser();
			// Snapshots the generation so onPostExecute can tell whether a filter reload started
			// while this request was running.
			reload = reloads;
			footView.setEnabled(false);
			loadMoreBar.setVisibility(View.VISIBLE);
			loadMoreText.setText("加载中...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				// pageno is the count of pages already loaded, so after the first load page is 1
				// and this asks for page 1; distance and tag are UTF-8 URL-encoded because they
				// hold non-ASCII text.
				result = new HttpCon().getHttpGetReponse(Constant.NEAR_INFO+"type="+type+"&jd_id="+jd_id+"&pageno="+page+"&radius="+URLEncoder.encode(distance, "UTF-8")+"&tag="+URLEncoder.encode(tag, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				Log.e(LoadMoreAsync.class.getSimpleName(),e.toString());
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			footView.setEnabled(true);
			loadMoreBar.setVisibility(View.GONE);
			loadMoreText.setText("更多...");
			// A filter picked meanwhile has reloaded the lists, so this old filter's page is dropped.
			if (result != null && reload == reloads) {
				try {
					JSONObject object = new JSONObject(result);
					String status = object.getString("status");
					if ("0".equals(status)) {
						String childs = object.getString("data");
						List<NearData> items = parser.getNearDatas(childs);
						// An empty page returns without raising page, so the next tap asks for the
						// same page again.
						if(items==null||items.size()==0)
							return;
						for(int i =0;i<items.size();i++){
							nearDatas.add(items.get(i));
							// The same objects go into both lists so map markers and list rows
							// stay in step.
							list.add(items.get(i));
						}
						listViewAdapter.setData(list);
						listViewAdapter.notifyDataSetChanged();
						// page rises only after rows were appended; a failed or empty response
						// leaves it unchanged.
						page++;
					} else {
						// A non-"0" status shows the server's "msg"; a missing key throws
						// JSONException, which is caught and logged.
						Toast.makeText(ICNearActivity.this,object.getString("msg"), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					Log.e("LoadAdAsync", e.toString());
				}
			}
			super.onPostExecute(result);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_normal_advertisement_iv:
			if(Tools.isNotNull(url)){
				Intent intent=new Intent(this, ICWebActivity.class);
				// The title uses the same type mapping as initListView.
				intent.putExtra("title", "0".equals(type)?"美食推荐":"1".equals(type)?"酒店住宿":"休闲娱乐");
				intent.putExtra("url", url);
				super.startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	class LoadSubJDAsync extends AsyncTask<Void, Integer, String> {
		
		Parser parser;
		HttpCon con;
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			parser = new Parser();
			// A new filter starts a fresh result set: page, both lists (and the rows shown) and the
			// item view cache are reset before the request is sent, so results from an older
			// filter are never mixed in.
			page = 0;
			// Raising the generation makes any LoadMoreAsync still in flight drop its result.
			reloads++;
			list.clear();
			nearDatas.clear();
			// Notifying at once empties the visible list before the request is sent.
			listViewAdapter.notifyDataSetChanged();
			// The cast matches the renderer built for the same type in initListView.
			if("0".equals(type))
				((FoodItem)listViewItem).myViewMap.clear();
			else if("1".equals(type))
				((HotelItem)listViewItem).myViewMap.clear();
			else if("2".equals(type))
				((EntItem)listViewItem).myViewMap.clear();
			dialog = new ProgressDialog(ICNearActivity.this);
			// Cancelling only dismisses the dialog; no cancel listener is set, so the request
			// still finishes and its rows are applied.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("数据加载中，请稍后...");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				// This local url hides the field that holds the ad link.
				String url = Constant.NEAR_INFO+"type="+type+"&jd_id="+jd_id+"&pageno="+page+"&radius="+URLEncoder.encode(distance, "UTF-8")+"&tag="+URLEncoder.encode(tag, "UTF-8");
				result = new HttpCon().getHttpGetReponse(url);
			} catch (UnsupportedEncodingException e) {
				Log.e(LoadMoreAsync.class.getSimpleName(),e.toString());
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			// The user may already have dismissed the cancelable dialog.
			if(dialog.isShowing())
				dialog.dismiss();
			if (result != null) {
				try {
					JSONObject object = new JSONObject(result);
					String status = object.getString("status");
					if ("0".equals(status)) {
						String childs = object.getString("data");
						List<NearData> items = parser.getNearDatas(childs);
						// With no results the adapter is refreshed against the list already
						// cleared in onPreExecute, so no rows show and page stays 0.
						if(items==null||items.size()==0){
							listViewAdapter.setData(list);
							listViewAdapter.notifyDataSetChanged();
							return;
						}
						for(int i =0;i<items.size();i++){
							nearDatas.add(items.get(i));
							list.add(items.get(i));
						}
						listView.setAdapter(listViewAdapter);
						listViewAdapter.setData(list);
						listViewAdapter.notifyDataSetChanged();
						// page was reset to 0 in onPreExecute, so the ad info is read on this
						// first-page load.
						if(page==0){
							JSONObject obj=object.optJSONObject("adinfo");
							if(obj!=null){
								// optString gives an empty string when the key is absent, which
								// the Tools.isNotNull check in onClick is there to catch.
								url=obj.optString("url");
								String pic=obj.optString("pic");
								if(Tools.isNotNull(pic)){
									new AsyncTask<String,Integer,Bitmap>(){

										@Override
										protected Bitmap doInBackground(String... urls) {
											// The banner image is looked up in memory first, then
											// in local storage, then over the network; the first
											// non-null bitmap is used.
											Bitmap bitmap=BitmapCache.getInstance().checkHashMap(urls[0]);
											if(bitmap==null){
												bitmap=BitmapCache.getInstance().checkNative(urls[0],ICNearActivity.this,false);
											}
											if(bitmap==null){
												bitmap=BitmapCache.getInstance().checkNetWork(urls[0], ICNearActivity.this,false);
											}
											return bitmap;
										}
										@Override
										protected void onPostExecute(
												Bitmap result) {
											// The ad view is changed only when a bitmap was
											// obtained; otherwise its visibility stays as it is.
											if(result!=null){
												adImageView.setImageBitmap(result);
												adImageView.setVisibility(View.VISIBLE);
											}
											super.onPostExecute(result);
										}
										
									}.execute(pic);
								}
							}
						}
						// After the first page page becomes 1, so the next LoadMoreAsync asks for
						// pageno 1.
						page++;
					} else {
						Toast.makeText(ICNearActivity.this,object.getString("msg"), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					Log.e("LoadAdAsync", e.toString());
				}
			}
			super.onPostExecute(result);
		}
	}

}
