/*
 * Backs the login screen: it shows the soft keyboard after a delay, caps the password field by
 * byte length, and sends the login request. A successful login saves the parsed user and delivers
 * it as "getUserInfoCallback". A server refusal, a parse error and a network error each deliver a
 * message string under "loginFailed". The length filter casts the context to LoginActivity to show
 * its toast, so the model must run inside that activity.
 */
package com.britedex.icity.model;

import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.icity.uicontainer.LoginActivity;
import com.britedex.icity.utils.http.ICHttpRequest;
import com.britedex.unicorn.core.inf.IControl;
import com.britedex.unicorn.log.UinLog;
import com.britedex.unicorn.utils.AndroidUtils;
import com.google.gson.Gson;
import com.icity.activity.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel extends InitModel {

    private static final String TAG = "LoginModel";

    public LoginModel(IControl control) {
        super(control);
    }

    public void popSoftInput(final EditText edit) {
        // Each call creates its own Timer, whose task shows the keyboard 500 ms later on the
        // Timer's thread rather than at once.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                //第一个参数代表聚焦的组件将受到输入事件
                //第二个参数为显示标志
                inputManager.showSoftInput(edit, 0);
            }

        }, 500);
    }

    public void setEditTextLength(EditText editText) {
        InputFilter inputFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Lengths are counted in GB18030 bytes, not characters. An ASCII letter counts 1
                // and a Chinese character counts 2, so eight Chinese characters already fill the
                // 16-byte cap.
                int destLength = 0;
                try {
                    // 按GB18030编码计算字节长度
                    destLength = dest.toString().getBytes("GB18030").length;
                    int sourceLength = source.toString().getBytes("GB18030").length;
                    UinLog.i("source", "source-->" + source + "--s-->" + dest + "---" + dstart);
                    // Example: existing text of 15 bytes plus a typed "ab" (2 bytes) gives 17 >
                    // 16, so the input is rejected with a toast. Only this upper bound is checked
                    // here.
                    if (destLength + sourceLength > 16) {
                        ((LoginActivity) getContext()).showToast("密码长度为6-16位");
                        return "";
                    }
                    // An empty source with a non-empty replaced range is a deletion; the empty
                    // result lets the text be removed.
                    if (source.length() < 1 && (dend - dstart >= 1)) {
                        return "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
                return source;
            }
        };

        // setFilters replaces every filter already set on the field with this single one.
        editText.setFilters(new InputFilter[]{inputFilter});
    }

    /**
     * 登陆
     *
     * @param phoneNum 电话号码
     * @param password 密码
     */
    public void login(String phoneNum, String password) {
        UinLog.i(TAG, "开始登录……");
        HashMap<String, String> params = new HashMap<>();
        params.put("telphone", phoneNum);
        params.put("password", password);
        params.put("device", Build.MODEL);
        params.put("systemVersion", AndroidUtils.getSystemVersion());
        params.put("versionCode", String.valueOf(AndroidUtils.getPackageInfo(getContext()).versionCode));
        params.put("versionName", String.valueOf(AndroidUtils.getPackageInfo(getContext()).versionName));
        params.put("type", "0");
        params.put("phone", AndroidUtils.getLocalPhoneNumber(getContext()));
        ServerData.loginRequest(params, new ICHttpRequest.Response() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);

                try {
                    JSONObject obj = new JSONObject(response);
                    if (ServerData.isRequestSuccess(obj)) {
                        JSONObject userData = obj.getJSONObject("data");

                        UserEntity user = new Gson().fromJson(userData.toString(), UserEntity.class);
                        // Overrides whatever type the server sent before the user is saved and
                        // handed on.
                        user.setType("1");
                        ContextApplication.getApp().saveUser(user);

                        dataCallback(UserEntity.class, user, "getUserInfoCallback");
                    } else {
                        // If "error_msg" is missing, getString throws, and the catch below sends
                        // the generic login_failed text instead.
                        String errorMsg = obj.getString("error_msg");
                        dataCallback(errorMsg, "loginFailed");
                    }
                } catch (JSONException e) {
                    UinLog.e(TAG, "Json解析错误 - ", e);
                    dataCallback(getContext().getResources().getString(R.string.login_failed), "loginFailed");
                }
            }

            @Override
            public void onError(Object error) {
                super.onError(error);
                dataCallback(getContext().getResources().getString(R.string.link_timeout), "loginFailed");
            }
        });
    }
}
