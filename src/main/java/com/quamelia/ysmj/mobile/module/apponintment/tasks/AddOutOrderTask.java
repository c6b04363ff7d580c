/*
 * Submits an appointment that carries an address instead of a headcount, as a background task
 * posting to the addOutOrder endpoint. The caller sets the shop, address, time, items, note and
 * work id before executing. onPreExecute shows a loading dialog, and doInBackground turns the
 * reply into true or false. Errors surface only through the inherited exception field, never as a
 * thrown exception.
 */
package com.quamelia.ysmj.mobile.module.apponintment.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.api.BaseResponse;
import com.quamelia.ysmj.mobile.api.TokenTimeOutException;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.module.apponintment.entitys.ItemObject;
import com.quamelia.ysmj.mobile.ui.LoadingDialog;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.quamelia.ysmj.mobile.utils.UserTools;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;

public class AddOutOrderTask extends BaseHandlerAsyncTask<Void, Void, Boolean> {
    @Inject
    private Context context;
    private long shop_id;
    private String address;
    private String order_time;
    private List<ItemObject> objects;
    private String comment;
    private long work_id;

    @Override
    protected String taskName() {
        return "提交上门预约";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is kept in the inherited dialog field, so it remains reachable after this
        // method returns. super is called first so the base setup precedes it.
        dialog = LoadingDialog.getLoadingDialog(context, "正在预约...");
        dialog.show();
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // Every key is sent even when its setter was skipped: the ids go as 0, and address,
            // order_time, comment and objects go as null.
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("shop_id", shop_id);
            data.put("address", address);
            data.put("order_time", order_time);
            data.put("objects", objects);
            data.put("comment", comment);
            data.put("work_id", work_id);

            String result = HttpUtils_2.getInstances(context).post(context, YsmjApi.addOutOrder.getUrl(), data);
            if (result != null) {
                BaseResponse response = JSON.parseObject(result, BaseResponse.class);
                // r_code "1" is the only path to true. A null reply, an unparsable body or any
                // other code ends at the final return false.
                if (response != null && "1".equals(response.getR_code())) {
                    return true;
                }

                // With r_code "5", a TokenTimeOutException holding r_msg is recorded only when
                // UserTools.logout reports true. Otherwise nothing is recorded and the result is
                // still false.
                if (response != null && "5".equals(response.getR_code())) {
                    if (UserTools.logout(context)) {
                        exception = new TokenTimeOutException(response.getR_msg());
                    }
                }
            }
        } catch (Exception e) {
            // Catching Exception covers network and JSON parse failures alike. The cause is kept
            // in the inherited exception field and logged rather than rethrown.
            exception = e;
            Log.e(e);
        }

        return false;
    }

    public void setShop_id(long shop_id) {
        this.shop_id = shop_id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public void setObjects(List<ItemObject> objects) {
        this.objects = objects;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setWork_id(long work_id) {
        this.work_id = work_id;
    }
}
