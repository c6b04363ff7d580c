/*
 * Reports a share of one work to the workShare endpoint in the background and returns the parsed
 * BaseResponse. Unlike the praise and follow tasks, it shows no loading dialog. Callers set the
 * work id, and optionally the share type, before executing. The reply is handled with the same
 * r_code rules as the praise task, so the caller reads r_code from the returned response.
 */
package com.quamelia.ysmj.mobile.module.opus.tasks;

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

public class WorkShareTask extends BaseHandlerAsyncTask<Void, Void, BaseResponse> {
    @Inject
    private Context context;

    private long work_id;

    /**
     * Sent to the server as a string, and stays "1" unless setShare_type is called before
     * execution.
     */
    private String share_type = "1";

    @Override
    protected String taskName() {
        return "作品分享";
    }

    @Override
    protected Context getContext() {
        return this.context;
    }

    @Override
    protected BaseResponse doInBackground(Void... params) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("work_id", work_id);
            map.put("share_type", share_type);
            String jsonResult = HttpUtils_2.getInstances(context)
                    .post(context,
                            YsmjApi.workShare.getUrl(), map);
            if (jsonResult != null) {
                BaseResponse response = JSON.parseObject(jsonResult, BaseResponse.class);
                if (response != null) {
                    if ("1".equals(response.getR_code())) {
                        return response;
                    }
                }
                // An r_code of "5" triggers UserTools.logout. Only if that returns true is a
                // TokenTimeOutException with the reply's r_msg kept in the inherited exception
                // field, and the response is still returned afterwards.
                if (response != null) {
                    if ("5".equals(response.getR_code())) {
                        if (UserTools.logout(context)) {
                            this.exception = new TokenTimeOutException(response.getR_msg());
                        }
                    }
                }
                return response;
            }
        } catch (Exception e) {
            this.exception = e;
            Log.e(e);
        }
        // Null here means the body was null or an exception was thrown. It is never a parsed
        // server reply.
        return null;
    }

    public void setWork_id(long work_id) {
        this.work_id = work_id;
    }

    public void setShare_type(String share_type) {
        this.share_type = share_type;
    }
}
