/*
 * Final registration step: shows the number passed in as read-only and collects the nickname,
 * password and inviter number. It then runs RegisterTask with those values plus the mobile number
 * and v_code extras from step two. On success it returns result 996, which the earlier screens
 * pass back and then close on.
 */
package com.quamelia.ysmj.mobile.module.user.activitys;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.main.activitys.BaseActivity;
import com.quamelia.ysmj.mobile.module.user.tasks.RegisterTask;
import com.google.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

import so.laji.android.core.task.AsyncTaskHandlerImpl;
import so.laji.android.utils.Tips;

@EActivity(R.layout.activity_user_set_password_layout)
@RoboGuice
public class RegisterThirdActivity extends BaseActivity {
	@Inject
	private Context context;
	
	@Extra("mobile")
	protected String mobile;
	@Extra("v_code")
	protected String v_code;

	@ViewById(R.id.et_mobile)
	protected EditText et_mobile;
	@ViewById(R.id.et_nick)
	protected EditText et_nick;
	@ViewById(R.id.et_password)
	protected EditText et_password;
	@ViewById(R.id.et_inviter_mobile)
	protected EditText et_inviter_mobile;
	
	@ViewById(R.id.btn_finish)
	protected Button btn_finish;
	
	@AfterViews
	protected void afterViews() {
		initTitleBar();
		setRightBtnVisibility(View.GONE);
		setTitleText("设置密码");
		// The field is for display only; RegisterTask receives the mobile extra, not this field's
		// text.
		et_mobile.setText(mobile);
		et_mobile.setEnabled(false);
		
		btn_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The password is checked before the nickname, so when both are empty only the
				// password prompt appears. Whitespace-only text passes TextUtils.isEmpty.
				if (TextUtils.isEmpty(et_password.getText().toString())) {
					et_password.requestFocus();
					Tips.tipLong(context, "请设置密码");
					return;
				} else if (TextUtils.isEmpty(et_nick.getText().toString())) {
					et_nick.requestFocus();
					Tips.tipLong(context, "请填写昵称");
					return;
				} else {
					RegisterTask registerTask = roboguice.RoboGuice.getInjector(context).getInstance(RegisterTask.class);
					registerTask.setMobile(mobile);
					registerTask.setV_code(v_code);
					// The inviter field is not validated and is sent even when empty.
					registerTask.setInviter_mobile(et_inviter_mobile.getText().toString());
					registerTask.setNick_name(et_nick.getText().toString());
					registerTask.setPassword(et_password.getText().toString());
					
					registerTask.execute(new AsyncTaskHandlerImpl<Void, Void, Boolean>() {

						@Override
						public void onTaskFinish(Boolean result) {
							// On false the screen stays open with a short tip, so the user can
							// edit the fields and tap again.
							if (result) {
								RegisterThirdActivity.this.setResult(996);
								RegisterThirdActivity.this.finish();
							} else {
								Tips.tipShort(context, "注册失败");
							}
						}

						@Override
						public void onTaskFailed(Boolean result, Throwable exception) {
							// A failed task shows its exception message and keeps this screen
							// open.
							Tips.tipLong(context, exception.getMessage());
						}
					});
				}
			}
		});
	}
}
