/*
 * Wraps EventUtils so that every event carries the current user's id as its associated data.
 */
package com.britedex.icity.structure.eventstatistic;

import com.britedex.icity.core.ContextApplication;

public class ICityEventUtils {


    private static String getCusData() {
        // Builds a single-quoted string such as {'userId':'42'}, which becomes the entity's data
        // and so appears in the written JSON as a string value. getUserEntity() must not return
        // null.
        return "{'userId':'" +
            ContextApplication.getApp().getUserEntity().getUserId() + "'}";
    }

    public static void event(final String key,final String instruction){
        EventUtils.event(key,instruction,getCusData());
    }

    public static void event(final int keyRes,final String instruction){
        EventUtils.event(keyRes,instruction,getCusData());
    }

    public static void delayEventStart(final String key,final String instruction){
        EventUtils.delayEventStart(key,instruction,getCusData());
    }

    public static void delayEventStart(final int keyRes,final String instruction){
        EventUtils.delayEventStart(keyRes, instruction, getCusData());
    }
    public static void delayEventEnd(final String key){
        EventUtils.delayEventEnd(key);
    }
    public static void delayEventEnd(int keyRes){
       EventUtils.delayEventEnd(keyRes);
    }
}
