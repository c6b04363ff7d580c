/*
 * Loads the current user's friend list from the getFriendList endpoint while a loading dialog is
 * up. An empty map is posted, and a non-empty body is parsed into GetFriendListResponse. That
 * response is returned only for r_code "1". Other outcomes return null with the reason left in the
 * inherited exception field. Code "5" logs out first.
 */
package com.quamelia.ysmj.mobile.module.user.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.api.TokenTimeOutException;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.module.user.response.GetFriendListResponse;
import com.quamelia.ysmj.mobile.ui.LoadingDialog;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.quamelia.ysmj.mobile.utils.UserTools;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;

public class GetFriendListTask extends
        BaseHandlerAsyncTask<Void, Void, GetFriendListResponse> {

    @Inject
    private Context context;

    @Override
    protected String taskName() {
        return "获取我的好友";
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.dialog = LoadingDialog.getLoadingDialog(context,
                "正在获取我的好友数据...");
        this.dialog.show();
    }

    @Override
    protected GetFriendListResponse doInBackground(Void... params) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            String responseString = HttpUtils_2.getInstances(context).post(
                    context, YsmjApi.getFriendList.getUrl(), map);
            // TextUtils.isEmpty skips both a null and an empty body, and either one gives null
            // without an exception.
            if (!TextUtils.isEmpty(responseString)) {
                GetFriendListResponse response = JSON.parseObject(
                        responseString, GetFriendListResponse.class);
                if ("1".equals(response.getR_code())) {
                    return response;
                } else if (response != null && "5".equals(response.getR_code())) {
                    // The exception is recorded only if the logout reports true.
                    if(UserTools.logout(context)){
                        exception = new TokenTimeOutException(response.getR_msg());
                    }
                } else {
                    // The server's message is shown to the user, as the other tasks do.
                    exception = new TokenTimeOutException(response.getR_msg());
                }
            }
        } catch (Exception e) {
            // The caught exception is stored but not logged here.
            exception = e;
        }
        return null;
    }

}
