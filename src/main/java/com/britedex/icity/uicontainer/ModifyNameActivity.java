/*
 * Edits the user's nickname, starting from the one held in the application's user entity. The
 * field is pre-filled with the cursor at its end, given a length setting by the model, and the
 * keyboard is shown after a 500 ms delay. Save trims the input. Empty input shows a toast, a name
 * unchanged from the old one does nothing, and any other name shows a loading dialog and goes to
 * submitModify. modifyCallBack then shows the returned message, dismisses the dialog and closes
 * the screen.
 */
package com.britedex.icity.uicontainer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.core.CToast;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.ModifyNameModel;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.icity.activity.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改用户名
 */
public class ModifyNameActivity extends BaseActivity<ModifyNameModel> {

    /**
     * 日志标签
     */
    private static final String TAG = ModifyNameActivity.class.getSimpleName();

    /**
     * 昵称
     */
    @UinInjectView(id = R.id.et_nickname)
    private EditText mNameView;

    /**
     * 旧名字
     */
    private String mOldName;

    @Override
    public int getContentView() {
        return R.layout.activity_modify_name;
    }

    @Override
    public IModel initModel() {
        return new ModifyNameModel(this);
    }

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Schedules a single showSoftInput call 500 ms later. It runs on the Timer's own background
     * thread, not the UI thread.
     */
    public void popSoftInput(final EditText edit) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) edit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edit, 0);
            }
        }, 500);
    }

    /**
     * 监听器
     * @param v 被点击的View
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_save:
                //保存
                // 判断新名字是否为空或者与旧的重名
                String nickname = mNameView.getText().toString().trim();
                // Empty is checked before equality. For example, old name "abc" and input " abc "
                // trims to "abc", which matches and sends nothing.
                if (TextUtils.isEmpty(nickname)) {
                    CToast.showToast(this, getResources().getString(R.string.nick_name_empty));
                } else if (nickname.equals(mOldName)) {
                    // Leaves onClick with no request and no message when the name is unchanged.
                    return;
                } else {
                    // 开始调用接口修改名称
                    showLoadDialog();
                    getModel().submitModify(nickname);
                }
                break;
            case R.id.iv_delete:
                //删除
                mNameView.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * 界面初始化
     */
    private void initView() {
        // Requires the application to hold a user entity whose nickname is non-null, because its
        // length is read two lines below.
        mOldName = ContextApplication.getApp().getUserEntity().getNickName();
        mNameView.setText(mOldName);
        // Puts the cursor after the pre-filled name so typing continues at its end.
        mNameView.setSelection(mOldName.length());
        //设置昵称长度
        getModel().setNicknameLength(mNameView);
        popSoftInput(mNameView);
    }

    /**
     * Shows whatever message it is given, then always dismisses the dialog and closes the screen,
     * whether or not the change succeeded.
     */
    public void modifyCallBack(String info) {
        CToast.showToast(this, info);
        dismissDialog();
        finish();
    }

}
