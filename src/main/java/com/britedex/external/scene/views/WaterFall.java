/*
 * Lays out album entries in two columns inside a scroll view, appending each entry to the column
 * with the lowest estimated height, and asks a listener for more data when the user scrolls near
 * the end. Calls go in order: initWaterFall builds the columns, setup renders the first list, and
 * addItem(List) appends later pages. Each entry is inflated, its height estimated from its width
 * and height strings and its description length, and then posted to AddItemHandler, which attaches
 * it and starts loading its image through the activity's ImageFetcher. A finger release near the
 * end schedules DelayHandler, which compares the scroll position with the tallest estimated column
 * before calling loadMoreItem.
 */
package com.britedex.external.scene.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britedex.external.scene.ac.ICAlbumActivity;
import com.britedex.external.scene.ac.ImageDetailActivity;
import com.britedex.external.scene.entity.AlbumData;
import com.britedex.external.scene.entity.BigImage;
import com.britedex.external.scene.utils.Screen;
import com.britedex.external.scene.utils.ShareInfo;
import com.britedex.external.scene.utils.Tools;
import com.icity.activity.R;
import com.icity.bitmap.util.ImageFetcher;
import com.icity.bitmap.util.RecyclingImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WaterFall extends MtScrollView {

	public List<AlbumData> getAlbumList() {
		return albumList;
	}

	/**
	 * List position of the first entry not yet inflated; setup resets it to 0, and each page
	 * render moves it to the list's size.
	 */
	private int currentIndex = 0;

	private int colCount;
	private int colWidth;
	/**
	 * Estimated pixel height per column, summed from setAddMsg estimates rather than measured
	 * layout; it drives both the column choice and the load-more check.
	 */
	private int[] colHeight;
	private int[] bomLineIndex;
	private int[]currentBomLineIndex;
	private LinearLayout containerLayout;
	private ArrayList<LinearLayout> colLayoutArray;

	RecyclingImageView itemImageView;
	/**
	 * The album screen this view sits in; held per view, not statically, so a closed screen is not
	 * kept, and the handlers read it through their WaterFall.
	 */
	private ICAlbumActivity activity;
	private List<AlbumData> albumList;
	private List<BigImage> bigImages;
	private boolean isFirstPage;
	private LayoutInflater inflater;

	private DelayHandler delayHandler;
	
	private AddItemHandler addItemHandler;

	public WaterFall(Context context) {
		super(context);
		init();
	}

	public WaterFall(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WaterFall(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		delayHandler = new DelayHandler(this);
		addItemHandler = new AddItemHandler(this);
		activity = (ICAlbumActivity) this.getContext();
	}

	/**
	 * Must run once before setup: it sets colCount, which setup uses to size the height arrays,
	 * and it creates colLayoutArray, which addItem and remove index. Example: a screen 1080 pixels
	 * wide gives two columns of 540.
	 */
	public void initWaterFall() {

		colCount = 2;
		screenWidth = Tools.getScreenInfo(activity).getWidth();
		colWidth = screenWidth / colCount;
		colLayoutArray = new ArrayList<LinearLayout>();
		containerLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		addView(containerLayout, layoutParams);

		for (int i = 0; i < colCount; i++) {

			LinearLayout colLayout = new LinearLayout(getContext());
			LinearLayout.LayoutParams colLayoutParams = new LinearLayout.LayoutParams(
					colWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			colLayout.setPadding(2, 2, 2, 2);
			colLayout.setOrientation(LinearLayout.VERTICAL);

			containerLayout.addView(colLayout, colLayoutParams);
			colLayoutArray.add(colLayout);

		}

	}
	/**
	 * Empties the columns but leaves colHeight, albumList and currentIndex unchanged; setup resets
	 * those.
	 */
	public void remove() {
		for (int i = 0; i < colLayoutArray.size(); i++) {
			colLayoutArray.get(i).removeAllViews();
		}

	}
	/**
	 * Copies the given list, so later changes to the caller's list do not reach albumList, then
	 * renders the whole copy as the first page with all counts reset to zero.
	 */
	public void setup(List<AlbumData> list) {
		
		this.currentIndex = 0;
		
		this.colHeight = new int[this.colCount];
		this.currentBomLineIndex=new int[this.colCount];
		this.bomLineIndex=new int[this.colCount];
		albumList = new ArrayList<AlbumData>();
		for (AlbumData albumData : list) {
			albumList.add(albumData);
		}
		addNextPageContent(true);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// Example: container 3000 high, view 1600 high and scroll 1390 give 3000 <= 3010, so the
		// delayed check is scheduled.
		case MotionEvent.ACTION_UP:
			// Near the bottom: check again shortly whether the next page should be loaded
			if ((getChildAt(0).getMeasuredHeight()) <= (getHeight() + getScrollY())+20) {
				delayHandler.sendMessageDelayed(delayHandler.obtainMessage(), 200);
			}
			
			if(getScrollY()<=0){
			}
			
			break;
		}
		return super.onTouchEvent(ev);
	}
	private void addItem(View child, int height) {

		itemImageView = (RecyclingImageView) child.findViewById(R.id.album_item_iv);
		ViewTreeObserver vto = child.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
			}
		});
		// Append to the currently shortest column
		int index = getMinHeightColIndex();
		colLayoutArray.get(index).addView(child);
		colHeight[index] += height;
		// These counters only advance for pages added through addItem(List), because setup passes
		// true.
		if (!isFirstPage) {
			bomLineIndex[index] = bomLineIndex[index] + 1;
			currentBomLineIndex[index] = currentBomLineIndex[index] + 1;
		}
	}
	private void addNextPageContent(boolean isFirstPage) {
		this.isFirstPage = isFirstPage;
		// Starts at currentIndex, so a later page inflates only the newly appended entries and
		// earlier views keep their places.
		for (int index = currentIndex; index < albumList.size(); index++) {
			final AlbumData albumData = albumList.get(index);

			bigImages = albumData.getImages();

			View child = inflater.inflate(R.layout.ictity_scene_album_item, null);
			// Tags record the list position: the item view holds it as a string, the share box and
			// the image view as an Integer, and the click listeners parse it back.
			child.setTag(index + "");
			TextView tv = (TextView) child.findViewById(R.id.album_item_tv);
			CheckBox sharedCheck = (CheckBox) child.findViewById(R.id.album_item_shared_check);
			CheckBox favourCheck = (CheckBox) child.findViewById(R.id.album_item_favour_check);
			// Likes are display only: the box is checked for a nonzero count and disabled so taps
			// cannot toggle it.
			favourCheck.setChecked(albumData.getP_likes_cnt()!=0);
			favourCheck.setText(" "+albumData.getP_likes_cnt());
			favourCheck.setTag("favour"+index);
			favourCheck.setEnabled(false);
			sharedCheck.setTag(Integer.valueOf(index));
			sharedCheck.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int photoIndex = 0;
					try {
						// Any failure while parsing the tag or sharing is swallowed, so the tap
						// then does nothing.
						photoIndex = Integer.parseInt(v.getTag().toString());
						ShareInfo.share(activity, albumList.get(photoIndex)!=null?albumList.get(photoIndex).getDesc():"",
								albumData.getImage());
					} catch (Exception e) {
					}

				}
			});
			RecyclingImageView imageView = (RecyclingImageView) child.findViewById(R.id.album_item_iv);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The cast requires getImages to return an ArrayList; the extra named index
					// carries the album's list position.
					int photoIndex = Integer.parseInt(v.getTag().toString());
					bigImages = albumList.get(photoIndex).getImages();
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("images",
							(ArrayList<BigImage>) bigImages);
					intent.setClass(getContext(), ImageDetailActivity.class);
					intent.putExtra("index", photoIndex);
					getContext().startActivity(intent);
				}
			});

			if (albumList.get(index) != null) {
				tv.setText(albumList.get(index).getDesc() + "");
				// If the width or height is missing or not an integer, parsing throws before
				// setAddMsg, so the entry is never posted or shown and its image view gets no tag.
				try {
					String h = albumList.get(index).getHeight();
					String w = albumList.get(index).getWidth();
					setAddMsg(addItemHandler,child,imageView,  Integer.parseInt(w), Integer.parseInt(h),albumList.get(index).getDesc() + "",albumList.get(index).getImage());
					imageView.setTag(Integer.valueOf(index));

				} catch (Exception e) {
				}

			}
		}
		// Marks every current entry as rendered, including entries skipped above.
		this.currentIndex = albumList.size();
	}

	public void addItem(List<AlbumData> list) {
		for (AlbumData albumData : list) {
			albumList.add(albumData);
		}

		addNextPageContent(false);
	}

	

	/**
	 * Returns 0 while every column is empty; colHeight exists only after setup.
	 */
	private int getMaxColHeight() {
		int maxHeight = colHeight[0];
		for (int i = 1; i < colHeight.length; i++) {
			if (colHeight[i] > maxHeight) {
				maxHeight = colHeight[i];
			}
		}
		return maxHeight;
	}

	/**
	 * Ties go to the later column because of <=: with heights {0, 0} the first entry goes to
	 * column 1, and with {500, 500} the next one also does.
	 */
	private int getMinHeightColIndex() {
		int minHeightColIndex = 0;
		for (int i = 1; i < colHeight.length; i++) {
			if (colHeight[i] <= colHeight[minHeightColIndex]) {
				minHeightColIndex = i;
			}
		}
		return minHeightColIndex;
	}

	public interface LoadMoreListener {
		public void loadMoreItem();
	}

	public LoadMoreListener mlistener;
	int screenWidth;

	/**
	 * Per view, like activity above; it must be set before paging can start.
	 */
	public void setLoadMoerListener(LoadMoreListener listener) {
		mlistener = listener;
	}
	/**
	 * Carries one entry's view, image view, estimated height and image URL from setAddMsg to
	 * AddItemHandler in Message.obj.
	 */
	class Item{
		View view;
		ImageView imageView;
		int height;
		String url;
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public View getView() {
			return view;
		}
		public void setView(View view) {
			this.view = view;
		}
		public int getHeight() {
			return height;
		}
		public void setHeight(int height) {
			this.height = height;
		}
		public ImageView getImageView() {
			return imageView;
		}
		public void setImageView(ImageView imageView) {
			this.imageView = imageView;
		}
		
	}
	private void setAddMsg(final AddItemHandler addItemHandler,final View view,final RecyclingImageView imageView,int w,int h,String desc,String url){
		Screen sc = new Screen();
		sc.setViewSize("l", imageView,  w, h, 0.41666666F);
		// Estimated item height: scaled image height plus the lines needed for the description
		int descLines = (int) (getResources().getDimension(
				R.dimen.text_size_15) * (desc.length()) / (w * screenWidth / 480f)) + 1;
		// Example: screenWidth 1080 gives a factor of 2.25, so h 400 becomes 900; with a text size
		// of 30, 20 characters and w 300, descLines is 600 / 675, truncated to 0, plus 1, so the
		// height is 900 + 30 = 930.
		int height = (int) (h * (screenWidth / 480f)) + descLines
				* (int) getResources().getDimension(R.dimen.text_size_15);
		Message msgs = new Message();
		Item item = new Item();
		item.setView(view);
		item.setImageView(imageView);
		item.setHeight(height);
		item.setUrl(url);
		msgs.obj = item;
		msgs.what = 0;
		// The item is attached on a later turn of the handler's looper, not inside this call;
		// messages are posted in list order, so entries take their columns in that order.
		addItemHandler.sendMessage(msgs);
	}
	/**
	 * Built in init with the default Handler constructor, so it runs on the looper of the thread
	 * that created the WaterFall.
	 */
	private static class AddItemHandler extends Handler {

		private WeakReference<WaterFall> waterFallWR;

		private WaterFall waterFall;

		public AddItemHandler(WaterFall waterFall) {
			waterFallWR = new WeakReference<WaterFall>(waterFall);
			this.waterFall = waterFallWR.get();
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				Item item =(Item)msg.obj;
				// The view is placed using the estimated height, then the image is requested into
				// the item's image view; messages with other what values are ignored.
				waterFall.addItem(item.getView(), item.getHeight());
				ImageFetcher mImageFetcher = waterFall.activity.getImageFetcher();
				mImageFetcher.loadImage(item.getUrl(),item.getImageView());
				break;
			}

			super.handleMessage(msg);

		}

	}
	
	private static class DelayHandler extends Handler {

		private WeakReference<WaterFall> waterFallWR;

		private WaterFall waterFall;

		public DelayHandler(WaterFall waterFall) {
			waterFallWR = new WeakReference<WaterFall>(waterFall);
			this.waterFall = waterFallWR.get();
		}

		@Override
		public void handleMessage(Message msg) {

			// Checks again against the tallest estimated column with the same 20-pixel margin; for
			// example, scroll 1500 and height 1600 give 3100, which meets 3110 - 20, so
			// loadMoreItem is called.
			if (waterFall.getScrollY() + waterFall.getHeight() >= waterFall.getMaxColHeight()-20) {
				System.out.println("添加下一页内容");
				waterFall.mlistener.loadMoreItem();
			}else if(waterFall.getScrollY()==0){
			}
			super.handleMessage(msg);

		}

	}


}
