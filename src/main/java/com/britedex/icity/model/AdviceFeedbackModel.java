/*
 * Backs the feedback screen. It raises the soft keyboard after a delay and submits the feedback
 * text to the server. Each submission result reaches the control layer as a single user-facing
 * string through dataCallback under "submitAdviceCallBack". That string is a success message, the
 * server's error code, or a network-failure message.
 */
package com.britedex.icity.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.britedex.icity.model.provide.ServerData;
import com.britedex.icity.utils.http.ICHttpRequest;
import com.britedex.unicorn.core.AbstractModel;
import com.britedex.unicorn.core.inf.IControl;
import com.britedex.unicorn.log.UinLog;
import com.britedex.unicorn.utils.AndroidUtils;
import com.icity.activity.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AdviceFeedbackModel extends AbstractModel {


    private static final String TAG = "AdviceFeedbackModel";

    public AdviceFeedbackModel(IControl control) {
        super(control);
    }

    /**
     * 延时弹出软键盘
     */
    public void popSoftInput(final EditText edit) {
        // The task runs once after 500 ms on the Timer's own background thread, not the UI thread.
        // The delay gives the edit field time to be laid out and focused before the keyboard is
        // requested.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) edit.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edit, 0);
            }
        }, 500);
    }

    /**
     * 提交反馈意见
     *
     * @param content 反馈的内容
     */
    public void submitAdvice(String content) {

        // The request carries four fields: the text, a fixed title, the device model, and this
        // app's versionName in the "system" field.
        HashMap<String, String> param = new HashMap<>();
        param.put("content", content);
        param.put("title", " 爱城市意见");
        param.put("phoneType", AndroidUtils.getDeviceModel());
        param.put("system", AndroidUtils.getPackageInfo(getContext()).versionName);
        ServerData.submitAdvice(param, new ICHttpRequest.Response() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // result stays null unless one of the branches below sets it. The finally block
                // relies on this to fill in the fallback message.
                String result = null;
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    if (ServerData.isRequestSuccess(jsonObject)) {
                        result = getContext().getString(
                                R.string.submit_success);
                    } else {
                        // On failure the raw error_code value is both logged and shown to the
                        // user. If the key is absent, getString throws JSONException and the catch
                        // branch supplies the network message instead.
                        UinLog.e(TAG, jsonObject.getString("error_code"));
                        result = jsonObject.getString("error_code");
                    }
                } catch (JSONException e) {
                    UinLog.e(TAG, "Json解析出错 - ", e);
                    result = getContext().getString(
                            R.string.network_anomaly);
                } finally {
                    // Also catches an empty error_code string. The callback therefore always
                    // receives some non-empty message, whichever branch ran.
                    if (TextUtils.isEmpty(result)) {
                        result = getContext().getString(
                                R.string.network_anomaly);
                    }
                    dataCallback(result, "submitAdviceCallBack");
                }
            }

            @Override
            public void onError(Object error) {
                super.onError(error);
                // A transport error is reported as a timeout message, separately from the
                // parse-failure message above.
                dataCallback(getContext().getString(R.string.link_timeout),
                        "submitAdviceCallBack");
            }
        });
    }

}
