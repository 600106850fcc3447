// Stand-in for the maker's framework class com.britedex.unicorn.core.AbstractModel.
package com.britedex.unicorn.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.britedex.unicorn.core.inf.IControl;
import com.britedex.unicorn.core.inf.IModel;
import com.britedex.unicorn.log.UinLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 数据模型基类：dataCallback 在UI线程上按方法名调用控制器的公有方法，
 * 方法可为 name() 或 name(data)；找不到的方法只记录日志。
 */
public abstract class AbstractModel implements IModel {
    private static final String TAG = "AbstractModel";

    private final IControl mControl;

    public AbstractModel(IControl control) {
        mControl = control;
    }

    /**
     * 控制器所在的Activity
     */
    protected Context getContext() {
        if (mControl instanceof Fragment) {
            return ((Fragment) mControl).getActivity();
        }
        return mControl instanceof Activity ? (Activity) mControl : null;
    }

    protected void dataCallback(String method) {
        callback(method, 0, null, null);
    }

    protected void dataCallback(Object data, String method) {
        callback(method, 1, data == null ? null : data.getClass(), data);
    }

    protected void dataCallback(Class<?> type, String method) {
        callback(method, 1, type, null);
    }

    protected void dataCallback(Class<?> type, Object data, String method) {
        callback(method, 1, type, data);
    }

    private void callback(final String name, final int argCount, final Class<?> type, final Object data) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                invoke(name, argCount, type, data);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            new Handler(Looper.getMainLooper()).post(call);
        }
    }

    private void invoke(String name, int argCount, Class<?> type, Object data) {
        for (Method m : mControl.getClass().getMethods()) {
            if (!m.getName().equals(name)) {
                continue;
            }
            Class<?>[] params = m.getParameterTypes();
            Object[] args = null;
            if (argCount == 0 && params.length == 0) {
                args = new Object[0];
            } else if (argCount == 1 && params.length == 1 && accepts(params[0], type)) {
                args = new Object[]{data};
            }
            if (args == null) {
                continue;
            }
            m.setAccessible(true);
            try {
                m.invoke(mControl, args);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
            return;
        }
        UinLog.e(TAG, mControl.getClass().getName() + " 没有回调方法: " + name);
    }

    private static boolean accepts(Class<?> param, Class<?> type) {
        return type == null ? !param.isPrimitive() : param.isAssignableFrom(type);
    }
}
