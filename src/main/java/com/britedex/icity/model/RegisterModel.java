/*
 * Drives phone registration. verifyUserInfo first checks whether the phone number is free and only
 * then calls getVerifyCode to request an SMS code. Every outcome of those two steps reaches the
 * controller as a message on getCodeCallBack. register then sends the phone number, code, channel
 * and transformed password, stores the returned user in the application, and reports through
 * getUserInfoCallback or registerFailed. The class also limits password length in an EditText and
 * shows the soft keyboard after a delay.
 */
package com.britedex.icity.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.britedex.icity.core.CToast;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.model.provide.ServerData;
import com.britedex.icity.utils.http.ICHttpRequest;
import com.britedex.unicorn.core.inf.IControl;
import com.britedex.unicorn.log.UinLog;
import com.google.gson.Gson;
import com.icity.activity.R;

import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterModel extends InitModel {
    private final String TAG = "RegisterModel";

    public RegisterModel(IControl control) {
        super(control);
    }

    /**
     * Replaces all existing filters on editText with one that caps the text at 16 bytes as
     * measured in the GB18030 encoding.
     */
    public void setEditTextLenth(EditText editText) {
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                try {
                    // Byte length in GB18030 is measured rather than character count, so each
                    // Chinese character uses 2 bytes of the limit and each ASCII character uses 1.
                    int destLen = dest.toString().getBytes("GB18030").length;
                    int sourceLen = source.toString().getBytes("GB18030").length;
                    UinLog.i("source", "source-->" + source + "--s-->" + dest + "---" + dstart);
                    // The whole current text is counted. For example, 15 existing ASCII characters
                    // plus a 2-character paste gives 17, which is over 16, so a toast is shown and
                    // the insertion is replaced by nothing.
                    if (destLen + sourceLen > 16) {
                        CToast.showToast(getContext(), "密码长度为" + 6 + "-" + 16 + "位");
                        return "";
                    } else if ((source.length() < 1) && ((dend - dstart) >= 1)) {
                        return "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }


                // Returning source unchanged accepts the edit as typed.
                return source;
            }
        };


        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * 弹出软键盘
     *
     * @param edit
     */
    public void popSoftInput(final EditText edit) {
        // Shows the soft keyboard for edit 500 ms later. The run method executes on the Timer's
        // own thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) edit.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edit, 0);
            }
        }, 500);
    }

    /**
     * 检查用户信息
     *
     * @param userId   用户id
     * @param phoneNum 手机号
     */
    public void verifyUserInfo(final String userId, final String phoneNum) {
        UinLog.i(TAG, "开始提交……");
        final HashMap<String, String> params = new HashMap<>();
        params.put("telphone", phoneNum);
        params.put("user_id", userId);

        ServerData.verifyUserInfo(params, new ICHttpRequest.Response() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                String msg;
                JSONObject json;

                try {
                    json = new JSONObject(response);
                    if (ServerData.isRequestSuccess(json)) {
                        JSONObject jData = json.getJSONObject("data");
                        String id = jData.getString("user_id");
                        String isPassword = jData.getString("ispassword");
                        // A missing or -1 user id together with an ispassword value other than 1
                        // is treated as an unregistered number. In that case the flow moves
                        // straight on to requesting the code.
                        if ((id == null || id.equals("-1")) && !isPassword.equals("1")) {
                            getVerifyCode(userId, phoneNum);
                            // The early return skips the callback below, so the message for this
                            // path comes from getVerifyCode instead.
                            return;
                        } else {
                            msg = "该手机号已经注册过了";
                        }
                    } else {
                        msg = json.getString("error_msg");
                    }

                    // For the case of a number already registered and for a server error, this one
                    // callback carries the message.
                    dataCallback(msg, "getCodeCallBack");
                } catch (JSONException e) {
                    UinLog.e(TAG, UinLog.getPrintException(e));
                    // A parse failure is reported with the generic network-anomaly text rather
                    // than the exception.
                    msg = getContext().getString(R.string.network_anomaly);

                    dataCallback(msg, "getCodeCallBack");
                }

            }

            @Override
            public void onError(Object object) {
                super.onError(object);
                // Transport failures on both steps reach getCodeCallBack with the link-timeout
                // text, so the controller sees them as one more message.
                dataCallback(getContext().getResources().getString(R.string.link_timeout), "getCodeCallBack");
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param userId   用户id
     * @param phoneNum 手机号
     */
    public void getVerifyCode(final String userId, final String phoneNum) {
        UinLog.i(TAG, "开始提交……");
        final HashMap<String, String> params = new HashMap<>();
        params.put("telphone", phoneNum);
        params.put("user_id", userId);
        ServerData.getRegisterVerifyCode(params, new ICHttpRequest.Response() {

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                String msg = null;
                JSONObject json;
                try {
                    json = new JSONObject(response);
                    if (ServerData.isRequestSuccess(json)) {
                        msg = getContext().getResources().
                                getString(R.string.get_verify_success);

                    } else {

                        msg = json.getString("error_msg");
                    }

                } catch (JSONException e) {
                    UinLog.e(TAG, UinLog.getPrintException(e));
                    msg = getContext().getString(R.string.network_anomaly);
                } finally {

                    // In finally, so a success, a server error or a parse failure each produce
                    // exactly one getCodeCallBack message.
                    dataCallback(msg, "getCodeCallBack");
                }
            }

            @Override
            public void onError(Object object) {
                super.onError(object);
                dataCallback(getContext().getResources().getString(R.string.link_timeout), "getCodeCallBack");
            }
        });

    }

    /**
     * 注册
     *
     * @param password 密码
     * @param code     验证码
     * @param phoneNum 手机号
     */
    public void register(final String userId, final String phoneNum, String password, String code) {
        UinLog.i(TAG, "开始注册……");
        HashMap<String, String> params = new HashMap<>();
        params.put("telphone", phoneNum);
        // The password is sent only after enCodePassword has transformed it, never as typed.
        params.put("password", enCodePassword(password));
        params.put("code", code);
        params.put("user_id", userId);
        // The channel comes from the app's manifest metadata, or a fixed fallback name, as read by
        // getChannel.
        params.put("channel", getChannel());

        ServerData.registerUser(params, new ICHttpRequest.Response() {

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                JSONObject json;

                try {
                    json = new JSONObject(response);
                    if (ServerData.isRequestSuccess(json)) {
                        JSONObject jData = json.getJSONObject("data");

                        Gson gson = new Gson();
                        UserEntity user = gson.fromJson(jData.toString(), UserEntity.class);
                        // The type is forced to 1 on the parsed user before it is saved, whatever
                        // the server returned.
                        user.setType("1");


                        // The user is stored in the application before the controller is notified,
                        // so the handler of getUserInfoCallback can already read it from
                        // ContextApplication.
                        ContextApplication.getApp().saveUser(user);
                        dataCallback(UserEntity.class, user, "getUserInfoCallback");
                    } else {
                        String msg = json.getString("error_msg");
                        dataCallback(msg, "registerFailed");
                    }

                } catch (JSONException e) {
                    UinLog.e(TAG, UinLog.getPrintException(e));
                    dataCallback(getContext().getResources().getString(R.string.register_failed), "registerFailed");
                }
            }

            @Override
            public void onError(Object object) {
                super.onError(object);
                dataCallback(getContext().getResources().getString(R.string.link_timeout), "registerFailed");
            }
        });
    }


    /**
     * Reads the channel name from the application's manifest metadata.
     */
    public String getChannel() {
        String channel = "";
        try {
            PackageManager packageManager = getContext().getPackageManager();
            assert packageManager != null;
            ApplicationInfo ai = packageManager.getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                // The result is empty when the app has no metadata bundle, and Bundle.getString
                // gives null when the bundle lacks this key.
                channel = bundle.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A fixed fallback name is used only when the package itself cannot be found.
            channel = "chanlytechicityplus";
        }
        return channel;
    }

    /**
     * 密码加密
     *
     * @param password
     * @return
     */
    public String enCodePassword(String password) {
        // Reverses the password, follows each character with one random decimal digit, then
        // appends a fixed suffix. For example, abc becomes cba and then something like c4b0a7
        // followed by the suffix. The output length is twice the password length plus the suffix
        // length, and it differs from call to call.
        StringBuffer buffer = new StringBuffer(password);
        String enCodeString = buffer.reverse().toString();
        char[] arr = enCodeString.toCharArray();
        String newString = "";
        for (int i = 0; i < arr.length; i++) {
            // Adding a char to a String concatenates, so this appends the character and then its
            // digit.
            newString += arr[i] + getRandom();
        }
        newString += "b44e4e83ea";
        return newString;
    }

    /**
     * 生成随机数
     *
     * @return
     */
    public String getRandom() {
        // A new Random is created on each call. nextInt(10) gives a digit from 0 to 9 inclusive.
        Random random = new Random();
        int randomNum = random.nextInt(10);
        return "" + randomNum;
    }
}
