/*
 * Wraps an AlertDialog in a DialogFragment. The message comes from the arguments set by
 * newInstance, and the two button listeners come from setters that must be called before the
 * dialog is shown.
 */
package com.britedex.icity.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.icity.activity.R;

/**
 * 提示对话框：确定（negative）和取消（neutral）两个按钮
 */
public class WarringDialogFragment extends DialogFragment {

	/**
	 * The listeners are plain fields, not arguments, so a re-created fragment has none; a null
	 * listener makes its button only dismiss the dialog.
	 */
	private DialogInterface.OnClickListener mNegativeListener;
	private DialogInterface.OnClickListener mNeutralListener;

	public static WarringDialogFragment newInstance(String msg) {
		WarringDialogFragment fragment = new WarringDialogFragment();
		Bundle args = new Bundle();
		args.putString("msg", msg);
		fragment.setArguments(args);
		return fragment;
	}

	public void setNegativeButtonClickListener(DialogInterface.OnClickListener listener) {
		mNegativeListener = listener;
	}

	public void setNeutralButtonClickListener(DialogInterface.OnClickListener listener) {
		mNeutralListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The dialog is built when it is shown, so listeners set after that point have no effect
		// on it.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.text_toast)
				.setMessage(getArguments().getString("msg"))
				.setNegativeButton(R.string.text_confirm, mNegativeListener)
				.setNeutralButton(android.R.string.cancel, mNeutralListener)
				.create();
	}
}
