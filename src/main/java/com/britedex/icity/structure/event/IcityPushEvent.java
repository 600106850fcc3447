/*
 * Maps a push message's type code to a click or arrival event and sends it with the message id;
 * both methods share the same code-to-category mapping.
 */
package com.britedex.icity.structure.event;

import com.britedex.icity.structure.eventstatistic.ICityEventUtils;
import com.britedex.icity.structure.push.PushMessageEntity;
import com.icity.activity.R;

/**
 * 功能：Push 事件统计
 */
public class IcityPushEvent {
    public static void pushClickEvent(PushMessageEntity messageEntity) {
        // Zero works as "no event" because Android resource ids are never zero; an unknown type
        // code leaves it unchanged and nothing is sent.
        int eventRes = 0;
        // Example: type 7 selects the service push-click event. A null type throws
        // NullPointerException here.
        switch (messageEntity.getType()) {
            case "1":
                eventRes = R.string.event_news_push_item_click;
                break;
            case "7":
                eventRes = R.string.event_server_push_item_click;
                break;
            case "6":
                eventRes = R.string.event_activities_push_item_click;
                break;
            case "9":
                eventRes = R.string.event_theme_push_item_click;
                break;
        }
        if (eventRes != 0) {
            ICityEventUtils.event(eventRes,messageEntity.getMessageId());
        }
    }

    /**
     * Counterpart of pushClickEvent for arrival counts, using the same type codes and zero
     * fallback.
     */
    public static void pushArriveEvent(PushMessageEntity messageEntity) {
        int eventRes = 0;
        switch (messageEntity.getType()) {
            case "1":
                eventRes = R.string.event_news_push_item_arrive_count;
                break;
            case "7":
                eventRes = R.string.event_server_push_item_arrive_count;
                break;
            case "6":
                eventRes = R.string.event_activities_push_item_arrive_count;
                break;
            case "9":
                eventRes = R.string.event_theme_push_item_arrive_count;
                break;
        }
        if (eventRes != 0) {
            ICityEventUtils.event(eventRes,messageEntity.getMessageId());
        }
    }
}
