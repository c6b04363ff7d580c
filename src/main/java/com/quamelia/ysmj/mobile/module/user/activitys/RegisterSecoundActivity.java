/*
 * Second registration step: takes the code sent to the number passed in as the mobile extra and
 * checks it with VerifyMobileVCodeTask. On success it opens the password step with both the number
 * and the code. A 60-second MyCount countdown keeps the resend control disabled and shows the
 * seconds left; when it ends it sets the plain resend label and enables the control. A resend tap
 * is acted on only when both of those hold. The mc field is shared by afterViews, the resend
 * callback and onDestroy, and onDestroy cancels it.
 */
package com.quamelia.ysmj.mobile.module.user.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.main.activitys.BaseActivity;
import com.quamelia.ysmj.mobile.module.user.tasks.GetMobileVCodeTask;
import com.quamelia.ysmj.mobile.module.user.tasks.VerifyMobileVCodeTask;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

import so.laji.android.core.task.AsyncTaskHandlerImpl;
import so.laji.android.utils.Tips;

@EActivity(R.layout.activity_user_register_code_layout)
@RoboGuice
public class RegisterSecoundActivity extends BaseActivity {
	@Inject
	private Context context;
	
	@Extra("mobile")
	protected String mobile;

	@ViewById(R.id.tv_get_code)
	protected TextView btn_get_code;
	
	@ViewById(R.id.et_code)
	protected EditText et_code;
	
	@ViewById(R.id.btn_reg_next)
	protected Button btn_reg_next;

    private MyCount mc;
	
	@AfterViews
	protected void afterViews() {
    	// 60 * 1000 ms in total with 1000 ms ticks, so onTick runs about once a second and
    	// onFinish after a minute.
    	mc = new MyCount(60 * 1000, 1000);
    	mc.start();
    	
    	initTitleBar();
		setRightBtnVisibility(View.GONE);
		setTitleText("填写验证码");
		
		// Next stays off until the watcher sees text in the code field; resend stays off until the
		// countdown's onFinish enables it.
		btn_reg_next.setEnabled(false);
		btn_get_code.setEnabled(false);
		
		et_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field disables Next again, so an empty code is never submitted.
				if (TextUtils.isEmpty(s)) {
					btn_reg_next.setEnabled(false);
				} else {
					btn_reg_next.setEnabled(true);
				}
			}
		});
		
		btn_get_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// During the countdown the label is "重新获取(n)", so the exact match with "重新获取"
				// succeeds only after onFinish has set the plain label. The enabled check also
				// rejects taps while a request is running.
				if (v.isEnabled() && "重新获取".equals(btn_get_code.getText().toString())) {
					// Disabled while the request runs, so a second tap sends no second request.
					btn_get_code.setEnabled(false);
					GetMobileVCodeTask getMobileVCodeTask = roboguice.RoboGuice.getInjector(context).getInstance(GetMobileVCodeTask.class);
					getMobileVCodeTask.setMobile(mobile);
					
					getMobileVCodeTask.execute(new AsyncTaskHandlerImpl<Void, Void, Boolean>() {

						@Override
						public void onTaskFinish(Boolean result) {
							if (result) {
								// A fresh timer is started only after a successful resend; on
								// failure the button is enabled again for another try. The old
								// timer has already finished, so no two run together.
								mc = new MyCount(60 * 1000, 1000);
						    	mc.start();
						    	// It stays disabled until the new timer's onFinish enables it.
						    	btn_get_code.setEnabled(false);
							} else {
								btn_get_code.setEnabled(true);
							}
						}

						@Override
						public void onTaskFailed(Boolean result, Throwable exception) {
							btn_get_code.setEnabled(true);
							Tips.tipLong(context, exception.getMessage());
						}
					});
				} else {
					// Taps during the countdown or during a request only log and do nothing else.
					Log.d("没启用状态下点击, 没到60秒");
				}
			}
		});
		
		btn_reg_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VerifyMobileVCodeTask verifyMobileCode = roboguice.RoboGuice.getInjector(context).getInstance(VerifyMobileVCodeTask.class);
				verifyMobileCode.setCode(et_code.getText().toString());
				verifyMobileCode.setMobile(mobile);
				
				verifyMobileCode.execute(new AsyncTaskHandlerImpl<Void, Void, Boolean>() {

					@Override
					public void onTaskFinish(Boolean result) {
						// A false result leaves the user on this screen with no message.
						if (result) {
							// The code passed on is the text in the field, so step three sends the
							// same code to RegisterTask.
							RegisterThirdActivity_.intent(context)
								.extra("mobile", mobile)
								.extra("v_code", et_code.getText().toString())
								.startForResult(114);
						}
					}

					@Override
					public void onTaskFailed(Boolean result, Throwable exception) {
						// This message does not depend on the exception's content.
						Tips.tipLong(context, "验证码错误");
					}
				});
			}
		});
	}
	
    /**
     * An inner class so its callbacks can update btn_get_code directly.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        	Log.d("重置退出标识...");
        	btn_get_code.setText("重新获取");
        	btn_get_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        	// Integer division drops the remainder, e.g. 59999 ms shows as 59.
        	btn_get_code.setText("重新获取(" + millisUntilFinished/1000 + ")");
        }
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A countdown still running would go on updating this closed screen.
		if (mc != null) {
			mc.cancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the 996 result from step three to step one and closes this screen.
		if (resultCode == 996) {
			setResult(996);
			finish();
		}
	}
}
