/*
 * Fetches the address list as a background task. It posts an empty parameter map, parses the reply
 * into GetOrderAddressResponse, and returns it only when r_code is "1". It shows no loading dialog
 * of its own, and any failure yields null with the cause, if any, in the inherited exception
 * field.
 */
package com.quamelia.ysmj.mobile.module.apponintment.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.api.TokenTimeOutException;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.module.apponintment.response.GetOrderAddressResponse;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.quamelia.ysmj.mobile.utils.UserTools;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;

public class GetOrderAddressTask extends BaseHandlerAsyncTask<Void, Void, GetOrderAddressResponse> {
    @Inject
    private Context context;

    @Override
    protected String taskName() {
        return "获取地址列表";
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected GetOrderAddressResponse doInBackground(Void... params) {
        try {
            // The request carries no parameters at all, so the map stays empty.
            Map<String, Object> data = new HashMap<String, Object>();

            String result = HttpUtils_2.getInstances(context).post(context, YsmjApi.getOrderAddress.getUrl(), data);
            if (result != null) {
                GetOrderAddressResponse response = JSON.parseObject(result, GetOrderAddressResponse.class);
                // The whole parsed response is returned, not just its list, so callers read the
                // addresses from it.
                if (response != null && "1".equals(response.getR_code())) {
                    return response;
                }

                // r_code "5" triggers the local logout, and the timeout exception is recorded only
                // if that logout returns true.
                if (response != null && "5".equals(response.getR_code())) {
                    if (UserTools.logout(context)) {
                        exception = new TokenTimeOutException(response.getR_msg());
                    }
                }
            }
        } catch (Exception e) {
            exception = e;
            Log.e(e);
        }

        // null is the single failure signal, covering a null reply, a bad code and a caught
        // exception alike.
        return null;
    }
}
