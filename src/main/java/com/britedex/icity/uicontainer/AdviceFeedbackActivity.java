/*
 * Collects feedback text, rejects a blank entry with a toast, and otherwise shows a loading dialog
 * while the model submits it. The model reports back through submitAdviceCallBack with a message,
 * which closes the dialog, is shown as a toast, and ends the screen only when it equals the
 * success string.
 */
package com.britedex.icity.uicontainer;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.core.CToast;
import com.britedex.icity.model.AdviceFeedbackModel;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.icity.activity.R;

/**
 * @description 意见反馈
 */
public class AdviceFeedbackActivity extends BaseActivity<AdviceFeedbackModel> {

    @UinInjectView(id = R.id.content)
    EditText mEditText;

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
        // Raises the soft keyboard for the text box once the screen's data is ready.
        getModel().popSoftInput(mEditText);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.submit:

                String advices = mEditText.getText().toString();
                // Trimming makes whitespace-only input count as empty; the break skips both the
                // dialog and the submit.
                if (advices.trim().equals("")) {// 空字符串的判断
                    CToast.showToast(this, "请填写您的宝贵意见，再反馈给我们");
                    break;
                }
                showLoadDialog();
                getModel().submitAdvice(advices);
                break;

        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_advice_freeback;
    }

    @Override
    public IModel initModel() {
        return new AdviceFeedbackModel(this);
    }

    /**
     * 提交反馈意见的回调
     *
     * @param result 提交结果
     */
    public void submitAdviceCallBack(String result) {
        dismissDialog();
        CToast.showToast(this, result);
        // Success is judged by exact match with the submit_success resource text, so the model
        // must return that string for the screen to close.
        if (result.equals(getString(R.string.submit_success))) {
            AdviceFeedbackActivity.this.finish();
        }
    }
}
