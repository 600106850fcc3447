package com.britedex.icity.structure.share;

import android.content.Context;

public class ICResource {

    /**
     * 根据资源名称以及类型获得资源ID
     *
     * @param context 上下文
     * @param name    资源名称
     * @param defType 资源类型
     * @return 资源ID，context为空时返回0
     */
    public static int getResIdByName(Context context, String name, String defType) {
        // getIdentifier returns 0 when no resource matches, so callers see the same value for a
        // missing resource as for a null context.
        return context == null ? 0 : context.getResources().getIdentifier(name, defType, context.getPackageName());
    }
}
