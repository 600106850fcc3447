package com.britedex.icity.uicontainer.web;

import com.britedex.icity.model.entity.Share;
import com.britedex.icity.structure.event.EventIcityShareHelper;
import com.britedex.icity.structure.eventstatistic.ICityEventUtils;
import com.icity.activity.R;

/**
 * Web page for services that times two delayed events keyed by the page entity's id, the service
 * item event and the ads event. Both start in onResume and end in onPause, so each measurement
 * covers one foreground period. Share clicks use the server variant of the share helper.
 */
public class HtmlServerActivity extends WisdomWebViewActivity {


    @Override
    protected void onResume() {
        super.onResume();
        ICityEventUtils.delayEventStart(R.string.event_server_item_delay, getWebEntity().getId());
        ICityEventUtils.delayEventStart (R.string.event_ads_item_rt_click, getWebEntity().getId());

    }

    @Override
    protected void onPause() {
        super.onPause();
        ICityEventUtils.delayEventEnd(R.string.event_server_item_delay);
        ICityEventUtils.delayEventEnd (R.string.event_ads_item_rt_click);
    }

    @Override
    protected void onShareClick(Share share) {
        new EventIcityShareHelper(this, getWebEntity(), share).serverShare();
    }
}
