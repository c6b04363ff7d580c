/*
 * Login screen. It checks that mobile and password are filled in and runs LoginTask. On r_code "1"
 * it registers for XG push with the returned xg_id, stores the whole response as JSON in the app
 * preferences under "login_response", broadcasts the login action with loginResult true, and
 * finishes with result 998. It also opens registration (request 111) and password recovery
 * (request 112), and treats a 996 result from a child screen as a completed login. The title-bar
 * back button finishes with 995.
 */
package com.quamelia.ysmj.mobile.module.user.activitys;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.module.main.activitys.BaseActivity;
import com.quamelia.ysmj.mobile.module.user.response.LoginResponse;
import com.quamelia.ysmj.mobile.module.user.tasks.LoginTask;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

import so.laji.android.core.BaseConfigure;
import so.laji.android.core.task.AsyncTaskHandlerImpl;
import so.laji.android.utils.Tips;

@EActivity(R.layout.activity_user_login_layout)
@RoboGuice
public class LoginActivity extends BaseActivity{
	
	@Inject
	private Context context;

	@ViewById(R.id.et_mobile)
	protected EditText et_mobile;

	@ViewById(R.id.et_password)
	protected EditText et_password;

	@AfterViews
	protected void afterViews(){
		initTitleBar();
		setTitleText("登录");
		right_btn.setText("注册");
		setRightBtnVisibility(View.VISIBLE);
		
		setRightBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterActivity_.intent(context).startForResult(111);
			}
		});
		// Debug builds prefill both fields.
		if(BaseConfigure.isDebug()){
			et_mobile.setText("13800000000");
			et_password.setText("TEST_PASSWORD");
		}
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // left_btn is inherited and may be null. Its listener is set again each time the screen
	    // resumes, replacing any earlier one.
	    if(null!=left_btn){
    	    left_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(995);
                    finish();
                }
            });
	    }
	}
	
	@Click(R.id.forget_password_tv)
	protected void forgetPasswordClick(){
		ForgetPasswordActivity_.intent(context).startForResult(112);
	}

	@Click(R.id.btn_login)
	protected void loginBtnClick(){
		if (TextUtils.isEmpty(et_mobile.getText().toString())) {
            Tips.tipLong(context, "请您输入您的手机号");
        } else if (TextUtils.isEmpty(et_password.getText())) {
            Tips.tipLong(context, "请输入您的密码");
        } else {
        	LoginTask loginTask = roboguice.RoboGuice.getInjector(context).getInstance(LoginTask.class);
        	loginTask.setMobile(et_mobile.getText().toString());
        	loginTask.setPassword(et_password.getText().toString());
        	loginTask.execute(new AsyncTaskHandlerImpl<Void, Void, LoginResponse>() {
				@Override
				public void onTaskFailed(LoginResponse result,
						Throwable exception) {
					// The exception is not inspected; every failure shows the same tip.
					Tips.tipShort(context, "登录失败");
				}
				@Override
				public void onTaskFinish(LoginResponse loginResponse) {
					if(null != loginResponse && "1".equals(loginResponse.getR_code())){
						 // Push registration completes asynchronously and only logs its outcome,
						 // so login goes ahead whether it succeeds or fails.
						 XGPushManager.registerPush(context, loginResponse.getXg_id(), new XGIOperateCallback() {
							@Override
							public void onSuccess(Object data, int flag) {
								Log.d("注册成功，设备token为：" + data);
							}
							@Override
							public void onFail(Object data, int errCode, String msg) {
								Log.d("注册失败，错误码：" + errCode + ",错误信息：" + msg);
							}
		                });
						// A server-supplied message takes precedence over the default success tip.
						if(!TextUtils.isEmpty(loginResponse.getShow_info())){
							Tips.tipShort(context, loginResponse.getShow_info());
						}else{
							Tips.tipShort(context, "登录成功");
						}
						// commit() writes synchronously, so the stored response is saved before
						// the broadcast goes out.
						App.getInstance().getPreferences().edit()
							.putString("login_response", JSON.toJSONString(loginResponse))
							.commit();
						
						Intent intent = new Intent();
						intent.setAction("com.quamelia.ysmj.loginAction");
						intent.putExtra("loginResult", true);
						sendBroadcast(intent);
						
						setResult(998);
						finish();
					}else{
						Tips.tipShort(context, "登录失败");
					}
					
				}
        	});
        	// Kept in the inherited task list alongside the screen's other tasks.
        	tasks.add(loginTask);
        }
	}
	
	@Click(R.id.btn_no_login)
	protected void noLoginBtnClick(){
	    // Leaves without setting a result, unlike the title-bar back button, which sets 995.
	    finish();
	}
	
	@Click(R.id.btn_wx_login)
	protected void btnWxLoginClick(){
		Tips.tipShort(context, "功能待开发");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any child that returns 996 counts. This path skips
		// the push registration and preference write that the direct login performs.
		if(resultCode==996){
			Tips.tipShort(context, "登录成功");
			setResult(998);
			Intent intent = new Intent();
			intent.setAction("com.quamelia.ysmj.loginAction");
			intent.putExtra("loginResult", true);
			sendBroadcast(intent);
			
			finish();
		}
	}
	
}
