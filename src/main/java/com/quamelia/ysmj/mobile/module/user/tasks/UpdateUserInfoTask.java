/*
 * Sends a new nickname to the server in the background, behind a loading dialog, and returns true
 * only when the server answers with code "1". Call setNick_name before execute. Code "5" triggers
 * a logout, and a TokenTimeOutException is recorded only when that logout succeeds. Any other code
 * records a TokenTimeOutException with the server message. A null reply returns false without
 * recording anything. Thrown exceptions are kept in the inherited exception field and logged.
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

public class UpdateUserInfoTask extends BaseHandlerAsyncTask<Void, Void, Boolean> {
	
	@Inject
	private Context context;
	private String nick_name;
	
	@Override
	protected String taskName() {
		return "修改昵称";
	}
	@Override
	protected Context getContext() {
		return context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = LoadingDialog.getLoadingDialog(context, "正在修改昵称...");
		dialog.show();
	}
	
	@Override
	protected Boolean doInBackground(Void... arg0) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// The nickname is sent under the key "nick_name"; it is null if the setter was not
			// called.
			params.put("nick_name", nick_name);

			String res = HttpUtils_2.getInstances(context).post(context, YsmjApi.updateUserInfo.getUrl(), params);
			if (res != null) {
				BaseResponse response = JSON.parseObject(res, BaseResponse.class);
				if ("1".equals(response.getR_code())) { // 请求成功状态码为"1"
					return true;
				} else if (response != null && "5".equals(response.getR_code())) { // token过期
					// When logout returns false, no exception is recorded, and the caller only
					// sees false.
					if(UserTools.logout(context)){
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
		// False is reached on every outcome except code "1".
		return false;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
}
