/*
 * Web page screen with a share button whose content the model fetches for the current web entity.
 * Each fetch disables the button, both on the first data load and on reload. The button is enabled
 * again only in onPageFinished, and the fetched data arrives separately through getShareCallback.
 * A tap shares only when the button is enabled and the data has arrived.
 */
package com.britedex.icity.uicontainer.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.britedex.icity.core.CToast;
import com.britedex.icity.model.ShareWebViewActivityModel;
import com.britedex.icity.model.entity.Share;
import com.britedex.icity.model.entity.WisdomMoreEntity;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.icity.activity.R;

/**
 * 带分享功能的网页activity
 */
public class ShareWebViewActivity extends WebViewActivity<ShareWebViewActivityModel> {

    private static final String TAG = "ShareWebViewActivity";
    @UinInjectView(id = R.id.share)
    private ImageView mShare;
    /**
     * 请求到的分享信息
     */
    private WisdomMoreEntity mWisdomMoreEntity;

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
        requestShareInfo();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_html_detail_share;
    }

    @Override
    public IModel initModel() {
        return new ShareWebViewActivityModel(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //分享
            case R.id.share:
                //没有完成请求新的分享内容。
                if (!mShare.isEnabled()) {
                    // Enablement follows the page load, not the share data, so an enabled button
                    // can still find no data and do nothing below.
                    CToast.showToast(this,
                            getString(R.string.toast_request_other_info_please_wait));
                } else {
                    if (mWisdomMoreEntity != null) {
                        onShareClick(mWisdomMoreEntity.getShare());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理分享静态信息
     *
     * @param share 分享静态信息
     */
    protected void onShareClick(Share share) {
        // Subclasses can replace this to use a different share path; the default builds a new
        // IcityShareHelper on each tap.
        IcityShareHelper helper = new IcityShareHelper(this, share);
        helper.share();
    }

    /**
     * 请求分享信息
     */
    private void requestShareInfo() {
        // Posted on the button so it runs after the view is ready. The request goes out only when
        // a web entity exists, yet the button is disabled either way until the next page finish.
        mShare.post(new Runnable() {

            @Override
            public void run() {
                //暂时关闭分享按钮
                mShare.setEnabled(false);
                if (getWebEntity() != null) {
                    getModel().getShareContent(getWebEntity().getId(),
                            getWebEntity().getType());
                }
            }
        });
    }

    @Override
    public void reloadWebUrl() {
        super.reloadWebUrl();
        requestShareInfo();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mShare.setEnabled(true);
    }

    /**
     * 获取分享
     *
     * @param wisdomMoreEntity
     */
    public void getShareCallback(WisdomMoreEntity wisdomMoreEntity) {
        this.mWisdomMoreEntity = wisdomMoreEntity;
    }
}
