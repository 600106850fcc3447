/*
 * Implements a horizontal strip of items that scrolls endlessly. One set of item views is inflated
 * three times side by side, and the view scrolls inside that strip. setData builds the copies and,
 * on the next pre-draw, scrolls to the start of the middle copy. Touches go to onTouchEvent, which
 * drags with scrollBy; on release, resetPosition snaps to a child boundary through the Scroller
 * that computeScroll animates. When the offset leaves the range from zero to twice the start
 * offset, onScrollChanged jumps back to the start, which shows the same items. After a snap, a
 * changed center child is reported to the SelectListener and recolored.
 */
package com.britedex.icity.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.icity.activity.R;

/**
 * Subclasses supply the items through getChildLayoutResource or getChildViewLayout; computeScroll
 * casts every child to TextView, so each item view must be one.
 */
public abstract class CycleSlideView extends LinearLayout {
    private final String TAG = "CycleSlideView";

    /**
     * Number of copies, and also the default number of children shown at once; initChildView gives
     * each item a third of the view width.
     */
    public final int COUNT = 3; // 该容器将子视图复制了三份,第二份为原始视图，即初始视图
    private int mAllCount = 0; // 总的子类视图个数
    /**
     * Items per copy: a layout with 4 items gives 12 children and mCount 4. Touch handling is
     * skipped when this is 1.
     */
    private int mCount = 0; // 子视图的有效个数,即显示出来的子类个数

    /**
     * X of the previous touch event; each move scrolls by the difference from it.
     */
    private float mLastPos = 0;
    private int mChildWidth = 0; // 子视图宽度
    private int mShowChildCount = 0;
    private SelectListener mSelectListener = null;
    /**
     * Center index recorded on ACTION_DOWN and compared after the snap to decide whether the
     * selection changed.
     */
    private int mCenterIndex = 0;
    private DisplayMetrics mDisplayMetrics = null;
    /**
     * Offset of the middle copy's first child, e.g. 300 px × 4 items = 1200.
     */
    private int mScrollInitPos = 0; // 初始位置
    private boolean mMoveTouchEnable = true; // 滑动事件是否可用
    private LayoutInflater mLayoutInflater = null;
    private Scroller mScroller = null;
    /**
     * Last touch event seen, used to re-anchor mLastPos after a wrap jump.
     */
    private MotionEvent mMotionEvent = null;
    /**
     * Set by resetPosition so that computeScroll checks the selection once, after the snap
     * animation ends.
     */
    private boolean mIsRestPosition = false;
    /**
     * True from a drag of more than 5 px until 500 ms after release; child clicks are ignored
     * meanwhile.
     */
    private boolean mIsScrolling = false;


    /**
     * Does not call initData, so this constructor creates neither the default listener nor the
     * scroller and inflater; initViewFinish creates the last two.
     */
    public CycleSlideView(Context context) {
        super(context);
    }

    public CycleSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    @SuppressLint("NewApi")
    public CycleSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData();
    }

    /**初始化完成调用*/
    public void initViewFinish(){
        // Re-running init picks up an override of getShowChildCount and creates a fresh Scroller
        // and inflater.
        init();
    }

    /**
     * 初始化相关数据
     */
    private void initData(){
        mSelectListener = new SimpleSelectListener();
        init();
    }

    private void init() {

        setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        setLayoutParams(lp);
        mScroller = new Scroller(getContext());

        mLayoutInflater = LayoutInflater.from(getContext());
        mShowChildCount = getShowChildCount();
        mDisplayMetrics = getDisplayMetrics();
    }

    /**
     * 初始化View结束后设置数据
     *
     * */
    public void setData(){
        // Must run after layout: getChildWidth divides getWidth by the show count, so a zero width
        // leaves mScrollInitPos at zero.
        initChildView();
        mAllCount = getChildCount();
        mCount = mAllCount / COUNT;
        // With 4 items and a 900 px view the child width is 300, so the start offset is 1200 and
        // the middle copy's first item sits at the left edge.
        mScrollInitPos =  getChildWidth() * mCount;
        setInvokeWithCreateView();
    }

    public int getShowChildCount(){
        return COUNT;
    }

    /**
     * Each pass gets a fresh item layout and moves its children into this view. Index 0 is always
     * taken because removing a child shifts the next one down. Each item gets its in-copy position
     * j as tag and click index, so identical items in different copies share a tag.
     */
    protected void initChildView(){
        removeAllViews();
        for (int i = 0; i < COUNT; i++) {
            // 添加子View到容器中,若xml没有定义，通过代码生成
            LinearLayout childLayout = null;
            if (getChildLayoutResource() != 0){
                childLayout = (LinearLayout) mLayoutInflater.inflate(getChildLayoutResource(), null);
            }else{
                childLayout = getChildViewLayout();
            }
            if (childLayout != null){
                childLayout.setGravity(Gravity.CENTER_VERTICAL);
                int childCount = childLayout.getChildCount();
                int rWidth = getRealWidth();
                for (int j = 0; j < childCount; j++) {
                    View view = childLayout.getChildAt(0);
                    if (view != null){
                        LinearLayout layout = (LinearLayout) view.getParent();
                        layout.removeView(view);
                        // The item's own params are reused, so it must carry
                        // LinearLayout.LayoutParams.
                        LinearLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
                        lp.width = rWidth / COUNT;
                        lp.gravity = Gravity.CENTER_VERTICAL;
                        lp.height = LayoutParams.FILL_PARENT;
                        view.setLayoutParams(lp);
                        view.setOnClickListener(new ChildClickListener(j));
                        view.setTag(j);
                        addView(view);
                    }
                }
            }
        }
    }

    private int getRealWidth(){
        return getWidth();
    }

    /**
     * 当用户没有定义XML布局文件是，需要返回一个LinearLayout对象，其参数通过代码调整
     *
     * */
    protected LinearLayout getChildViewLayout(){
        return null;
    }

    protected int getChildLayoutResource(){
        return 0;
    }

    /**
     * 在真正的View创建完成后开始执行方法
     * */
    private void setInvokeWithCreateView(){
        // Before the next frame is drawn the children are laid out, so createViewFinish can scroll
        // to the middle copy; the listener then removes itself and returns true so that frame is
        // still drawn.
        final ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        if (viewTreeObserver != null){
            viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    createViewFinish();

                    // 删除该监听器
                    ViewTreeObserver vto = getViewTreeObserver();
                    if (vto != null){
                        vto.removeOnPreDrawListener(this);
                    }
                    return true;
                }
            });
        }
    }

    protected void createViewFinish() {
        setScrollPos(mScrollInitPos);
    }

    /**
     * 触屏后可能存在部分模块依然生效
     * @Descrip 重载onInterceptTouchEvent方法使得事件不往子view传输，而直接使用onTouchEvent的返回值作为touch事件的返回值。
     *          onInterceptTouchEvent和onTouchEvent的作用是不一样的。onTouchEvent是消费事件，onInterceptTouchEvent则是消费整个事务序列，
     *          比如你重载了onInterceptTouchEvent返回false，那么后续的move、up事件都不会执行了， 而只有down事件会被父控件的onTouchEvent消费。而我们这么做是拦截了DOWN 事件
     *          其子view以及本身不会再去处理。也即所有的子view无法被选中。
     * */
    public boolean onInterceptTouchEvent(MotionEvent event){
        // Returning true routes each touch sequence to this view's onTouchEvent instead of to the
        // children.
        return true;
    }

    /**
     * Gate for all touch handling, unlike mMoveTouchEnable, which only stops dragging.
     */
    private boolean isCanScroll = true;
    /**
     * 修改是否可滚动
     * */
    public void setCanScroll(boolean canScroll){
        this.isCanScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches are ignored after setCanScroll(false) or when each copy holds one item; true is
        // still returned so the sequence stays with this view.
        if (isCanScroll && mCount != 1) {
            mMotionEvent = ev;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // getCenterIndex also stores the index, so mCenterIndex holds the selection
                    // from before this drag.
                    mCenterIndex = getCenterIndex();
                    mLastPos = (int) ev.getX();

                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    if (mMoveTouchEnable) {
                        float distance = ev.getX() - mLastPos;
                        mLastPos = ev.getX();

                        if (Math.abs(distance) > 5 && !mIsScrolling) {
                            mIsScrolling = true;
                        }

                        // The negated distance makes content follow the finger: moving right by 20
                        // px lowers the offset by 20.
                        scrollBy((int) -distance, 0);
                    }

                    break;
                }

                case MotionEvent.ACTION_UP: {
                    // A drag blocked by setScrollEnable(false) still snaps here.
                    resetPosition();
                    break;
                }
            }
            // Asks ancestors not to intercept the rest of this sequence, so an enclosing scrolling
            // container cannot take over the drag.
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        return super.dispatchTouchEvent(ev);
    }

    protected void clickEnable(boolean isClickable){
        setClickable(isClickable);
    }

    public View getChild(int index) {
        return getChildAt(index);
    }

    public int getCenterIndex() {
        // Children left of the viewport plus half the show count: offset 1350 with width 300 gives
        // 4 + 1 = 5. Needs a nonzero child width.
        mCenterIndex = getScrollX() / getChildWidth() + mShowChildCount / 2;

        return mCenterIndex;
    }

    public int getRealCenterIndex() {
        int centerIndex = getScrollX() / getChildWidth() + mShowChildCount / 2;

        // The tag is the position within one copy: child 5 with 4 items per copy has tag 1.
        return (Integer) getChild(centerIndex).getTag();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // With a start of 1200, reaching 2400 lands on the third copy's first item, and jumping
        // back to 1200 shows the identical item of the middle copy. The inner scrollTo re-enters
        // this method with 1200, which is in range, so the recursion stops there.
        if (l >= mScrollInitPos * 2 || l < 0){
            initScrollPos();
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 使得左右滑动为无限滚动
     * @Param l 左右方向，t 上下方向,oldl,oldt前一次滑动位置
     * */
    protected void rearrangeChildView(int l, int t, int oldl, int oldt){
        // Rotates children while no animated scroll runs. With width 300 and start 1200, an offset
        // of 1500 or more moves the first child to the end, and 900 or less moves the last child
        // to the front. Either way the offset returns to 1200, which keeps the visible items in
        // place.
        if (mScroller.isFinished()) {
            int alterChildEnd = mAllCount - 1;
            View preView = getChildAt(0);
            View lastView = getChildAt(alterChildEnd);

            int childWidth = getChildWidth();
            if (preView != null && l >= mScrollInitPos + childWidth) {
                moveFirstViewToEnd();
                initScrollPos();
            }

            if (lastView != null && l <= mScrollInitPos - childWidth) {
                moveEndViewToFirst();
                initScrollPos();
            }

        }
    }

    public void smoothScrollTo(int x, int y) {
        // dx uses x against scrollX and dy uses y against scrollY.
        int oldY = getScrollY();
        int oldX = getScrollX();
        int dx = x - oldX;
        int dy = y - oldY;

        smoothScrollBy(dx, dy);
    }

    /**
     * Starts the Scroller with its default duration; postInvalidate makes computeScroll run on a
     * coming frame, and computeScroll keeps the animation going.
     */
    public void smoothScrollBy(int dx, int dy) {
        int oldY = getScrollY();
        int oldX = getScrollX();
        // startScroll takes the start x first.
        mScroller.startScroll(oldX, oldY, dx, dy);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // An idle Scroller with a pending reset means the snap just ended.
        if (mScroller.isFinished()) {
            if (mIsRestPosition){
                mIsRestPosition = false;
                int preCenterIndex = mCenterIndex;
                int currentCenterIndex = getCenterIndex();
                // A drag that snaps back to the child recorded on ACTION_DOWN reports nothing and
                // leaves the colors unchanged.
                if (currentCenterIndex != preCenterIndex){
                    mSelectListener.onSelectChanged(currentCenterIndex, getChild(currentCenterIndex));

                    for (int i = 0; i < getChildCount(); i++){
                        TextView tempTv = (TextView) getChild(i);
                        if (i == currentCenterIndex){
                            // 中间显示白色
                            tempTv.setTextColor(getContext().getResources().getColor(R.color.white));
                            // 选中设置跑马灯
                            tempTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        }else{
                            // 非中间显示中灰色
                            tempTv.setTextColor(getContext().getResources().getColor(R.color.radio_small_text));
                            // 取消跑马灯
                            tempTv.setEllipsize(TextUtils.TruncateAt.END);
                        }
                    }
                }
            }
        } else {
            // Each frame applies the Scroller's current position, which also passes through the
            // wrap check in onScrollChanged, and posts another invalidate until the animation
            // ends.
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                postInvalidate();
            }

            super.computeScroll();
        }
    }

    public int[] getWindowLocation(int index){
        int location[] = new int[2];
        // Out-of-range indexes yield {0, 0}; otherwise the result is the child's top-left corner
        // in window coordinates.
        if (index < 0 || index >= getChildCount()){
            return location;
        }
        getChild(index).getLocationInWindow(location);

        return location;
    }

    /**
     * 将第一个View拖到最后
     */
    protected void moveFirstViewToEnd() {
        View preView = getChildAt(0);
        if (preView != null){
            removeViewAt(0);
            addView(preView);
        }
    }

    /**
     * 将最后一个View调到第一位置
     */
    protected void moveEndViewToFirst() {
        // Uses mAllCount rather than the live child count, so it relies on setData having run.
        View lastView = getChildAt(mAllCount - 1);
        if (lastView != null){
            removeViewAt(mAllCount - 1);
            addView(lastView, 0);
        }

    }

    private void initScrollPos(){
        // 防止由于速度过快出现乱滚动BUG，当前点击点为最后位置
        setPreviousClickPos();

        // 回到初始位置
        setScrollPos(mScrollInitPos);

    }

    private void setPreviousClickPos(){
        if (mMotionEvent != null) {
            //  Motion 还是原始的Motion事件没有改变,所以需要改变其位置
            mLastPos = mMotionEvent.getX();
        }
    }


    private void setScrollPos(int pos){
        scrollTo(pos, 0);
    }

    protected int getAllCount() {
        return mAllCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The total strip width, e.g. 300 × 12 = 3600, replaces the width spec; a plain size has
        // no mode bits, so MeasureSpec reads it as UNSPECIFIED with that size.
        widthMeasureSpec = getChildWidth() * mAllCount;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void resetPosition() {
        // Snaps to the nearest boundary, rounding an exact half down. With width 300, offset 1350
        // moves by -150 to 1200, and 1400 moves by 100 to 1500.
        mIsRestPosition = true;

        int curScrollWidth = getScrollX();
        int childWidth = getChildWidth();
        // boundary is the offset of the child boundary at or left of the current offset. It is a
        // multiple of the child width.
        int chlNum = curScrollWidth / getChildWidth();
        int boundary = chlNum * getChildWidth();

        int scrollX = 0;
        if (curScrollWidth > boundary) {
            int dis = curScrollWidth - boundary;
            if (dis > childWidth / 2) {
                scrollX = childWidth - dis;
            } else {
                scrollX = -dis;
            }
        }

        // For the non-negative offsets that onScrollChanged allows, integer division never puts
        // boundary above the current offset, so this branch does not run.
        if (curScrollWidth < boundary) {
            int dis = boundary - curScrollWidth;
            if (dis > childWidth / 2) {
                scrollX = -(childWidth - dis);
            } else {
                scrollX = dis;
            }
        }

        smoothScrollBy(scrollX, 0);

        // The Handler binds to the calling thread's Looper, so this needs a thread that has one,
        // such as the UI thread. The 500 ms delay outlasts the Scroller's default 250 ms snap.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsScrolling = false;
            }
        }, 500);
    }

    public boolean isScroll() {
        // Reports the drag gate set by setScrollEnable, not setCanScroll.
        return mMoveTouchEnable;
    }

    public void setScrollEnable(boolean isPageEnable) {
        mMoveTouchEnable = isPageEnable;
    }

    public int getChildWidth() {
        // Caches the first nonzero result; a view with no width yet gets 0 and is recomputed on
        // each call. 900 px over 3 shown gives 300.
        if (mChildWidth == 0) {
            mChildWidth = getRealWidth() / mShowChildCount;
        }

        return mChildWidth;
    }

    public DisplayMetrics getDisplayMetrics() {
        // Fetched lazily and cached; stays null when there are no Resources.
        if (mDisplayMetrics == null) {
            Resources res = getResources();
            if (res != null) {
                mDisplayMetrics = res.getDisplayMetrics();
            }
        }

        return mDisplayMetrics;
    }

    public int getCount(){
        return mCount;
    }

    public void setSelectListener(SelectListener listener) {
        mSelectListener = listener;
    }

    private class SlideGestureListener extends GestureDetector.SimpleOnGestureListener {
    };

    /**
     * No-op default, so mSelectListener is set as soon as initData runs.
     */
    public static class SimpleSelectListener implements SelectListener {
        public void onSelectChanged(int currentIndex, View centerView){};
        public void onClick(View clickView, int index) {};
    }

    class ChildClickListener implements View.OnClickListener {
        private int mIndex;

        public ChildClickListener(int index) {
            mIndex = index;
        }

        @Override
        public void onClick(View v) {
            // Clicks during a drag or within 500 ms of release are dropped.
            if (!mIsScrolling){
                mSelectListener.onClick(v, mIndex);
            }
        }
    }

    public interface SelectListener {
        public void onSelectChanged(int currentIndex, View centerView);
        public void onClick(View clickView, int index);
    }
}
