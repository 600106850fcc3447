package com.britedex.icity.uicontainer.web;

import android.os.Bundle;
import android.view.ViewGroup;

import com.britedex.icity.config.AppConfig;
import com.britedex.icity.model.entity.Share;
import com.britedex.icity.sdk.ads.AdsUtils;
import com.britedex.icity.structure.event.EventIcityShareHelper;
import com.britedex.icity.structure.eventstatistic.ICityEventUtils;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.icity.activity.R;
import com.umeng.analytics.MobclickAgent;

/**
 * News detail web page with its own layout. Once data is ready, it inserts an ad view into the
 * injected container, and it reports resume and pause to Umeng analytics. Two delayed events keyed
 * by the page entity's id, one for reading time and one for ads, start in onResume and end in
 * onPause, so each covers one foreground period. Share clicks use the news variant of the share
 * helper.
 */
public class HtmlNewsActivity extends ShareWebViewActivity {

    /**
     * Injected by id, so the container must exist in activity_html_detail_news.
     */
    @UinInjectView (id = R.id.container)
    private ViewGroup mContainer;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        ICityEventUtils.delayEventStart (R.string.event_news_item_delay, getWebEntity().getId());
        ICityEventUtils.delayEventStart (R.string.event_ads_item_rt_click, getWebEntity().getId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Ending an event takes only its resource id; each one pairs with the start of the same id
        // in onResume.
        ICityEventUtils.delayEventEnd (R.string.event_news_item_delay);
        ICityEventUtils.delayEventEnd (R.string.event_ads_item_rt_click);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_html_detail_news;
    }

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
        //初始化友盟
        MobclickAgent.updateOnlineConfig(this);
        AdsUtils.addAdsView(this, mContainer, AppConfig.AdsKey.INNER_NEWS);
    }

    @Override
    protected void onShareClick(Share share) {
        new EventIcityShareHelper(this, getWebEntity(), share).newsShare();
    }
}
