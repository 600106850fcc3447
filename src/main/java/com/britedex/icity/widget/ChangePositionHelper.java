/*
 * Swaps the on-screen positions of two views using a pair of opposite translate animations, then
 * lays each view out at the other's old coordinates. The views are supplied through the setters or
 * setView. toggle does nothing until both are set. Because positions are read again on every call,
 * a second toggle swaps the views back.
 */
package com.britedex.icity.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 *@Description 切换位置动画帮助类
 **/
public class ChangePositionHelper {
    private View mFirstView;
    private View mSecondView;

    //检查两个View是否都已设置
    private boolean initView() {
        boolean isSuccess = false;
        if (mFirstView != null && mSecondView != null) {
            isSuccess = true;
        }
        return isSuccess;
    }

    public void setFirstView(View mFirstView) {
        this.mFirstView = mFirstView;
    }

    public void setSecondView(View mSecondView) {
        this.mSecondView = mSecondView;
    }

    public void setView(View firstView , View secondView){
        mFirstView = firstView;
        mSecondView = secondView;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void toggle(int duration) {
        // 先保存变换前的位置
        if (initView()) {
            // Positions are captured before any animation starts and kept final so the end
            // listener can reuse them after the views have moved.
            final int secondLeft = mSecondView.getLeft();
            final int secondTop = mSecondView.getTop();

            final int firstLeft = mFirstView.getLeft();
            final int firstTop = mFirstView.getTop();

            // 位移差
            int dX = secondLeft - firstLeft;
            // Example: first at (0,0) and second at (100,40) gives dX=100 and dY=40, so the first
            // view slides +100,+40 while the second slides -100,-40.
            int dY = secondTop - firstTop;

            TranslateAnimation translateAnimation = new TranslateAnimation(0, dX, 0,
                    dY);
            translateAnimation.setAnimationListener(new SimpleAnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Only the first animation's listener does the layout, and it relayouts both
                    // views, each keeping its own width and height.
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
            // Fill-after is not set, so once the animations end the views are drawn at their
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
     * A no-op listener, so the anonymous subclass above only needs to override onAnimationEnd.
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
