/*
 * onCreate builds the model; onCreateView inflates getContentView unless it is 0;
 * onActivityCreated injects views, routes clicks and calls onDataFinish, unless the view came back
 * from getCacheView. A subclass reusing its view calls getCacheView from its own onCreateView.
 */
package com.britedex.icity.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.britedex.unicorn.annotation.app.UinInjector;
import com.britedex.unicorn.core.inf.IControl;
import com.britedex.unicorn.core.inf.IModel;

/**
 * Fragment基类：onCreate 创建模型；视图创建后注入控件，
 * 把没有点击监听的可点击控件交给 onClick，再调用 onDataFinish
 */
public class BaseFragment<M extends IModel> extends Fragment implements IControl, View.OnClickListener {

    private M mModel;

    private View mCacheView;

    private boolean isCacheViewReused;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = (M) initModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null gives a fragment with no view; onActivityCreated then skips injection but
        // still calls onDataFinish.
        return getContentView() == 0 ? null : inflater.inflate(getContentView(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 复用的缓存视图已经初始化过
        if (isCacheViewReused) {
            return;
        }
        if (getView() != null) {
            UinInjector.manualInjectView(this, getView());
            setClickListener(getView());
        }
        onDataFinish(savedInstanceState);
    }

    private void setClickListener(View view) {
        if (view instanceof AdapterView) {
            // AdapterView rejects setOnClickListener with an exception, so it and its children are
            // left alone.
            return;
        }
        // Only clickable views with an id and no listener of their own are routed to onClick.
        if (view.isClickable() && view.getId() != View.NO_ID && !view.hasOnClickListeners()) {
            view.setOnClickListener(this);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setClickListener(group.getChildAt(i));
            }
        }
    }

    /**
     * 每个Fragment实例只加载一次布局，再次创建视图时从原父控件上取下复用
     */
    protected View getCacheView(LayoutInflater inflater, int layoutId) {
        if (mCacheView == null) {
            // Inflated without a parent so it can be attached to whichever container asks later.
            mCacheView = inflater.inflate(layoutId, null);
        } else {
            ViewGroup parent = (ViewGroup) mCacheView.getParent();
            if (parent != null) {
                // A view can have only one parent, so it is detached before being returned for
                // reuse.
                parent.removeView(mCacheView);
            }
            // Once set, this flag stays true for the fragment, so later onActivityCreated calls
            // also skip initialisation.
            isCacheViewReused = true;
        }
        return mCacheView;
    }

    public int getContentView() {
        return 0;
    }

    public IModel initModel() {
        return null;
    }

    public void onDataFinish(Bundle savedInstanceState) {
    }

    public M getModel() {
        return mModel;
    }

    public <T extends IModel> T getModel(Class<T> clazz) {
        return clazz.isInstance(mModel) ? clazz.cast(mModel) : null;
    }

    public ContextApplication getApp() {
        return ContextApplication.getApp();
    }

    @Override
    public void onClick(View v) {
    }

    public void showToast(int resId) {
        // Uses the application context, which works while the fragment is detached.
        CToast.showToast(getApp(), getApp().getString(resId));
    }
}
