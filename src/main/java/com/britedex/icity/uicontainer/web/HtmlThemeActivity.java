/*
 * Shows a theme web page with sharing, timing a delay event while the page is visible and sending
 * share taps through the event-recording share helper.
 */
package com.britedex.icity.uicontainer.web;

import com.britedex.icity.model.entity.Share;
import com.britedex.icity.structure.event.EventIcityShareHelper;
import com.britedex.icity.structure.eventstatistic.ICityEventUtils;
import com.icity.activity.R;

/**
 * 专题页面
 */
public class HtmlThemeActivity extends ShareWebViewActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // Started on every resume and ended in onPause with the same key, so each visible stretch
        // is timed on its own.
        ICityEventUtils.delayEventStart(R.string.event_theme_item_delay,
                getWebEntity().getId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        ICityEventUtils.delayEventEnd(R.string.event_theme_item_delay);
    }

    @Override
    protected void onShareClick(Share share) {
        new EventIcityShareHelper(this, getWebEntity(), share).themeShare();
    }
}
