// Stand-in for the maker's framework class com.britedex.unicorn.annotation.app.UinInjector.
package com.britedex.unicorn.annotation.app;

import android.view.View;

import java.lang.reflect.Field;

/**
 * 控件注入：为对象及其父类中 @UinInjectView 标注的字段赋值，找不到的控件为 null
 */
public class UinInjector {

    public static void manualInjectView(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            for (Field field : c.getDeclaredFields()) {
                UinInjectView inject = field.getAnnotation(UinInjectView.class);
                if (inject == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(target, root.findViewById(inject.id()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
