/*
 * Limits nickname input by encoded size and submits a nickname change through the inherited
 * submitModify, keeping the user's current sex.
 */
package com.britedex.icity.model;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.britedex.icity.core.CToast;
import com.britedex.icity.core.ContextApplication;
import com.britedex.unicorn.core.inf.IControl;
import com.britedex.unicorn.log.UinLog;

public class ModifyNameModel extends ModifyUserInfoModel {

	public ModifyNameModel(IControl iControl) {
		super(iControl);
	}


	/**
	 * 设置昵称长度
	 */
	public void setNicknameLength(EditText editText) {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				CharSequence empty = "";
				try {
					// Size is measured in GB18030 bytes, where ASCII takes one byte and common
					// Chinese characters take two: "ab" plus five Chinese characters is 2 + 10 =
					// 12 and passes, but one more character is rejected with a toast.
					int destLength = dest.toString().getBytes("GB18030").length;
					int sourceLength = source.toString().getBytes("GB18030").length;
					UinLog.i("source", "source-->" + source + "--s-->" + dest + "---" + dstart);
					if ((destLength + sourceLength) > 12) {
						CToast.showToast(getContext(), "昵称超过最大长度啦 ::>_<::");
						return empty;
					} else {
						// Empty source with a non-empty range means a deletion; the whole range
						// goes.
						if (source.length() < 1 && (dend - dstart >= 1)) {
							return empty;
						} else {
							return source;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If encoding fails, the input is rejected.
				return empty;
			}
		};
		editText.setFilters(new InputFilter[] { filter });
	}

	
	/**
	 * 提交修改
	 */
	public void submitModify(String nickname) {
		ContextApplication app = ContextApplication.getApp();
		final String sex = app.getUserEntity().getSex();
		submitModify(nickname, sex);
	}
}
