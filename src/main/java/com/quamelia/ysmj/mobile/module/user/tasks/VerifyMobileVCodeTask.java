/*
 * Checks an SMS verification code for a mobile number with the server behind a loading dialog. It
 * returns true only when the server answers with code "1". Call setMobile and setCode before
 * execute; their values are sent as "mobile" and "v_code". Every other code records a
 * RuntimeException carrying the server message. This task has no special handling for code "5".
 */
package com.quamelia.ysmj.mobile.module.user.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.api.BaseResponse;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.ui.LoadingDialog;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;

public class VerifyMobileVCodeTask extends BaseHandlerAsyncTask<Void, Void, Boolean> {
	@Inject
	private Context context;
	private String mobile;
	private String code;
	/**
	 * Starts false and is set true only on code "1". Being a field, it keeps that value on this
	 * instance.
	 */
	private boolean result;
	@Override
	protected String taskName() {
		return "校验短信验证码";
	}
	
	@Override
	protected Context getContext() {
		return context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = LoadingDialog.getLoadingDialog(context, "正在校验手机验证码");
		dialog.show();
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			Map<String, Object> reqMap = new HashMap<String, Object>();
			reqMap.put("mobile", mobile);
			// The code is sent under the key "v_code", not "code".
			reqMap.put("v_code", code);
			String responseString = HttpUtils_2.getInstances(context).post(context, YsmjApi.verifyMobileVCode.getUrl(), reqMap);
			BaseResponse response = JSON.parseObject(responseString, BaseResponse.class);
			if ("1".equals(response.getR_code())) { // 请求成功状态码为"1"
				result = true;
			} else {
				// The server message becomes the exception text for the caller.
				exception = new RuntimeException(response.getR_msg());
			}
		} catch (Exception e) {
			this.exception = e;
			Log.e(e);
		}
		// Returns the field, so a thrown exception leaves it at its current value.
		return result;
	}
	
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
}
