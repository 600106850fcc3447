/*
 * Shows a paged, pull-to-refresh list of paid videos under a header with a banner image and an
 * intro link. The model fetches pages; it reports back through getVideoCallback and
 * getVideoImgCallback. The page string, the isLoadingFinish flag and onLoad keep refresh,
 * load-more and callbacks in step. Tapping a row opens the player for a result. A result code of 2
 * then marks that row's video as paid, using the static row index saved at tap time.
 */
package com.britedex.icity.structure.others.payvideo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britedex.icity.adapter.PlayVideoListAdapter;
import com.britedex.icity.config.ServerConfig;
import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.core.CToast;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.core.utils.ICUtils;
import com.britedex.icity.model.PayVideoModel;
import com.britedex.icity.model.entity.PayVideoEntity;
import com.britedex.icity.model.entity.WebEntity;
import com.britedex.icity.structure.others.pulltorefresh.XListView;
import com.britedex.icity.uicontainer.web.WisdomWebViewActivity;
import com.britedex.ui.widget.UinListLoadDataView;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.britedex.unicorn.log.UinLog;
import com.britedex.unicorn.utils.AndroidUtils;
import com.icity.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 付费视频列表页面.
 */
public class PayVideoListActivity extends BaseActivity<PayVideoModel> implements XListView.IXListViewListener{
	/**
	 * Extra list header with the banner image and intro link, inflated in initView and attached to
	 * the list only once data arrives.
	 */
	private LinearLayout mHeaderView;
	@UinInjectView(id = R.id.videoListView)
	private XListView mListView;
	@UinInjectView(id = R.id.load_data_view)
	private UinListLoadDataView mLoadDataView;
	@UinInjectView(id = R.id.head_title)
	private TextView mTitleView;
	private List<PayVideoEntity> mVideoList = new ArrayList<PayVideoEntity>();
	private PlayVideoListAdapter mVideoListAdapter;
	/**
	 * True when no page request is pending; onRefresh and onLoadMore send a new request only while
	 * it is true, and onLoad sets it back.
	 */
	private boolean isLoadingFinish = true;

	/**
	 * Page number kept as a string and sent to the model as is; "1" means the list is being
	 * replaced rather than extended.
	 */
	private String page = "1";
	private String mTitle;
	private boolean isGotoNext = false;
	private ImageView mVideoImg;
	private TextView mPayIntro;
	//旧的登录状态
	private static boolean userOldLoginStatus = false;

	@Override
	public void onDataFinish(Bundle savedInstanceState) {
		super.onDataFinish(savedInstanceState);
		userOldLoginStatus= ContextApplication.getApp().isUserLogin();
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		try {
			mTitle = getIntent().getStringExtra("name");
		}catch (Exception e){}
		if(TextUtils.isEmpty(mTitle)){
			mTitle = "付费视频";
		}
		mTitleView.setText(mTitle);

		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mHeaderView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_video_list_header, null);
		mVideoImg = (ImageView)mHeaderView.findViewById(R.id.ivVideoImg);
		mPayIntro = (TextView)mHeaderView.findViewById(R.id.tvPayIntro);
		mPayIntro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PayVideoListActivity.this,WisdomWebViewActivity.class);
				WebEntity entity = new WebEntity();
				entity.setContentUrl(ServerConfig.url("/Video/detail"));
				entity.setTitle(mTitle);
				intent.putExtra("parcelable", entity);
				startActivity(intent);
				isGotoNext = true;
			}
		});
		ViewGroup.LayoutParams lParams = mVideoImg.getLayoutParams();
		// Sizes the banner to the full screen width at a 2:1 ratio, e.g. 1080 px wide gives 540 px
		// high.
		int width = AndroidUtils.getDisplayMetrics(this).widthPixels;
		lParams.height = width / 2;
		lParams.width = width;
		mVideoImg.setLayoutParams(lParams);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				isGotoNext = true;
				// Subtracts two header rows from the tapped position so pos indexes mVideoList,
				// e.g. a tap on position 5 stores index 3 for onActivityResult.
				pos = position -2;
				PayVideoEntity entity = (PayVideoEntity) parent
						.getItemAtPosition(position);
				if (entity != null && entity.getId() != null) {
					Intent autoIntent = new Intent();
					// Before the player opens, broadcasts a pause command with the action and
					// extra that the platform music service listens for.
					autoIntent.setAction("com.android.music.musicservicecommand.pause");
					autoIntent.putExtra("command", "pause");
					sendBroadcast(autoIntent);
					Intent intent = new Intent().setClass(
							PayVideoListActivity.this,
							PayVideoPlayerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("parcelable", entity);
					intent.putExtras(bundle);
					startActivityForResult(intent,REQUEST_CODE);
				}
			}
		});

		if (mVideoListAdapter == null) {
			mVideoListAdapter = new PlayVideoListAdapter(mVideoList, this);
			mListView.setAdapter(mVideoListAdapter);
			mLoadDataView.setContentView(mListView);
			mLoadDataView.setState(0);
			// The reload action starts again from page 1 and clears the pending flag itself,
			// because it calls the model directly instead of going through onRefresh.
			mLoadDataView.setReLoadListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mLoadDataView.setState(0);
					isLoadingFinish=false;
					page="1";
					getModel().getVideoList(page);
				}
			});
		}
		mListView.setPullRefresh();
	}

	@Override
	public int getContentView() {
		return R.layout.activity_pay_video_list;
	}

	@Override
	public IModel initModel() {
		return new PayVideoModel(this);
	}

	/**
	 * 视频列表回调
	 */
	public void getVideoCallback(ArrayList<PayVideoEntity> videoList) {
		// Clears the pending flag and stops both list indicators first, so they reset even when
		// the code below returns early.
		onLoad();
		mLoadDataView.setState(2);
		// On page 1, a null or empty result shows load state 1 and returns before clearing, so
		// rows already in the list stay. Otherwise the old rows are replaced.
		if (page.equals("1")) {
			if (videoList == null || videoList.size() == 0) {
				mLoadDataView.setState(1);
				return;
			}
			mVideoList.clear();
		} else {
			// On later pages an empty result shows a toast, while null is ignored; in both cases
			// the page counter stays advanced.
			if (videoList != null && videoList.size() == 0) {
				CToast.showToast(this, getString(R.string.toast_no_more_data));
			}
		}
		if (videoList != null) {
			mVideoList.addAll(videoList);
			// Adds mHeaderView only while the list has at most one header, so repeated callbacks
			// never attach it twice.
			if (mListView.getHeaderViewsCount() <= 1) {
				mListView.addHeaderView(mHeaderView);
			}
			if (mVideoListAdapter == null) {
				mVideoListAdapter = new PlayVideoListAdapter(mVideoList, this);
				mListView.setAdapter(mVideoListAdapter);
			} else {
				mVideoListAdapter.notifyDataSetChanged();
			}
		}
	}

	public void getVideoImgCallback(String headerImg){
		ICUtils.loadImage(headerImg,mVideoImg);
	}

	@Override
	protected void onResume() {
		isGotoNext = false;
		// The list reloads only when the user was logged out on creation and is logged in now.
		// userOldLoginStatus is static; it is set in onDataFinish and here after the reload.
		if(!userOldLoginStatus&&ContextApplication.getApp().isUserLogin()){
			userOldLoginStatus = true;
			//判断登陆状态是否发生改变，如果有改变则重新刷新数据
			if(mVideoListAdapter==null){
				mVideoListAdapter = new PlayVideoListAdapter(mVideoList, this);
				mListView.setAdapter(mVideoListAdapter);
			}
			mListView.setPullRefresh();
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		if (!isGotoNext) {

		}
		// Resets the pending flag and stops the indicators when the screen leaves the foreground.
		onLoad();
		super.onPause();
	}

	private static int pos=0;
	private final String TAG = "PayVideoListActivity";
	private final int REQUEST_CODE = 17;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UinLog.e(TAG,resultCode+"  code  "+requestCode);
		// Acts only for a player opened from this screen that returned code 2. It turns an unpaid
		// "0" entry into paid "1" at the index saved on tap, then redraws the rows.
		if(resultCode==2&&requestCode==REQUEST_CODE){
			if(mVideoList.get(pos).getIsPay().equals("0")){
				mVideoList.get(pos).setIsPay("1");
				if(mVideoListAdapter!=null){
					mVideoListAdapter.notifyDataSetChanged();
				}else{
					mVideoListAdapter = new PlayVideoListAdapter(mVideoList, this);
					mListView.setAdapter(mVideoListAdapter);
				}
			}
		}
	}
	@Override
	public void onRefresh() {
		if(isLoadingFinish){
			isLoadingFinish=false;
			page="1";
			getModel().getVideoList(page);

		}else{
			// A request is already pending, so this only stops the indicators through onLoad and
			// sends no new request.
			onLoad();
		}
	}

	@Override
	public void onLoadMore() {
		if(isLoadingFinish){
			isLoadingFinish=false;
			// Advances the page before sending the request, e.g. "2" becomes "3"; page 1 is
			// requested again only through refresh or reload.
			page=(Integer.parseInt(page)+1)+"";
			getModel().getVideoList(page);
		}else{
			onLoad();
		}

	}

	private void onLoad() {
		isLoadingFinish=true;
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	public void back(View view) {
		finish();
	}
}
