/*
 * Asks the server to make the current user follow the user whose id was given to
 * setUser_friend_id. It returns the parsed BaseResponse on code "1" and null otherwise. A loading
 * dialog is created and shown in onPreExecute. Code "5" logs the user out and records a
 * TokenTimeOutException if the logout succeeds. Other codes record a TokenTimeOutException with
 * the server message. Thrown exceptions go to the inherited exception field.
 */
package com.quamelia.ysmj.mobile.module.user.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.api.BaseResponse;
import com.quamelia.ysmj.mobile.api.TokenTimeOutException;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.ui.LoadingDialog;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.quamelia.ysmj.mobile.utils.UserTools;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;

public class UserFollowTask extends BaseHandlerAsyncTask<Void, Void, BaseResponse> {
	@Inject
	private Context context;
	/**
	 * This is a primitive field, so it is 0 until setUser_friend_id is called, and 0 is then what
	 * gets sent.
	 */
	private long user_friend_id;

	@Override
	protected String taskName() {
		return "关注用户";
	}

	@Override
	protected Context getContext() {
		return context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = LoadingDialog.getLoadingDialog(context, "正在关注...");
		dialog.show();
	}

	@Override
	protected BaseResponse doInBackground(Void... params) {
		try {
			Map<String, Object> reqMap = new HashMap<String, Object>();
			// The long is autoboxed to a Long when it is put in the map.
			reqMap.put("user_friend_id", user_friend_id);
			String responseString = HttpUtils_2.getInstances(context).post(context, YsmjApi.userFollow.getUrl(), reqMap);
			if (responseString != null) {
				BaseResponse response = JSON.parseObject(responseString, BaseResponse.class);
				if ("1".equals(response.getR_code())) { // 请求成功状态码为"1"
					// The whole response object is returned on success, so callers can read its
					// fields beyond the code.
					return response;
				} else if (response != null && "5".equals(response.getR_code())) { // token过期
					if (UserTools.logout(context)) {
						exception = new TokenTimeOutException(response.getR_msg());
					}
				} else {
					exception = new TokenTimeOutException(response.getR_msg());
				}
			}
		} catch (Exception e) {
			this.exception = e;
			Log.e(e);
		}
		// Null is the failure signal; the cause, if any, is in the exception field.
		return null;
	}
	
	public void setUser_friend_id(long user_friend_id) {
		this.user_friend_id = user_friend_id;
	}
	
	
}
