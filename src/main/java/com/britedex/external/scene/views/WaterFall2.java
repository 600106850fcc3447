/*
 * Lays out album entries in two vertical columns inside a scroll view, always appending each new
 * item to whichever column is currently shortest. setup builds the container and column layouts
 * and lays out the first batch, and addItem(List) appends later batches. For each entry,
 * addNextPageContent inflates an item view, starts its image load and posts the view to
 * AddItemHandler, which then calls addItem(View) to pick a column and update the running column
 * heights. When a touch is released at the bottom, DelayHandler checks 200 ms later whether the
 * view is within 20 pixels of the tallest column and, if so, asks the static listener for more
 * items. setup must run before addItem(List), because it creates the list and arrays that the
 * later call uses.
 */
package com.britedex.external.scene.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britedex.external.scene.entity.AlbumData;
import com.britedex.external.scene.utils.Tools;
import com.icity.activity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 瀑布流
 * 
 */
public class WaterFall2 extends MtScrollView {

    /**
     * Number of columns; setup sets it to 2, and it sizes colHeight, both bottom-line arrays and
     * the column layouts.
     */
    private int colCount;

    /** 每页图片的数量 */
    private int pageCount;

    /** 当前加载内容的页数 */
    private int currentPage;

    /** 当前屏幕宽度 */
    int screenWidth;

    /** 每列的宽度 */
    private int colWidth;

    /** 每列的高度 */
    private int[] colHeight;

    /** 底部线的位置 */
    private int[] currentBomLineIndex;

    /** 底部线的位置 */
    private int[] bomLineIndex;

    /** 列的展示 */
    private ArrayList<LinearLayout> colLayoutArray;

    private LinearLayout containerLayout;

    /** 是否是第一页 */
    private boolean isFirstPage;

    private LayoutInflater inflater;

    private List<AlbumData> albumList;

    /**
     * Running total of entries received across all batches; together with pageCount it gives the
     * index range of the latest batch in albumList.
     */
    private int capacity = 0;

    private DelayHandler delayHandler;

    private AddItemHandler addItemHandler;

    /**
     * Image view of the item placed last; each addItem(View) call overwrites it.
     */
    FlowingView flowingView;

    /**
     * 
     * 加载更多的回调
     * 
     */
    public interface LoadMoreListener {
        /**
         * 
         * 加载更多内容
         * 
         */
        public void loadMoreItem();
    }

    /**
     * Static, so every instance shares the one listener, and the last setLoadMoerListener call
     * wins; DelayHandler calls it with no null check, so it must be set before a load-more check
     * can pass.
     */
    public static LoadMoreListener mlistener;

    public WaterFall2(Context context) {
        super(context);
        init();
    }

    public WaterFall2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterFall2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 
     * 初始化
     * 
     */
    private void init() {
        // Both handlers below are built without a looper argument, so they bind to the looper of
        // the thread running the constructor, normally the main thread.
        this.inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        delayHandler = new DelayHandler(this);
        addItemHandler = new AddItemHandler(this);
    }

    /**
     * 
     * 设置数据
     * 
     * @param data
     */
    public void setup(List<AlbumData> data) {
        // The context must be an Activity, or this cast throws ClassCastException.
        screenWidth = Tools.getScreenInfo((Activity) getContext()).getWidth();
        colCount = 2;
        pageCount = data.size();
        // Adds to the total rather than resetting it, so indexes keep counting from any entries
        // added earlier.
        capacity += pageCount;
        // Integer division, so an odd width drops one pixel, e.g. screenWidth 1081 gives colWidth 540 and
        // 1080 pixels across both columns.
        colWidth = screenWidth / colCount;
        // New int arrays start at zero, so both columns begin empty and column 0 gets the first
        // item.
        colHeight = new int[colCount];
        currentBomLineIndex = new int[colCount];
        bomLineIndex = new int[colCount];

        colLayoutArray = new ArrayList<LinearLayout>();

        containerLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The container becomes the scroll view's first child, which onTouchEvent measures through
        // getChildAt(0).
        addView(containerLayout, containerParams);

        LinearLayout colLayout;
        LinearLayout.LayoutParams colParams;
        for (int i = 0; i < colCount; i++) {
            colLayout = new LinearLayout(getContext());
            colParams = new LinearLayout.LayoutParams(colWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            colLayout.setPadding(2, 2, 2, 2);
            colLayout.setOrientation(LinearLayout.VERTICAL);
            containerLayout.addView(colLayout, colParams);
            colLayoutArray.add(colLayout);
        }
        // Entries are copied into a new list, so later batches append here without touching the
        // caller's list.
        albumList = new ArrayList<AlbumData>();

        for (AlbumData item : data) {
            albumList.add(item);
        }
        // true marks the first page, so addItem(View) leaves the bottom-line counters unchanged
        // for these items.
        addNextPageContent(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // True when the visible bottom has reached the content bottom, e.g. content 2000,
                // height 1200, scrollY 800 gives 2000 <= 2000.
                if (this.getChildAt(0).getMeasuredHeight() <= this.getHeight() + this.getScrollY()) {
                    // The final decision is deferred 200 ms to DelayHandler, which compares
                    // against the tallest column rather than the container height.
                    delayHandler.sendMessageDelayed(delayHandler.obtainMessage(), 200);
                }
                break;
            default:
                break;
        }
        // The event still goes to the superclass, so scrolling works whether or not a check was
        // posted.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldl, int oldt) {
        super.onScrollChanged(scrollX, scrollY, oldl, oldt);
    }

    /**
     * 
     * 添加到瀑布流
     * 
     * @param view
     */
    private void addItem(View view) {
        // getViewHeight on this image view is the amount the chosen column grows by.
        flowingView = (FlowingView) view.findViewById(R.id.album_item_iv);
        // The comparison is strict, so ties go to the lower index: heights [300, 300] pick column
        // 0, and [500, 300] pick column 1.
        int minHeightColIndex = getMinHeightColIndex();
        LinearLayout addItemContainer = colLayoutArray.get(minHeightColIndex);
        addItemContainer.addView(view);
        colHeight[minHeightColIndex] += flowingView.getViewHeight();
        // The image view receives the column's new bottom edge, its cumulative height after this
        // item.
        flowingView.setFootHeight(colHeight[minHeightColIndex]);
        if (!isFirstPage) {
            // Items from later batches also count per column, so each counter is that column's
            // item total beyond the first page.
            bomLineIndex[minHeightColIndex]++;
            currentBomLineIndex[minHeightColIndex]++;
        }
    }

    /**
     * 
     * 加载内容
     * 
     * @param isFirstPage
     */
    private void addNextPageContent(boolean isFirstPage) {
        this.isFirstPage = isFirstPage;
        // Covers the batch handed in last, the indexes capacity - pageCount up to capacity; pages
        // of 10 then 5 give indexes 10 to 14 on the second call.
        for (int i = capacity - pageCount; i < capacity; i++) {
            View albumViewItem = inflater.inflate(R.layout.ictity_scene_album_item_2, null);
            TextView tv = (TextView) albumViewItem.findViewById(R.id.album_item_tv);
            FlowingView tempFlowingView = (FlowingView) albumViewItem.findViewById(R.id.album_item_iv);
            // Each image view gets its index in albumList and the column width.
            tempFlowingView.setParma(i, colWidth);
            // Null entries get no text, image or message, so no view is placed and no column
            // height changes for them.
            if (albumList.get(i) != null) {
                tv.setText(albumList.get(i).getDesc() + "");
                tempFlowingView.setAlbumData(albumList.get(i));
                tempFlowingView.loadImage();
                // Message what 0 carries the view; AddItemHandler places it on a later pass of the
                // looper, in posting order.
                addItemHandler.sendMessage(addItemHandler.obtainMessage(0, albumViewItem));
            }
        }
        // Counts the calls, one for setup and one per later batch.
        currentPage++;
    }

    /**
     * 
     * 添加图片
     * 
     * @param data
     */
    public void addItem(List<AlbumData> data) {
        // The page size becomes this batch's size, so the page loop lays out just this batch.
        pageCount = data.size();
        // With pageCount updated first, capacity - pageCount in addNextPageContent is the index of
        // this batch's first entry.
        capacity += pageCount;

        for (AlbumData item : data) {
            albumList.add(item);
        }
        // false makes addItem(View) bump the bottom-line counters for this batch.
        addNextPageContent(false);
    }

    /**
     * 
     * 获取列表高度
     * 
     * @return int
     */
    private int getMaxColHeight() {
        // Returns the tallest column's height, e.g. [500, 820] gives 820; DelayHandler uses it as
        // the content bottom.
        int maxHeight = colHeight[0];
        for (int i = 1; i < colHeight.length; i++) {
            if (colHeight[i] > maxHeight) {
                maxHeight = colHeight[i];
            }
        }
        return maxHeight;
    }

    /**
     * 
     * 获取最小底部列的位置
     * 
     * @return int
     */
    private int getMinHeightColIndex() {
        // Scans from index 1 against the best index so far, e.g. [640, 410] gives 1.
        int minHeightColIndex = 0;
        for (int i = 1; i < colHeight.length; i++) {
            if (colHeight[i] < colHeight[minHeightColIndex]) {
                minHeightColIndex = i;
            }
        }
        return minHeightColIndex;
    }

    /**
     * 
     * Handler
     * 
     */
    private static class DelayHandler extends Handler {

        private WeakReference<WaterFall2> waterFallWR;

        private WaterFall2 waterFall;

        public DelayHandler(WaterFall2 wf) {
            waterFallWR = new WeakReference<WaterFall2>(wf);
            // The view is read from the reference once, here, and used directly in handleMessage.
            waterFall = waterFallWR.get();
        }

        @Override
        public void handleMessage(Message msg) {
            // 表示当前可见状态
            if (waterFall.getScrollY() + waterFall.getHeight() >= waterFall.getMaxColHeight() - 20) {
                System.out.println("添加下一页内容");
                // 添加下一页内容
                mlistener.loadMoreItem();
            } else if (waterFall.getScrollY() == 0) {
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 
     * Handler
     * 
     */
    private static class AddItemHandler extends Handler {

        private WeakReference<WaterFall2> waterFallWR;

        private WaterFall2 waterFall;

        public AddItemHandler(WaterFall2 wf) {
            waterFallWR = new WeakReference<WaterFall2>(wf);
            waterFall = waterFallWR.get();
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what 0, sent by addNextPageContent, is handled; any other message is passed on
            // untouched.
            switch (msg.what) {
                case 0:
                    View view = (View) msg.obj;
                    // Calls the View overload, which picks the shortest column and adds the view
                    // there.
                    waterFall.addItem(view);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 
     * 设置加载更多的回调
     * 
     * @param l
     */
    public static void setLoadMoerListener(LoadMoreListener l) {
        // Static, so this replaces the listener for every WaterFall2 instance.
        mlistener = l;
    }
}
