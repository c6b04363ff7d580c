/*
 * Loads one page of the shop list in the background: it posts the page number, user id and current
 * coordinates to the shop-list endpoint and parses the JSON reply into a GetShopListResponse.
 * Callers set paging and user through the setters before executing. The result is handled as in
 * the detail task: r_code "1" returns the response, "5" may record a TokenTimeOutException after
 * logout, and other codes, null parses and thrown errors return null.
 */
package com.quamelia.ysmj.mobile.module.store.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.api.TokenTimeOutException;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.module.store.response.GetShopListResponse;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.quamelia.ysmj.mobile.utils.UserTools;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;

/**
 * 店面列表
 * */
public class GetShopListTask extends BaseHandlerAsyncTask<Void, Void, GetShopListResponse>{

	@Inject
	private Context context;
	
	
	@Override
	protected String taskName() {
		return "获取店面列表";
	}

	@Override
	protected Context getContext() {
		return this.context;
	}

	/**
	 * Pages start at 1, so a task that is never configured asks for the first page.
	 */
	private int page_no = 1;
	/**
	 * -1 is posted as the user id when setUser_id is not called.
	 */
	private long user_id = -1;

	@Override
	protected GetShopListResponse doInBackground(Void... params) {
		try{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("page_no", page_no);
			map.put("user_id", user_id);
			// Longitude and latitude are read from App when the task runs, not when it is created.
			map.put("lng", App.getInstance().getLongitude());
			map.put("lat", App.getInstance().getLatitude());
			String result = HttpUtils_2.getInstances(context).post(context, YsmjApi.getShopList.getUrl(), map);
			if(null != result){
				GetShopListResponse resp = JSON.parseObject(result,
						GetShopListResponse.class);
				if (null != resp && "1".equals(resp.getR_code())) {
					return resp;
				} else if(null != resp && "5".equals(resp.getR_code())){
					// The token-timeout exception is set only if logout succeeds. Otherwise null
					// is returned with no exception.
					if (UserTools.logout(context)) {
						exception = new TokenTimeOutException(resp.getR_msg());
					}
				} else {
					exception = new RuntimeException("请求数据失败");
				}
			}
		}catch(Exception e){
			// Any network or parse failure is kept in the inherited field and logged.
			this.exception = e;
			Log.e(e);
		}
		return null;
	}

	public void setPage_no(int page_no) {
		this.page_no = page_no;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
}
