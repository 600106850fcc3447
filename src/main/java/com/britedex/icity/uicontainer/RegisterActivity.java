/*
 * Collects a phone number, a verification code and a password, checks them locally, and hands them
 * to RegisterModel. The model answers through the public callbacks getCodeCallBack, registerFailed
 * and getUserInfoCallback. A successful code request disables the code button and starts a
 * one-minute MyCount countdown that re-enables it. A non-null user from the lookup is saved on the
 * application object, a result is set for the caller, and the screen closes. Each callback and
 * onPause dismiss the loading dialog shown before every model call.
 */
package com.britedex.icity.uicontainer;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.RegisterModel;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.utils.StringCst;
import com.britedex.icity.utils.ValidateUtils;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.icity.activity.R;

public class RegisterActivity extends BaseActivity<RegisterModel> {
	private static final String TAG = "RegisterActivity";
	@UinInjectView(id = R.id.btn_get_verify_code)
	private Button mGetVerifyCodeBtn;
	@UinInjectView(id = R.id.edit_phone_num)
	private EditText mPhoneNumEdit;
	@UinInjectView(id = R.id.edit_verify_code)
	private EditText mVerifyCodeEdit;
	@UinInjectView(id = R.id.edit_password)
	private EditText mPasswordEdit;
	private String mPhoneNum;
	private String mPassword;
	private String mCode;
	private MyCount mMyCount;
	public String id = "";
	public String name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If the intent has no extras, getExtras() returns null and the exception is
			// swallowed, so id and name stay empty. If the extras exist but lack a key, that field
			// becomes null instead.
			id = getIntent().getExtras().getString("id");
			name = getIntent().getExtras().getString("name");
		} catch (Exception e) {

		}
		initView();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Dismisses any loading dialog while the screen is paused, even if a model request is
		// still pending.
		dismissDialog();
	}

	@Override
	public int getContentView() {
		return R.layout.activity_register;
	}

	@Override
	public IModel initModel() {
		return new RegisterModel(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_get_verify_code:
				mPhoneNum = mPhoneNumEdit.getText().toString().trim();
				if ("".equalsIgnoreCase(mPhoneNum)) {
					mPhoneNumEdit.setError(StringCst.MSG_INFO_PHONE_EMPTY);
				} else if (!ValidateUtils.isChinaPhoneNumber(mPhoneNum)) {
					mPhoneNumEdit.setError(StringCst.MSG_INFO_INCORRECT);
				} else {
					// The request goes out only after the number is non-empty and passes the phone
					// format check, and it carries the current application user's id.
					showLoadDialog();
					getModel().verifyUserInfo(
							ContextApplication.getApp().getUserEntity()
									.getUserId(), mPhoneNum);
				}
				break;
			case R.id.btn_register:
				mPassword = mPasswordEdit.getText().toString().trim();
				mCode = mVerifyCodeEdit.getText().toString().trim();
				mPhoneNum = mPhoneNumEdit.getText().toString().trim();

				// Checks run in a fixed order and stop at the first failure. The failing field
				// gets an error and focus, and no request is sent.
				if ("".equalsIgnoreCase(mPhoneNum)) {
					mPhoneNumEdit.setError(StringCst.MSG_INFO_PHONE_EMPTY);
					// setFocusable(true) comes first because requestFocus has no effect on a view
					// that is not focusable.
					mPhoneNumEdit.setFocusable(true);
					mPhoneNumEdit.requestFocus();
					return;
				}
				if (!ValidateUtils.isChinaPhoneNumber(mPhoneNum)) {
					mPhoneNumEdit.setError(StringCst.MSG_INFO_INCORRECT);
					mPhoneNumEdit.setFocusable(true);
					mPhoneNumEdit.requestFocus();
					return;
				}
				if ("".equals(mCode)) {
					mVerifyCodeEdit.setError(StringCst.MSG_INFO_VER_CODE_EMPTY);
					mVerifyCodeEdit.setFocusable(true);
					mVerifyCodeEdit.requestFocus();
					return;
				}
				if ("".equals(mPassword)) {
					mPasswordEdit.setError(StringCst.MSG_INFO_PWD_EMPTY);
					mPasswordEdit.setFocusable(true);
					mPasswordEdit.requestFocus();
					return;
				}
				// Accepts 6 to 16 characters after trimming, so "abc12" (5 characters) and any
				// 17-character value are both rejected.
				if (mPassword.length() > 16 || mPassword.length() < 6) {
					mPasswordEdit.setError(StringCst.ERROR_INFO_PWD_ERROR);
					mPasswordEdit.setFocusable(true);
					mPasswordEdit.requestFocus();
					return;
				}
				showLoadDialog();
				getModel().register(
						ContextApplication.getApp().getUserEntity().getUserId(),
						mPhoneNum, mPassword, mCode);
				break;
		}
	}

	private void initView() {
		getModel().setEditTextLenth(mPasswordEdit);
		getModel().popSoftInput(mPhoneNumEdit);
	}

	/**
	 * Counts down on the code button. onTick keeps the button disabled and shows the whole seconds
	 * left, so 42500 ms displays 42 by integer division. onFinish re-enables the button with its
	 * original label.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mGetVerifyCodeBtn.setEnabled(true);
			mGetVerifyCodeBtn.setText(R.string.txt_get_verify_code);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mGetVerifyCodeBtn.setEnabled(false);
			mGetVerifyCodeBtn.setText("重新获取("
					+ millisUntilFinished / 1000
					+ ")秒");
		}

	}

	public void getCodeCallBack(String result) {
		// Only a result equal to the success string starts the countdown. Any other message is
		// only shown as a toast.
		if (result.equals(getResources().getString(R.string.get_verify_success))) {
			mGetVerifyCodeBtn.setEnabled(false);
			// The timer is created once and reused. A later start() on the same CountDownTimer
			// begins a fresh 60-second run.
			if (null == mMyCount) {
				mMyCount = new MyCount(60000, 1000);
			}
			mMyCount.start();
		}
		showToast(result);
		progressDialogDismiss();
	}

	public void registerFailed(String result) {
		showToast(result);
		progressDialogDismiss();
	}

	/**
	 * 注册之后,获取用户信息回调
	 */
	public void getUserInfoCallback(UserEntity user) {
		ContextApplication app = ContextApplication.getApp();
		// A null user means the lookup after registration failed. The login flag is set to "0" and
		// the screen stays open.
		if (user == null) {
			showToast(getString(R.string.register_failed));
			app.switchLogin("0");
			progressDialogDismiss();
		} else {
			showToast(getString(R.string.register_success));
			app.saveUser(user);
			app.switchLogin("1");
			progressDialogDismiss();
			// LoginActivity.RESULT_CODE tells the launching screen that registration finished
			// before this one closes.
			setResult(LoginActivity.RESULT_CODE);
			finishActivity();
		}
	}
	private void progressDialogDismiss() {
		dismissDialog();
	}
}
