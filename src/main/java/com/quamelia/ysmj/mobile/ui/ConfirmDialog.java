/*
 * Shows a message with OK and cancel buttons, closing the dialog on either tap before passing the
 * click to an optional listener. A shared, lazily created instance is used. Both getConfirmDialog
 * overloads funnel into confirmDialog, which inflates a new layout, builds a new Dialog into the
 * dialog field and shows it.
 */
package com.quamelia.ysmj.mobile.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamelia.ysmj.R;

import so.laji.android.utils.DipUtils;

/**
 * 确认对话框
 */
@SuppressLint("InflateParams")
public class ConfirmDialog {
	/** 全局ConfirmDialog单例 **/
	private static ConfirmDialog instances;

	/**
	 * Holds the Dialog from the most recent confirmDialog call; the click handlers read this field
	 * at click time.
	 */
	private Dialog dialog;

	/**
	 * 获取全局唯一ConfirmDialog单例
	 */
	public static synchronized ConfirmDialog getInstances() {
		if (ConfirmDialog.instances == null) {
			ConfirmDialog.instances = new ConfirmDialog();
		}
		return ConfirmDialog.instances;
	}

	public void getConfirmDialog(Context context, String message, final OnClickListener okListener,
			final OnClickListener cancelListener) {
		confirmDialog(context, message, okListener, cancelListener);
	}

	public void getConfirmDialog(Context context, String message, final OnClickListener okListener) {
		// No cancel listener is given here, so the cancel button only closes the dialog.
		confirmDialog(context, message, okListener, null);
	}

	private void confirmDialog(Context context, String message, final OnClickListener okListener,
			final OnClickListener cancelListener) {
		final View confirmView = LayoutInflater.from(context).inflate(R.layout.common_confirm_dialog_layout, null);
		final TextView tv_message_body = (TextView) confirmView.findViewById(R.id.tv_dialog_message_body);
		final Button okButton = (Button) confirmView.findViewById(R.id.btn_dialog_ok);
		final Button cancelButton = (Button) confirmView.findViewById(R.id.btn_dialog_cancel);
		dialog = new Dialog(context, R.style.LoadingDialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		// Width is DipUtils.dip2px(context, 300) and height wraps the message; the back key closes
		// the dialog but a touch outside does not.
		dialog.setContentView(confirmView, new LinearLayout.LayoutParams(DipUtils.dip2px(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT));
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
		tv_message_body.setText(message);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed even when okListener is null.
				dialog.dismiss();
				if (okListener != null) {
					okListener.onClick(v);
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed even when cancelListener is null, as happens with the
				// two-argument overload.
				dialog.dismiss();
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
			}
		});

		dialog.show();
	}

	public interface OnClickListener {
		void onClick(View v);
	}

}
