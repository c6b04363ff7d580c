/*
 * Asks the deleteFriend endpoint to remove one friend relation named by user_friend_id, which must
 * be set before the task runs. The result is true only for r_code "1". Every other path gives
 * false, including a null body. Exception is set for every such path except a null body and a
 * logout that returns false. No loading dialog is shown.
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

public class DeleteFriendTask extends BaseHandlerAsyncTask<Void, Void, Boolean> {

    @Inject
    private Context context;

    /**
     * Defaults to 0, and 0 is posted when setUser_friend_id is not called first.
     */
    private long user_friend_id;

    @Override
    protected String taskName() {
        return "删除好友";
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("user_friend_id", user_friend_id);
            String responseString = HttpUtils_2.getInstances(context).post(context, YsmjApi.deleteFriend.getUrl(), map);
            if (responseString != null) {
                // Only the status fields matter here, so the plain BaseResponse type is enough.
                BaseResponse response = JSON.parseObject(responseString, BaseResponse.class);
                if ("1".equals(response.getR_code())) {
                    return true;
                } else if (response != null && "5".equals(response.getR_code())) {
                    // Code "5" logs out, and the exception is recorded only if logout succeeds.
                    if (UserTools.logout(context)) {
                        exception = new TokenTimeOutException(response.getR_msg());
                    }

                } else {
                    exception = new TokenTimeOutException(response.getR_msg());
                }
            }
        } catch (Exception e) {
            exception = e;
            Log.e(e);
        }
        // Reached by every non-success path, so false alone does not tell which failure happened.
        return false;
    }

    public void setUser_friend_id(long user_friend_id) {
        this.user_friend_id = user_friend_id;
    }
}
