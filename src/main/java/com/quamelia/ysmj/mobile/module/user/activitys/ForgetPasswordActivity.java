/*
 * First step of password recovery. The user enters a mobile number, requests an SMS code through
 * GetMobileVCodeTask and types the code, then moves on to ForgetPasswordSecondActivity with both
 * as extras (request 115). After a successful request, MyCount runs a 60-second countdown that
 * relabels the code button each second and re-enables it at the end. The button's label and
 * enabled state together decide whether a tap sends a request. When the second screen returns 997,
 * this screen passes 997 back and closes.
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
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

import so.laji.android.core.task.AsyncTaskHandlerImpl;
import so.laji.android.utils.MobileCheck;
import so.laji.android.utils.Tips;

@EActivity(R.layout.activity_user_forget_password_layout)
@RoboGuice
public class ForgetPasswordActivity extends BaseActivity {

	@Inject
	private Context context;

	@ViewById(R.id.et_mobile)
	protected EditText et_mobile;
	
	/**
	 * The code field is bound to the layout view whose id is et_password.
	 */
	@ViewById(R.id.et_password)
	protected EditText et_code;

	@ViewById(R.id.tv_get_code)
	protected TextView btn_get_code;

	@ViewById(R.id.btn_login)
	protected Button btn_next;
	
	/**
	 * Null until the first successful code request, and replaced by each later one.
	 */
	private MyCount mc;
	
	@AfterViews
	protected void afterViews(){
		initTitleBar();
		setTitleText("找回密码");
		setRightBtnVisibility(View.GONE);
		
		// Next stays disabled until the code field has text; the watcher below toggles it on every
		// edit.
		btn_next.setEnabled(false);
		btn_get_code.setEnabled(true);
		
		et_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(s)){
					btn_next.setEnabled(false);
				}else{
					btn_next.setEnabled(true);
				}
			}
		});
		
		btn_get_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = et_mobile.getText().toString();
				// The number is checked for emptiness and format before any request is made.
				if(TextUtils.isEmpty(mobile)){
					Tips.tipLong(context, "手机号不能为空");
				}else if(!MobileCheck.isMobile(mobile)){
					Tips.tipLong(context, "请输入正确的手机号");
				}else{
					// A request is sent only while the button is enabled and its label is "获取验证码" or,
					// once a countdown has ended, "重新获取"; any other state just logs.
					if(v.isEnabled()&&("获取验证码".equals(btn_get_code.getText().toString())||"重新获取".equals(btn_get_code.getText().toString()))){
						// Disabled while the request runs, so a second tap sends no second request.
						btn_get_code.setEnabled(false);
						GetMobileVCodeTask getMobileVCodeTask = roboguice.RoboGuice.getInjector(context).getInstance(GetMobileVCodeTask.class);
						getMobileVCodeTask.setMobile(mobile);
						getMobileVCodeTask.execute(new AsyncTaskHandlerImpl<Void, Void, Boolean>() {
							@Override
							public void onTaskFailed(Boolean result,
									Throwable exception) {
								// Re-enabled on failure so the user can retry at once, with the
								// exception's message shown.
								btn_get_code.setEnabled(true);
								Tips.tipLong(context, exception.getMessage());
							}
							@Override
							public void onTaskFinish(Boolean result) {
								if(result){
									// The timer is started only when the task reports true: 60000
									// ms in total, ticking every 1000 ms.
									mc = new MyCount(60000, 1000);
									mc.start();
									btn_get_code.setEnabled(false);
								} else {
									// A false result re-enables the button without a countdown.
									btn_get_code.setEnabled(true);
								}
							}
						});
					}else{
						// Reached while the button is disabled or shows a countdown label such as
						// "重新获取(42)".
						Log.d("没启用状态下点击, 没到60秒");
					}
				}
			}
		});
		
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
    			String mobile = et_mobile.getText().toString();
    			if(TextUtils.isEmpty(mobile)){
    				Tips.tipLong(context, "手机号不能为空");
    			} else if(!MobileCheck.isMobile(mobile)){
    				Tips.tipLong(context, "请输入正确的手机号");
    			} else{
    				String code = et_code.getText().toString();
    				if(TextUtils.isEmpty(code)){
    					Tips.tipLong(context, "验证码不能为空");
    				}else{
    					// Both the validated number and the code travel as extras. The result
    					// comes back to onActivityResult.
    					ForgetPasswordSecondActivity_.intent(context)
        					.extra("mobile", mobile)
        					.extra("code", code)
        					.startForResult(115);
    				}
    			}
			}
		});
	}
	
	/*定义一个倒计时的内部类*/  
    class MyCount extends CountDownTimer {     
        public MyCount(long millisInFuture, long countDownInterval) {     
            super(millisInFuture, countDownInterval);     
        }            
        @Override    
        public void onFinish() {     
        	Log.d("重置退出标识...");
            // This label is one of the two the click handler accepts, so tapping again sends a new
            // request.
            btn_get_code.setText("重新获取");     
            btn_get_code.setEnabled(true);      
        }     
        @Override    
        public void onTick(long millisUntilFinished){      
        	// Integer division drops the fraction: 42,300 ms left shows "重新获取(42)". That label is
        	// not accepted by the click check, so taps during the countdown are ignored.
        	btn_get_code.setText("重新获取("+millisUntilFinished /1000+")");    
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
    
    /**
     * 115 请求码
     * 997 返回码
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only the result code is checked; the request code is not compared with 115.
    	if(resultCode==997){
    		setResult(997);
    		finish();
    	}
    }
    
}
