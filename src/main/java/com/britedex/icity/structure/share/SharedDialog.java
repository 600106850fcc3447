/*
 * Shows a two-column grid of four share targets. A tap closes the dialog, looks up the matching
 * ShareSDK Platform and lets an optional ICustomShareListener see it first. It then copies the
 * title, text, URL, image URL, image path and music URL from the RealShareEntity into ShareParams
 * and shares, unless the optional ShareContentCustomizeCallback takes over. Results come back
 * through this dialog's PlatformActionListener methods and are mapped to the IShareCallback
 * success, fail and cancel states.
 */
package com.britedex.icity.structure.share;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * 分享对话框：选择平台，填好内容后分享，结果交给 IShareCallback
 *
 * @see ShareUtils
 */
public class SharedDialog extends Dialog implements PlatformActionListener {

    /** 平台的顺序即列表的位置 */
    private static final String[] PLATFORMS = {SinaWeibo.NAME, TencentWeibo.NAME, Wechat.NAME, WechatMoments.NAME};
    /**
     * Must keep the same length and order as PLATFORMS, since a tapped grid position indexes
     * PLATFORMS directly.
     */
    private static final String[] PLATFORM_NAMES = {"新浪微博", "腾讯微博", "微信好友", "微信朋友圈"};

    private RealShareEntity mShareEntity;
    private IShareCallback mShareCallback;
    private ShareContentCustomizeCallback mCustomizeCallback;
    private ICustomShareListener mCustomShareListener;

    public SharedDialog(Context context, RealShareEntity shareEntity) {
        super(context);
        mShareEntity = shareEntity;
        setTitle("分享到");
        GridView gridView = new GridView(context);
        gridView.setNumColumns(2);
        gridView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, PLATFORM_NAMES));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onComponentItemClick(parent, view, position, id);
            }
        });
        setContentView(gridView);
    }

    public void setShareCallback(IShareCallback shareCallback) {
        mShareCallback = shareCallback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
        mCustomizeCallback = customizeCallback;
    }

    public void setCustomShareListener(ICustomShareListener customShareListener) {
        mCustomShareListener = customShareListener;
    }

    protected void onComponentItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is dismissed before sharing starts, so it is closed whatever the outcome.
        dismiss();
        Platform platform = ShareSDK.getPlatform(getContext(), PLATFORMS[position]);
        // 按平台填写分享内容
        if (mCustomShareListener != null) {
            mCustomShareListener.onCustomShare(platform, mShareEntity);
        }
        // The entity is read only after the custom listener has run, so the params carry the
        // entity's values as they stand at this point.
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(mShareEntity.getTitle());
        params.setText(mShareEntity.getText());
        params.setUrl(mShareEntity.getUrl());
        params.setImageUrl(mShareEntity.getImageUrl());
        params.setImagePath(mShareEntity.getImagePath());
        params.setMusicUrl(mShareEntity.getMusicUrl());
        // Registering this dialog routes the platform's complete, error and cancel results to the
        // three methods below.
        platform.setPlatformActionListener(this);
        // 返回true时由回调自己发起分享
        if (mCustomizeCallback == null || !mCustomizeCallback.onShare(platform, params)) {
            platform.share(params);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        callback(IShareCallback.STATE_SUCCESS, platform);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        callback(IShareCallback.STATE_FAIL, platform);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        callback(IShareCallback.STATE_CANCEL, platform);
    }

    /**
     * Each result is reported with an IShareCallback state and the platform's name; with no
     * callback set, results are dropped.
     */
    private void callback(int state, Platform platform) {
        if (mShareCallback != null) {
            mShareCallback.onShareCallback(state, platform.getName());
        }
    }
}
