/*
 * Entry point for recording events. An instant event is created and ended at once, while a delayed
 * event is created now, kept in a static map by key, and ended later by delayEventEnd with the
 * same key. The int overloads first resolve the key as a string resource.
 */
package com.britedex.icity.structure.eventstatistic;

import android.os.Handler;

import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.structure.eventstatistic.core.EventCore;
import com.britedex.unicorn.log.UinLog;

import java.util.HashMap;
import java.util.Map;

public class EventUtils {
    private static final String TAG = "EventUtils";

    private static Handler mHandler = new Handler();


    private static Map<String,EventCore> mEventCoreMap = new HashMap<>();


    /**即时事件统计
     * @param key
     * @param instruction  事件描述
     * @param associatedData 本次/此人的唯一标识
     */
    public static void event(final String key,final String instruction,final String associatedData){
        EventStatistic eventStatistic = new EventStatistic(key,instruction,associatedData);
        EventCore eventCore = new EventCore(eventStatistic);
        eventCore.createEvent();
        eventCore.endEvent();
    }
    public static void event(int keyRes,final String instruction,final String associatedData){
        // Requires the application from ContextApplication, and the event key is the resource's
        // string.
        String key = ContextApplication.getApp().getString(keyRes);
        event(key, instruction, associatedData);
    }

    /**延迟结束事件
     * @param key
     * @param instruction 事件描述
     * @param associatedData 本次/此人的唯一标识
     */
    public static void delayEventStart(final String key,final String instruction,final String associatedData){
        DelayTimeEventStatistic eventStatistic = new DelayTimeEventStatistic(key,instruction,associatedData);
        EventCore eventCore = new EventCore(eventStatistic);
        eventCore.createEvent();
        // A second start with the same key replaces the stored core, so the earlier event can no
        // longer be ended.
        mEventCoreMap.put(key,eventCore);
        UinLog.i(TAG,   "延迟事件开始:" + key + "_" + instruction);
    }

    /**
     * 延迟结束事件请用delayEventEnd() 手动调用结束事件
     * @param keyRes
     * @param instruction
     * @param associatedData
     */
    public static void delayEventStart(int keyRes,final String instruction,final String associatedData){
        String key = ContextApplication.getApp().getString(keyRes);
        delayEventStart(key, instruction, associatedData);
    }

    public static void delayEventEnd(final String key){
        // An unknown key is ignored. The entry stays in the map after ending, so a later end with
        // the same key reaches the same core again.
        if (mEventCoreMap.containsKey(key)) {
            mEventCoreMap.get(key).endEvent();
      }
    }
    public static void delayEventEnd(int keyRes){
        String key = ContextApplication.getApp().getString(keyRes);
        delayEventEnd(key);
    }

}
