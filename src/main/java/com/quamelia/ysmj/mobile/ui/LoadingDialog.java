/*
 * Builds, without showing, a dialog holding a text label and an image that runs the anim_load
 * animation. Each call returns a new Dialog and keeps no state, so the caller must show and
 * dismiss it.
 */
package com.quamelia.ysmj.mobile.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamelia.ysmj.R;

/**
 * LoadingDialog 实用工具类
 */
@SuppressLint("InflateParams")
public class LoadingDialog {

	/**
	 * 获取一个loadingDialog对象
	 * 
	 * @param context
	 *            应用程序上下文
	 */
	public static Dialog getLoadingDialog(Context context, String text) {
		final View v = LayoutInflater.from(context).inflate(R.layout.common_loading_dialog_layout, null);
		final LinearLayout layout = (LinearLayout) v.findViewById(R.id.loading_root);
		final ImageView loadImage = (ImageView) v.findViewById(R.id.loading);
		final TextView loading_text = (TextView) v.findViewById(R.id.loading_text);
		loading_text.setText(text);
		final Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_load);
		loadImage.startAnimation(animation);

		final Dialog dialog = new Dialog(context, R.style.LoadingDialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		// The content view is the loading_root layout from the inflated view, sized to wrap its
		// content; the back key cancels the dialog, a touch outside does not.
		dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return dialog;
	}

}
