/*
 * First registration step: checks the typed mobile number and runs GetMobileVCodeTask with it. If
 * the task reports true, it opens the code-entry screen for a result. When a later step returns
 * result code 996, this screen passes 996 to its own caller and finishes, so the whole chain
 * closes together.
 */
package com.quamelia.ysmj.mobile.module.user.activitys;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.main.activitys.BaseActivity;
import com.quamelia.ysmj.mobile.module.user.tasks.GetMobileVCodeTask;
import com.google.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

import so.laji.android.core.BaseConfigure;
import so.laji.android.core.task.AsyncTaskHandlerImpl;
import so.laji.android.utils.MobileCheck;
import so.laji.android.utils.Tips;

@EActivity(R.layout.activity_user_register_layout)
@RoboGuice
public class RegisterActivity extends BaseActivity {
	@Inject
	private Context context;

	@ViewById(R.id.et_mobile)
	protected EditText et_mobile;
	
	@AfterViews
	protected void afterViews() {
		initTitleBar();
		setRightBtnVisibility(View.GONE);
		setTitleText("输入手机号");
		// In debug builds the field is filled with a sample number so the flow can be tried
		// without typing.
		if (BaseConfigure.isDebug()) {
			et_mobile.setText("13900000000");
		}
	}
	
	@Click(R.id.btn_get_code)
	protected void btnGetCodeClick() {
		// The format check runs before any task is created, so an invalid number never reaches
		// GetMobileVCodeTask.
		if (!MobileCheck.isMobile(et_mobile.getText().toString())) {
			et_mobile.requestFocus();
			Tips.tipLong(context, "请您输入正确的手机号码");
		} else {
			GetMobileVCodeTask getMobileVCodeTask = roboguice.RoboGuice.getInjector(context).getInstance(GetMobileVCodeTask.class);
			getMobileVCodeTask.setMobile(et_mobile.getText().toString());
			
			getMobileVCodeTask.execute(new AsyncTaskHandlerImpl<Void, Void, Boolean>() {

				@Override
				public void onTaskFinish(Boolean result) {
					// A false result neither moves on nor shows a message; only onTaskFailed shows
					// a tip.
					if (result) {
						// The number is read from the field again here, so any edit made while the
						// task ran is what the next step receives.
						RegisterSecoundActivity_.intent(context)
							.extra("mobile", et_mobile.getText().toString())
							.startForResult(113);
					}
				}

				@Override
				public void onTaskFailed(Boolean result, Throwable exception) {
					Tips.tipLong(context, exception.getMessage());
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		// Only resultCode is checked; the request code 113 is not compared.
		super.onActivityResult(requestCode, resultCode, data);
		// 996 signals that registration completed further down the flow
		if (resultCode == 996) {
			setResult(996);
			finish();
		}
	}
}
