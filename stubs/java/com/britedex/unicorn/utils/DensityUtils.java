// Stand-in for the maker's framework class com.britedex.unicorn.utils.DensityUtils.
package com.britedex.unicorn.utils;

import android.content.Context;

public class DensityUtils {

    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
