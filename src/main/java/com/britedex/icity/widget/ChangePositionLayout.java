/*
 * A RelativeLayout that swaps the on-screen positions of its two children with opposite translate
 * animations, then lays each child out at the other's former coordinates. toggle reads children 0
 * and 1 afresh on every call and does nothing unless the layout holds exactly two children. Child
 * order is never changed, only positions, so the next toggle measures the swapped positions and
 * animates the children back.
 */
package com.britedex.icity.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 *@Description 实现子View位置动态切换的布局类
 **/
public class ChangePositionLayout extends RelativeLayout {
    private View mFirstView;
    private View mSecondView;

    public ChangePositionLayout(Context context) {
        super(context);
    }

    public ChangePositionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangePositionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //仅当恰有两个子View时取出它们
    private boolean initView() {
        // The children are re-read here on each call, so views added or removed since the last
        // toggle are picked up.
        boolean isSuccess = false;
        if (getChildCount() == 2) {
            mFirstView = getChildAt(0);
            mSecondView = getChildAt(1);
            if (mFirstView != null && mSecondView != null) {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void toggle(int duration) {
        // 先保存变换前的位置
        if (initView()) {
            // Positions are captured before the animations start and kept final for the end
            // listener.
            final int secondLeft = mSecondView.getLeft();
            final int secondTop = mSecondView.getTop();

            final int firstLeft = mFirstView.getLeft();
            final int firstTop = mFirstView.getTop();

            // 位移差
            int dX = secondLeft - firstLeft;
            // Example: child 0 at (0,0) and child 1 at (0,120) gives dX=0 and dY=120, so child 0
            // slides down 120 while child 1 slides up 120.
            int dY = secondTop - firstTop;

            TranslateAnimation translateAnimation = new TranslateAnimation(0, dX, 0,
                    dY);
            translateAnimation.setAnimationListener(new SimpleAnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Only the first animation's listener exists, and it relayouts both children
                    // at each other's saved top-left corner, each keeping its own width and
                    // height.
                    mFirstView.layout(secondLeft, secondTop, secondLeft
                            + mFirstView.getWidth(), secondTop
                            + mFirstView.getHeight());
                    mSecondView.layout(firstLeft, firstTop, firstLeft
                            + mSecondView.getWidth(), firstTop
                            + mSecondView.getHeight());
                }
            });
            TranslateAnimation translateAnimation2 = new TranslateAnimation(0, -dX,
                    0, -dY);

            translateAnimation.setDuration(duration);
            // Fill-after is not set, so after the animations end the children are drawn at their
            // layout positions, which this listener has just swapped.
            translateAnimation.setFillEnabled(true);
            translateAnimation2.setDuration(duration);
            translateAnimation2.setFillEnabled(true);
            // 启动动画
            mFirstView.startAnimation(translateAnimation);
            mSecondView.startAnimation(translateAnimation2);
        }
    }

    /**
     * Empty callbacks, so the anonymous listener above overrides only onAnimationEnd.
     */
    private class SimpleAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }


}
