/*
 * Shows an edit dialog with a title, a password field and a nickname field, with Type picking
 * which field is visible. Callers use the lazily created shared instance and call getModifyDialog;
 * each call inflates a new layout and stores a new Dialog in the dialog field. Unlike the cancel
 * button, OK does not close the dialog. It hands the dialog and both fields to the caller's
 * listener, which must read the input and dismiss the dialog.
 */
package com.quamelia.ysmj.mobile.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamelia.ysmj.R;

import so.laji.android.utils.DipUtils;

/**
 * 修改资料dialog
 */
@SuppressLint("InflateParams")
public class ModifyInfoDialog {
	/** 全局ModifyInfoDialog单例 **/
	private static ModifyInfoDialog instances;

	private Dialog dialog;

	/**
	 * Selects which input field getModifyDialog shows; a null type leaves both fields as the
	 * layout defines them.
	 */
	public enum Type {
		modifyPassword, modifyInfo
	}

	/**
	 * 获取全局唯一ModifyInfoDialog单例
	 */
	public static synchronized ModifyInfoDialog getInstances() {
		if (ModifyInfoDialog.instances == null) {
			ModifyInfoDialog.instances = new ModifyInfoDialog();
		}
		return ModifyInfoDialog.instances;
	}

	public void getModifyDialog(Context context, String title, final OnClickListener okListener, Type type) {
		final View view = LayoutInflater.from(context).inflate(R.layout.common_modify_info_dialog_layout, null);

		final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		final EditText et_new_password = (EditText) view.findViewById(R.id.et_new_password);
		final EditText et_nick_name = (EditText) view.findViewById(R.id.et_nick_name);
		if (type == Type.modifyInfo) {
			et_new_password.setVisibility(View.GONE);
			et_nick_name.setVisibility(View.VISIBLE);
		} else if (type == Type.modifyPassword) {
			et_new_password.setVisibility(View.VISIBLE);
			et_nick_name.setVisibility(View.GONE);
		}
		final Button okButton = (Button) view.findViewById(R.id.btn_dialog_ok);
		final Button cancelButton = (Button) view.findViewById(R.id.btn_dialog_cancel);
		dialog = new Dialog(context, R.style.LoadingDialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view, new LinearLayout.LayoutParams(DipUtils.dip2px(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT));
		if (context instanceof Activity) {
			final Activity _activity = (Activity) context;
			if (!_activity.isFinishing() && dialog.isShowing()) {
				dialog.dismiss();
			}
		} else {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		// set dialog element value
		tv_title.setText(title);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (okListener != null) {
					// Both EditTexts are passed whatever the type, including the hidden one; a
					// null okListener makes OK do nothing.
					okListener.onClick(dialog, v, et_new_password, et_nick_name);
				}
			}
		});

		// cancel Button
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Receives the dialog while it is still open, so the caller can check the input and decide
	 * when to dismiss it.
	 */
	public interface OnClickListener {
		void onClick(Dialog dialog, View view, EditText newPasswordText, EditText nickNameText);
	}

}
