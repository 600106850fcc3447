/*
 * Registers itself in the application's AppManager, sets its layout, injects views, builds its
 * model and then calls onDataFinish; on destroy it closes the loading dialog and unregisters. It
 * also offers toasts, a lazily built loading dialog, a double-back exit check and keyboard hiding.
 */
package com.britedex.icity.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.britedex.unicorn.annotation.app.UinInjector;
import com.britedex.unicorn.core.inf.IControl;
import com.britedex.unicorn.core.inf.IModel;
import com.icity.activity.R;

/**
 * Activity基类：设置布局、注入控件、创建模型后调用 onDataFinish
 */
public abstract class BaseActivity<M extends IModel> extends FragmentActivity
        implements IControl, View.OnClickListener {

    private static final long EXIT_SPACE_TIME = 2000;

    private M mModel;

    private ProgressDialog mLoadDialog;

    private long mLastBackTime;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApp().getAppManager().addActivity(this);
        // Views are injected only after the content view is set, and the model is built before
        // onDataFinish so subclasses can use both there.
        setContentView(getContentView());
        UinInjector.manualInjectView(this, getWindow().getDecorView());
        mModel = (M) initModel();
        onDataFinish(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity.
        dismissDialog();
        getApp().getAppManager().removeActivity(this);
        super.onDestroy();
    }

    public abstract int getContentView();

    public IModel initModel() {
        return null;
    }

    public void onDataFinish(Bundle savedInstanceState) {
    }

    public M getModel() {
        return mModel;
    }

    public <T extends IModel> T getModel(Class<T> clazz) {
        // Returns null when the model is null or of another type.
        return clazz.isInstance(mModel) ? clazz.cast(mModel) : null;
    }

    public ContextApplication getApp() {
        return (ContextApplication) getApplication();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            onBackPressed();
        }
    }

    public void showToast(String msg) {
        CToast.showToast(this, msg);
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showLoadDialog() {
        if (mLoadDialog == null) {
            mLoadDialog = new ProgressDialog(this);
            mLoadDialog.setMessage("加载中…");
            mLoadDialog.setCanceledOnTouchOutside(false);
        }
        // Showing a dialog on a finishing activity can fail with a bad window token, so it is
        // skipped then; a dialog already up is not shown twice.
        if (!mLoadDialog.isShowing() && !isFinishing()) {
            mLoadDialog.show();
        }
    }

    public void dismissDialog() {
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }
    }

    /**
     * 结束当前Activity，onDestroy 时移出Activity栈
     */
    public void finishActivity() {
        finish();
    }

    /**
     * 两次返回间隔小于2秒时返回 true，第一次只提示
     */
    public boolean onDoubleClickExit() {
        long now = System.currentTimeMillis();
        // Example: a first press at 10000 ms is more than 2000 after 0, so it records 10000,
        // toasts and returns false; a press at 11500 returns true; one at 12500 starts the cycle
        // again.
        if (now - mLastBackTime < EXIT_SPACE_TIME) {
            return true;
        }
        mLastBackTime = now;
        showToast("再按一次退出程序");
        return false;
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
