/*
 * Shows a modal booking choice with two option buttons and a close button, closing the dialog and
 * then handing a tap on either option to the matching caller listener. Callers go through the
 * lazily created shared instance and call getBookingDialog each time the dialog is wanted. Every
 * call inflates a fresh layout, builds a new Dialog and stores it in the instance's dialog field.
 */
package com.quamelia.ysmj.mobile.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.quamelia.ysmj.R;

import so.laji.android.utils.DipUtils;

@SuppressLint("InflateParams")
public class BookingDialog {
	/** 全局BookingDialog单例 **/
	private static BookingDialog instances;

	/**
	 * Reassigned on every getBookingDialog call; the button handlers read this field when they are
	 * clicked, not when they are created.
	 */
	private Dialog dialog;

	/**
	 * 获取全局唯一BookingDialog单例
	 */
	public static synchronized BookingDialog getInstances() {
		if (BookingDialog.instances == null) {
			BookingDialog.instances = new BookingDialog();
		}
		return BookingDialog.instances;
	}

	public void getBookingDialog(Context context, final OnClickListener visitingListener,
			final OnClickListener storeListener) {
		final View view = LayoutInflater.from(context).inflate(R.layout.common_booking_dialog_layout, null);

		final Button btn_visiting_yy = (Button) view.findViewById(R.id.btn_visiting_yy);
		final Button btn_shop_yy = (Button) view.findViewById(R.id.btn_shop_yy);
		final ImageButton ib_close_btn = (ImageButton) view.findViewById(R.id.ib_close_btn);
		dialog = new Dialog(context, R.style.LoadingDialog);
		// The back key may close the dialog, but a touch outside it does not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		// Width is DipUtils.dip2px(context, 300) and height wraps the content.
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
		ib_close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_visiting_yy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an enabled button closes the dialog and forwards the click; with a null
				// visitingListener the dialog still closes.
				if (v.isEnabled()) {
					dialog.dismiss();
					if (visitingListener != null) {
						visitingListener.onClick(v);
					}
				}
			}
		});

		btn_shop_yy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (storeListener != null) {
					storeListener.onClick(v);
				}
			}
		});

		dialog.show();
	}

	public interface OnClickListener {
		void onClick(View v);
	}
}
