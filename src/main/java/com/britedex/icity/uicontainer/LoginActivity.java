/*
 * Collects a phone number and password, checks them on the device, and passes valid input to
 * LoginModel.login while a loading dialog is shown. getUserInfoCallback takes the resulting user
 * entity, with null meaning failure, records the login state in the application, and branches to
 * loginSuccess or loginFailed. Every outcome, including a back press, writes a result intent
 * through setResult2H5 with a state code. Success also enables push, may forward the launch extras
 * to a web view screen, and closes this screen. The register and forgot-password screens are
 * opened for result, and a returned RESULT_CODE closes this screen too.
 */
package com.britedex.icity.uicontainer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.LoginModel;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.structure.push.PushUtils;
import com.britedex.icity.uicontainer.web.WisdomWebViewActivity;
import com.britedex.icity.utils.StringCst;
import com.britedex.icity.utils.ValidateUtils;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.icity.activity.R;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity<LoginModel> implements
        View.OnClickListener {

    /**
     * 日志标签
     */
    private final String TAG = LoginActivity.class.getSimpleName();
    private final int REQUEST_CODE = 0X01;
    /**
     * Public so that any child screen returning this code makes onActivityResult close the login
     * screen as well.
     */
    public static final int RESULT_CODE = 0X02;

    /**
     * 手机号
     */
    @UinInjectView(id = R.id.edit_phone_num)
    private EditText mPhoneView;

    /**
     * 密码
     */
    @UinInjectView(id = R.id.edit_password)
    private EditText mPasswordView;

    /**
     * 手机号
     */
    private String mPhoneNum;

    /**
     * 密码
     */
    private String mPassword;

    private String id = "";
    private String name = "";

    @Override
    public int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    public IModel initModel() {
        return new LoginModel(this);
    }

    @Override
    public void onDataFinish(Bundle savedInstanceState) {
        super.onDataFinish(savedInstanceState);
        getModel().popSoftInput(mPhoneView);
        getModel().setEditTextLength(mPasswordView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 点击监听器
     *
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_register:
                //点击登录按钮

                //获取手机号
                mPhoneNum = mPhoneView.getText().toString().trim();

                //获取密码
                mPassword = mPasswordView.getText().toString().trim();

                // Checks run in order: phone empty, phone format, then password empty. Only the
                // first failing check sets an error and takes focus, so an empty phone with an
                // empty password flags only the phone field.
                if ("".equalsIgnoreCase(mPhoneNum)) {
                    // Focusability is set first so the following requestFocus can succeed.
                    mPhoneView.setFocusable(true);
                    mPhoneView.requestFocus();
                    mPhoneView.setError(StringCst.MSG_INFO_PHONE_EMPTY);

                } else if (!ValidateUtils.isChinaPhoneNumber(mPhoneNum)) {

                    mPhoneView.setFocusable(true);
                    mPhoneView.requestFocus();
                    mPhoneView.setError(StringCst.MSG_INFO_INCORRECT);

                } else if ("".equals(mPassword)) {
                    mPasswordView.setFocusable(true);
                    mPasswordView.requestFocus();
                    mPasswordView.setError(StringCst.MSG_INFO_PWD_EMPTY);

                } else {
                    //执行登陆操作
                    showLoadDialog();
                    // The dialog shown just before this is dismissed by loginSuccess or
                    // loginFailed.
                    getModel().login(mPhoneNum, mPassword);
                }

                break;
            case R.id.tv_register_user:
                //注册
                Intent registerIntent = new Intent();
                registerIntent.setClass(this, RegisterActivity.class);
                // Opened for result so a registration that ends with RESULT_CODE also closes this
                // screen.
                startActivityForResult(registerIntent, REQUEST_CODE); //设置请求码
                break;
            case R.id.tv_forget_password:
                //忘记密码
                Intent intent = new Intent();
                intent.setClass(this, ModifyPasswordActivity.class);
                // Flag "2" is passed to ModifyPasswordActivity as a string; the request code is not
                // checked in onActivityResult, only the result code is.
                intent.putExtra("flag", "2");
                startActivityForResult(intent,REQUEST_CODE);
                break;
            default:
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Reports state 3 before finishing, so the caller can tell a back press from success or
        // failure.
        setResult2H5(3, null);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child result other than RESULT_CODE leaves the login screen open.
        if (resultCode == RESULT_CODE) {
            finishActivity();
        }
    }

    /**
     * A null entity stores login flag "0" and reports failure with the login_failed string.
     * Otherwise it stores "1", shows the success toast and runs loginSuccess.
     */
    public void getUserInfoCallback(UserEntity entity) {
        ContextApplication application = ContextApplication.getApp();
        if (entity == null) {
            application.switchLogin("0");
            loginFailed(getResources().getString(R.string.login_failed));
        } else {
            application.switchLogin("1");
            showToast(R.string.login_success);
            loginSuccess(entity);
        }
    }

    /**
     * 登陆成功
     */
    private void loginSuccess(UserEntity entity) {

        dismissDialog();

        // State 1 carries the user entity in the result before the screen finishes.
        setResult2H5(1, entity);

        PushUtils.openPush(this);

        // Every extra this screen was started with is forwarded unchanged to
        // WisdomWebViewActivity. With no extras, no screen is started and login simply closes.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, WisdomWebViewActivity.class);
            startActivity(intent);
        }
        finishActivity();
    }

    /**
     * 登陆失败
     */
    public void loginFailed(String error) {
        dismissDialog();
        // State 2 is recorded but the screen is not finished, so the user can try again.
        setResult2H5(2, null);
        showToast(error);
    }

    /**
     * 登陆结束回调
     * @param code 回调码 1-登陆成功  2-登录失败 3-返回键
     * @param userEntity 用户
     */
    public void setResult2H5(int code, UserEntity userEntity) {
        // The result code is always RESULT_CANCELED, so callers must read the "state" extra (1, 2
        // or 3) to learn the outcome. A null user is stored under "parcelable" as null. Each call
        // replaces the previous result and the last call before finishing wins; for example, a
        // failure followed by a back press returns state 3.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("state", code);
        bundle.putParcelable("parcelable", userEntity);
        intent.putExtras(bundle);
        setResult(RESULT_CANCELED, intent);
    }
}
