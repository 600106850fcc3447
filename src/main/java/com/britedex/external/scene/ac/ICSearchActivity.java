/*
 * Lets the user type a keyword, sends it URL-encoded to the search endpoint, and shows the
 * matching scenic spots in a list whose rows open ICScenicActivity. initTop wires the back and
 * search buttons to onTouch. initListView creates the list, the adapter and the row click handler.
 * LoadAsync performs the request and fills the list and datas. Each new search clears the display
 * list before its task starts, and datas is replaced when the response is parsed.
 */
package com.britedex.external.scene.ac;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.britedex.external.scene.adapter.ListViewAdapter;
import com.britedex.external.scene.entity.JDData;
import com.britedex.external.scene.entity.ListViewItemData;
import com.britedex.external.scene.net.HttpCon;
import com.britedex.external.scene.net.Parser;
import com.britedex.external.scene.utils.Constant;
import com.britedex.external.scene.utils.Tools;
import com.britedex.external.scene.views.CornerListView;
import com.britedex.external.scene.views.item.ListViewItem;
import com.britedex.external.scene.views.item.ScenicListItem;
import com.icity.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @descirption  : 功能描述：搜索页面
 */ 
public class ICSearchActivity extends Activity implements View.OnTouchListener {

	static final String TAG = "ICSearchActivity";
	private View backView;
	private View searchView;
	private EditText keyText;
	private InputMethodManager imm;
	private CornerListView listView;
	private ListViewAdapter listViewAdapter;
	private ListViewItem listViewItem;
	private List<ListViewItemData> list;
	private List<JDData> datas;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ictity_scene_ac_search);
		initTop();
		initListView();
	}
	
	private void initTop(){
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Both buttons are kept as plain View fields, because onTouch only compares them by
		// identity.
		backView = (Button)findViewById(R.id.ictity_scene_left_btn);
		searchView = (Button)findViewById(R.id.ictity_scene_right_btn);
		backView.setOnTouchListener(this);
		searchView.setOnTouchListener(this);
		keyText = (EditText)findViewById(R.id.et_key);
	}

	private void initListView() {
		listView = (CornerListView) findViewById(R.id.ictity_scene_clv);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards against taps on positions that have no parsed record, for example before
				// the first search returns.
				if (datas != null && datas.size() > position) {
					Intent intent = new Intent();
					intent.putExtra("id",datas.get(position).getId());
					intent.putExtra("title",datas.get(position).getName());
					intent.setClass(ICSearchActivity.this, ICScenicActivity.class);
					startActivity(intent);
				}
			}
		});

		list = new ArrayList<ListViewItemData>();
		listViewItem = new ScenicListItem(this, true);
		listViewAdapter = new ListViewAdapter(listViewItem);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if(v == backView){
				finish();
			}else if(v == searchView){
				if (MotionEvent.ACTION_UP == event.getAction()) {
					String key = keyText.getText().toString();
					// Input made only of spaces, such as "   ", fails the trim check and gets the
					// prompt toast instead of a request.
					if (Tools.isNotNull(key) && key.trim().length() > 0) {
						// Hides the soft keyboard, using the focused view's window token, so the
						// results are not covered.
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
						// Clearing first keeps the new results from being appended to the old
						// ones. The adapter keeps referring to this same list object.
						list.clear();
						try {
							LoadAsync task = new LoadAsync();
							// The keyword is encoded as UTF-8 form data, so "west lake" is sent as
							// "west+lake" and Chinese characters become %-escaped bytes.
							task.execute(URLEncoder.encode(key, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							Log.e("ICSearchActivity", e.toString());
						}
					}else{
						Toast.makeText(this, "亲，您还没输入要搜索的内容哦！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		return false;
	}
	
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

	class LoadAsync extends AsyncTask<String, Integer, String> {

		Parser parser;
		HttpCon con;
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			parser = new Parser();
			dialog = new ProgressDialog(ICSearchActivity.this);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("数据加载中，请稍后...");
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpCon con = new HttpCon();
			// The encoded keyword is appended straight after the SEARCH_JD prefix to form the
			// request URL.
			return con.getHttpGetReponse(Constant.SEARCH_JD+params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is closed before parsing, so it never stays open after a null or
			// malformed response.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					if ("0".equals(status)) {
						String data = jsonObject.getString("data");
						datas = parser.getJdDatas(data);
						// When parsing yields null, the list stays cleared from onTouch and
						// nothing new is shown.
						if (datas == null)
							return;
						for (int i = 0; i < datas.size(); i++)
							list.add(datas.get(i));
						// Setting the adapter again on every search makes the list view redraw
						// from the refreshed list.
						listViewAdapter.setData(list);
						listView.setAdapter(listViewAdapter);
					} else {
						// A non-zero status shows the server's "msg" field, and the previous
						// results stay cleared.
						Toast.makeText(ICSearchActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Log.e("LoadAdAsync", e.toString());
				}
			}
			super.onPostExecute(result);
		}
	}
}
