/*
 * Reports a share or invitation of the given share_type to the friendShare endpoint and returns
 * nothing. Success with r_code "1" needs no further step. A caller learns of failure only through
 * the inherited exception field, which holds a TokenTimeOutException with r_msg or the caught
 * exception. No dialog is shown, so the call runs without blocking the screen.
 */
package com.quamelia.ysmj.mobile.module.user.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.api.BaseResponse;
import com.quamelia.ysmj.mobile.api.TokenTimeOutException;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.quamelia.ysmj.mobile.utils.UserTools;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;

public class FriendShareTask extends BaseHandlerAsyncTask<Void, Void, Void> {
	@Inject
	private Context context;

	/**
	 * Null unless setShare_type is called, and it is then posted as null.
	 */
	private String share_type;

	@Override
	protected String taskName() {
		return "邀请好友";
	}

	@Override
	protected Context getContext() {
		return context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("share_type", share_type);
			String responseString = HttpUtils_2.getInstances(context).post(context,
					YsmjApi.friendShare.getUrl(), map);
			if (responseString != null) {
				BaseResponse response = JSON.parseObject(responseString,
						BaseResponse.class);
				// The empty first branch only keeps code "1" out of the error branches; code "5"
				// logs out and records the exception only if logout returns true.
				if("1".equals(response.getR_code())){}else if(response != null && "5".equals(response.getR_code())){
                    if(UserTools.logout(context)){
                        exception = new TokenTimeOutException(response.getR_msg());
                    }

                }else{
                    exception = new TokenTimeOutException(response.getR_msg());
                }
			}
		} catch (Exception e) {
			exception = e;
			Log.e(e);
		}
		// Always null, since the task's result type is Void.
		return null;
	}

	public void setShare_type(String share_type) {
		this.share_type = share_type;
	}

}
