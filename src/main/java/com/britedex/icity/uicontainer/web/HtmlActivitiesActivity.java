package com.britedex.icity.uicontainer.web;

import com.britedex.icity.model.entity.Share;
import com.britedex.icity.structure.event.EventIcityShareHelper;
import com.britedex.icity.structure.eventstatistic.ICityEventUtils;
import com.icity.activity.R;

/**
 * Web page for activities that times a delayed statistics event keyed by the page entity's id. The
 * event starts in onResume and ends in onPause, so each measurement covers one foreground period.
 * Share clicks go to the activity variant of the share helper.
 */
public class HtmlActivitiesActivity extends WisdomWebViewActivity {


    @Override
    protected void onResume() {
        super.onResume();
        ICityEventUtils.delayEventStart(R.string.event_activities_item_delay, getWebEntity().getId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        ICityEventUtils.delayEventEnd(R.string.event_activities_item_delay);
    }

    @Override
    protected void onShareClick(Share share) {
        new EventIcityShareHelper(this, getWebEntity(), share).activityShare();
    }
}
