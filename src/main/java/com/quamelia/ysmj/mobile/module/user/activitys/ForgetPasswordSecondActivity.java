/*
 * Second step of password recovery. It receives the mobile number and SMS code as extras, takes a
 * new password, and submits all three through ModifyPasswordTask. On success it shows a tip, sets
 * result 997 and finishes, and the first step forwards that code up the chain. The confirm button
 * is enabled only while the password field holds text.
 */
package com.quamelia.ysmj.mobile.module.user.activitys;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.main.activitys.BaseActivity;
import com.quamelia.ysmj.mobile.module.user.tasks.ModifyPasswordTask;
import com.google.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

import so.laji.android.core.task.AsyncTaskHandlerImpl;
import so.laji.android.utils.Tips;

@EActivity(R.layout.activity_user_reset_password_layout)
@RoboGuice
public class ForgetPasswordSecondActivity extends BaseActivity {

	@Inject
	private Context context; 

	/**
	 * The mobile number and code are passed to the task unchanged, with no checks on this screen.
	 */
	@Extra("mobile")
	protected String mobile;
	
	@Extra("code")
	protected String code;

	@ViewById(R.id.et_new_password)
	protected EditText et_new_password;

	@ViewById(R.id.btn_ok)
	protected Button btn_ok;

	@AfterViews
	protected void afterViews(){
		initTitleBar();
		setTitleText("找回密码");
		setRightBtnVisibility(View.GONE);
		
		// Disabled until the watcher sees a non-empty password.
		btn_ok.setEnabled(false);
		et_new_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(s)){
					btn_ok.setEnabled(false);
				}else{
					btn_ok.setEnabled(true);
				}
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newPassword = et_new_password.getText().toString();
				if(TextUtils.isEmpty(newPassword)){
					Tips.tipLong(context, "请您输入新的密码");
				}else{
					ModifyPasswordTask modifyPasswordTask = roboguice.RoboGuice.getInjector(context).getInstance(ModifyPasswordTask.class);
					modifyPasswordTask.setMobile(mobile);
					modifyPasswordTask.setPassword(newPassword);
					modifyPasswordTask.setV_code(code);
					modifyPasswordTask.execute(new AsyncTaskHandlerImpl<Void, Void, Boolean>() {
						@Override
						public void onTaskFailed(Boolean result,
								Throwable exception) {
							// A RuntimeException's message is shown as it stands. Any other
							// exception type gets a generic reset-failed tip.
							if(exception instanceof RuntimeException){
								Tips.tipLong(context, exception.getMessage());
							}else{
								Tips.tipLong(context, "密码重设失败");
							}
						}
						@Override
						public void onTaskFinish(Boolean result) {
							// A false result shows nothing and keeps the user on this screen.
							if(result){
								Tips.tipLong(context, "密码重设成功");
								// 997 is the code ForgetPasswordActivity waits for before closing
								// itself with the same code.
								setResult(997);
								finish();
							}
						}
					});
				}
			}
		});
	}

}
