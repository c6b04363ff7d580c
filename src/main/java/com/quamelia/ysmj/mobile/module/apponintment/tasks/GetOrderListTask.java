/*
 * Loads the appointment list as a background task, filtered by query_type. The filter defaults to
 * 0 unless setQuery_type is called before execution. The reply is parsed into GetOrderListResponse
 * and returned only when r_code is "1"; every other outcome returns null, with no dialog shown.
 */
package com.quamelia.ysmj.mobile.module.apponintment.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.api.TokenTimeOutException;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.module.apponintment.response.GetOrderListResponse;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.quamelia.ysmj.mobile.utils.UserTools;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;

public class GetOrderListTask extends BaseHandlerAsyncTask<Void, Void, GetOrderListResponse> {
    @Inject
    private Context context;
    /**
     * The filter sent to the server starts at 0, so a caller that never calls the setter still
     * sends a value.
     */
    private int query_type = 0;

    @Override
    protected String taskName() {
        return "获取预约列表";
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected GetOrderListResponse doInBackground(Void... params) {
        try {
            Map<String, Object> data = new HashMap<String, Object>();
            // query_type is the only parameter, boxed to an Integer.
            data.put("query_type", query_type);

            String result = HttpUtils_2.getInstances(context).post(context, YsmjApi.getOrderList.getUrl(), data);
            if (result != null) {
                GetOrderListResponse response = JSON.parseObject(result, GetOrderListResponse.class);
                // On r_code "1" the full parsed response is handed back to the caller.
                if (response != null && "1".equals(response.getR_code())) {
                    return response;
                }

                // For r_code "5" the user is logged out locally, and a TokenTimeOutException
                // carrying r_msg is recorded only when logout returns true.
                if (response != null && "5".equals(response.getR_code())) {
                    if (UserTools.logout(context)) {
                        exception = new TokenTimeOutException(response.getR_msg());
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is caught, stored in the inherited exception field and logged, so the
            // result becomes null.
            exception = e;
            Log.e(e);
        }

        return null;
    }

    public void setQuery_type(int query_type) {
        this.query_type = query_type;
    }
}
