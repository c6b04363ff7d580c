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

import com.quamelia.ysmj.R;

import so.laji.android.utils.DipUtils;

@SuppressLint("InflateParams")
public class OrderInputDialog {
	/** 全局OrderInputDialog单例 **/
	private static OrderInputDialog instances;

	private Dialog dialog;

	/**
	 * Like the dialog, this is replaced on every call. The OK handler reads the field at click
	 * time; the earlier dialog is closed by then, so it is the input box of the dialog shown.
	 */
	private EditText tv_input_price;

	/**
	 * 获取全局唯一OrderInputDialog单例
	 */
	public static synchronized OrderInputDialog getInstances() {
		if (OrderInputDialog.instances == null) {
			OrderInputDialog.instances = new OrderInputDialog();
		}
		return OrderInputDialog.instances;
	}

	public void getConfirmDialog(Context context, String hintString, final OnClickListener okListener) {
		final View confirmView = LayoutInflater.from(context).inflate(R.layout.common_order_input_dialog_layout, null);
		tv_input_price = (EditText) confirmView.findViewById(R.id.tv_input_price);
		// A null hint keeps the hint from the layout.
		if (hintString != null) {
			tv_input_price.setHint(hintString);
		}
		final Button okButton = (Button) confirmView.findViewById(R.id.btn_dialog_ok);
		final Button cancelButton = (Button) confirmView.findViewById(R.id.btn_dialog_cancel);
		// A dialog still open from an earlier call is closed before the new one replaces it.
		if (context instanceof Activity) {
			final Activity _activity = (Activity) context;
			if (!_activity.isFinishing() && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} else {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		dialog = new Dialog(context, R.style.LoadingDialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(confirmView, new LinearLayout.LayoutParams(DipUtils.dip2px(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT));

		// set dialog element value
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the callback, but the input box keeps its text, so the
				// callback can still read it.
				dialog.dismiss();
				if (okListener != null) {
					okListener.onClick(v, tv_input_price);
				}
			}
		});

		// Cancel only closes the dialog, and the callback is not told.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	public interface OnClickListener {
		void onClick(View v, EditText priceInput);
	}
}
