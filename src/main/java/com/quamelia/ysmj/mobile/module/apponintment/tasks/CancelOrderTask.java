/*
 * Cancels one appointment by id as a background task. setOrder_id must be called before execution,
 * or 0 is sent. A loading dialog is shown before the post, and the server reply is reduced to true
 * or false, with any error kept in the inherited exception field.
 */
package com.quamelia.ysmj.mobile.module.apponintment.tasks;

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

public class CancelOrderTask extends BaseHandlerAsyncTask<Void, Void, Boolean> {
    @Inject
    private Context context;
    private long order_id;

    @Override
    protected String taskName() {
        return "取消预约";
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = LoadingDialog.getLoadingDialog(context, "正在取消预约...");
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            Map<String, Object> data = new HashMap<String, Object>();
            // The request holds only order_id, boxed to a Long.
            data.put("order_id", order_id);

            String result = HttpUtils_2.getInstances(context).post(context, YsmjApi.cancelOrder.getUrl(), data);
            if (result != null) {
                BaseResponse response = JSON.parseObject(result, BaseResponse.class);
                // Only r_code "1" counts as cancelled. Every other outcome, including a null
                // reply, reaches return false.
                if (response != null && "1".equals(response.getR_code())) {
                    return true;
                }

                // For r_code "5" the local logout runs, and a TokenTimeOutException with the
                // server message is stored only when logout returns true.
                if (response != null && "5".equals(response.getR_code())) {
                    if (UserTools.logout(context)) {
                        exception = new TokenTimeOutException(response.getR_msg());
                    }
                }
            }
        } catch (Exception e) {
            // A post or parse failure is caught, stored and logged, and the task reports false
            // instead of crashing.
            exception = e;
            Log.e(e);
        }

        return false;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }
}
