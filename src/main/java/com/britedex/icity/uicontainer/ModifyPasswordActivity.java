/*
 * Runs one screen in two modes: changing the logged-in user's password, or resetting a forgotten
 * one. The "flag" intent extra picks the mode once in onCreate, and initView then sets the title,
 * buttons and phone field. Each click checks the input and calls the model to request a
 * verification code or to submit the change, after showing a loading dialog. Results come back
 * through the public callbacks, which close that dialog. A successful code request locks the code
 * button behind a 60-second countdown.
 */
package com.britedex.icity.uicontainer;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.britedex.icity.core.BaseActivity;
import com.britedex.icity.core.CToast;
import com.britedex.icity.core.ContextApplication;
import com.britedex.icity.model.ModifyPasswordModel;
import com.britedex.icity.model.entity.UserEntity;
import com.britedex.icity.utils.StringCst;
import com.britedex.icity.utils.ValidateUtils;
import com.britedex.unicorn.annotation.app.UinInjectView;
import com.britedex.unicorn.core.inf.IModel;
import com.icity.activity.R;

public class ModifyPasswordActivity extends BaseActivity<ModifyPasswordModel> {

	private static final String TAG = "ModifyPasswordActivity";
	@UinInjectView(id = R.id.tv_save)
	private Button mModifySubmit;
	@UinInjectView(id = R.id.btn_register)
	private Button mForgetSubmit;
	@UinInjectView(id = R.id.btn_cancel)
	private Button mCancelBtn;

	@UinInjectView(id = R.id.edit_password)
	private EditText mEditPassword;
	@UinInjectView(id = R.id.edit_password_again)
	private EditText mEditPassword2;
	@UinInjectView(id = R.id.edit_verify_code)
	private EditText mCodeEdit;
	@UinInjectView(id = R.id.edit_phone_num)
	private EditText mEtPhoneNum;
	@UinInjectView(id = R.id.btn_get_verify_code)
	private Button mBtnGetVerifyCode;

	@UinInjectView(id = R.id.tv_title)
	private TextView mTitleView;

	/**
	 * 返回按钮
	 */
	@UinInjectView(id = R.id.back)
	private ImageView mBack;

	private MyCount mMyCount;

	/**
	 * This default never takes effect, because onCreate overwrites it from the intent.
	 */
	private String flag = "1";

	private String mPhoneNum;
	private String mCode;
	private String mPassword;
	private String mPassword2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// getStringExtra returns null when the extra is absent. Any value other than "2", null
			// included, therefore selects the change-password mode.
			flag = getIntent().getStringExtra("flag");
		} catch (Exception e) {
		}
		initView();
	}

	@Override
	public void onDataFinish(Bundle savedInstanceState) {
		super.onDataFinish(savedInstanceState);
	}

	@Override
	public int getContentView() {
		return R.layout.activity_modify_password;
	}

	@Override
	public IModel initModel() {
		return new ModifyPasswordModel(this);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 设置view
	 */
	private void initView() {
		// In forgot-password mode only the register button and back arrow show. Otherwise the
		// phone number is filled from the stored user and locked, so the change goes to the
		// current account's number.
		if ("2".equals(flag)) {
			mTitleView.setText("忘记密码");
			mCancelBtn.setVisibility(View.GONE);
			mModifySubmit.setVisibility(View.GONE);

			mForgetSubmit.setVisibility(View.VISIBLE);
			mBack.setVisibility(View.VISIBLE);

		} else {
			mTitleView.setText("修改密码");
			mCancelBtn.setVisibility(View.VISIBLE);
			mModifySubmit.setVisibility(View.VISIBLE);

			mBack.setVisibility(View.GONE);
			mForgetSubmit.setVisibility(View.GONE);
			mEtPhoneNum.setText(ContextApplication.getApp().getUserEntity().getTellPhone());
			mEtPhoneNum.setEnabled(false);
		}

		getModel().setPasswordLenth(mEditPassword);
		getModel().setPasswordLenth(mEditPassword2);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.btn_get_verify_code: {
			mPhoneNum = mEtPhoneNum.getText().toString().trim();
			// The break here and the return below both end the method, because nothing follows the
			// switch.
			if ("".equalsIgnoreCase(mPhoneNum)) {
				mEtPhoneNum.setError(StringCst.MSG_INFO_PHONE_EMPTY);
				break;
			}
			if (!ValidateUtils.isChinaPhoneNumber(mPhoneNum)) {
				mEtPhoneNum.setError(StringCst.MSG_INFO_INCORRECT);
				return;
			}
			showLoadDialog();
			getModel().getVerifyCode(ContextApplication.getApp().getUserEntity().getUserId(), mPhoneNum);
			break;
		}
		// Both submit buttons share this path. The fields are copied into members first because
		// errorToast reads those members, not the views.
		case R.id.tv_save:
		case R.id.btn_register: {
			mPassword = mEditPassword.getText().toString().trim();
			mPassword2 = mEditPassword2.getText().toString().trim();
			mCode = mCodeEdit.getText().toString().trim();
			mPhoneNum = mEtPhoneNum.getText().toString().trim();
			if (!errorToast())
				break;
			showLoadDialog();
			getModel().modifySubmit(ContextApplication.getApp().getUserEntity().getUserId(), mPhoneNum, mPassword,
					mCode);
			break;
		}
		case R.id.btn_cancel:
			finishActivity();
			break;
		}
	}

	/**
	 * 错误提示
	 */
	private boolean errorToast() {
		// Checks run in a fixed order and stop at the first failure, which marks only that one
		// field. For example, a valid phone and code with the trimmed password "abc" fails the
		// length check (3 < 6). Lengths 6 through 16 pass.
		boolean correct = true;
		if ("".equalsIgnoreCase(mPhoneNum)) {
			mEtPhoneNum.setError(StringCst.MSG_INFO_PHONE_EMPTY);
			mEtPhoneNum.setFocusable(true);
			mEtPhoneNum.requestFocus();
			correct = false;
		} else if (!ValidateUtils.isChinaPhoneNumber(mPhoneNum)) {
			mEtPhoneNum.setError(StringCst.MSG_INFO_INCORRECT);
			mEtPhoneNum.setFocusable(true);
			mEtPhoneNum.requestFocus();
			correct = false;
		} else if ("".equals(mCode)) {
			mCodeEdit.setError(StringCst.MSG_INFO_VER_CODE_EMPTY);
			mCodeEdit.setFocusable(true);
			mCodeEdit.requestFocus();
			correct = false;

		} else if (mPassword == null || mPassword.equals("")) {
			mEditPassword.setError(StringCst.MSG_INFO_PWD_EMPTY);
			mEditPassword.setFocusable(true);
			mEditPassword.requestFocus();
			correct = false;
		} else if ((mPassword.length() > 16 || mPassword.length() < 6)) {
			mEditPassword.setError(StringCst.ERROR_INFO_PWD_ERROR);
			mEditPassword.setFocusable(true);
			mEditPassword.requestFocus();
			correct = false;
		} else if (mPassword2 == null || mPassword2.equals("")) {
			mEditPassword2.setError(StringCst.MSG_INFO_PWD2_EMPTY);
			mEditPassword2.setFocusable(true);
			mEditPassword2.requestFocus();
			correct = false;
		} else if (!mPassword.equals(mPassword2)) {
			CToast.showToast(this, "两次输入的密码不一致");
			correct = false;
		}
		return correct;
	}

	/**
	 * 获取验证码后台返回
	 * 
	 * @param result
	 */
	public void getCodeResult(String result) {
		// Only a result exactly equal to the success string resource starts the countdown. Any
		// other text is simply shown to the user. The timer object is created once and restarted
		// on later successes.
		if (result.equals(getResources().getString(R.string.get_verify_success))) {
			mBtnGetVerifyCode.setEnabled(false);
			if (mMyCount == null) {
				// Runs for 60000 ms in total and ticks every 1000 ms.
				mMyCount = new MyCount(60000, 1000);
			}
			mMyCount.start();
		}
		CToast.showToast(this, result);
		progressDialogDismiss();
	}

	/**
	 * 修改失败后台返回
	 * 
	 * @param result
	 */
	public void modifyFailed(String result) {
		CToast.showToast(this, result);
		progressDialogDismiss();
	}

	/**
	 * A null user counts as failure and sets login state "0". Otherwise the user is saved, the
	 * state is set to "1", RESULT_CODE is returned to the caller and the screen closes.
	 */
	public void getUserInfoCallback(UserEntity user) {
		ContextApplication app = ContextApplication.getApp();
		if (user == null) {
			CToast.showToast(this, "操作失败");
			app.switchLogin("0");
			progressDialogDismiss();
		} else {
			CToast.showToast(this, "修改成功");
			app.saveUser(user);
			app.switchLogin("1");
			progressDialogDismiss();
			setResult(LoginActivity.RESULT_CODE,new Intent(ModifyPasswordActivity.this,LoginActivity.class));
			finishActivity();
		}
	}

	/**
	 * 结束等待对话框
	 */
	private void progressDialogDismiss() {
		dismissDialog();
	}

	/**
	 * 自定义的CountDownTimer类
	 */

	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Called when the 60 seconds run out. It re-enables the button and restores its label.
			mBtnGetVerifyCode.setEnabled(true);
			mBtnGetVerifyCode.setText(R.string.txt_get_verify_code);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mBtnGetVerifyCode.setEnabled(false);
			// Integer division truncates the remaining time. For example, 59500 ms shows as 59.
			mBtnGetVerifyCode.setText("重新获取(" + (millisUntilFinished / 1000) + ")秒");
		}
	}
}
