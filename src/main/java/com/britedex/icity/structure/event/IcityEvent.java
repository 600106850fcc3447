/*
 * Sends app-wide counters for launches, launch-ad clicks and installs, which carry no entity of
 * their own.
 */
package com.britedex.icity.structure.event;

import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.structure.eventstatistic.ICityEventUtils;
import com.icity.activity.R;

/**
 * 功能：Icity事件统计
 */
public class IcityEvent {
    public static void launchAdsClick() {
        ICityEventUtils.event(R.string.event_ads_item_launch_click, "");
    }

    public static void launchCount() {
        ICityEventUtils.event(R.string.event_icity_start_count, "");
    }

    public static void appInstallCount() {
        // The install count is tagged with the region id of the application's current city, so a
        // city entity must already be set.
        ICityEventUtils.event(R.string.event_app_install_count,
                ContextApplication.getApp().getCityEntity().getRegionId());
    }
}
