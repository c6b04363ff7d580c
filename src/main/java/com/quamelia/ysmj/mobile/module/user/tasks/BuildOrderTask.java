/*
 * Submits a membership card order to the buildOrder endpoint on a background thread and turns a
 * successful answer into an Alipay payment string. Callers set the order fields through the
 * setters before the task runs. doInBackground posts them as a form map, parses BuildOrderResponse
 * with fastjson and, on r_code "1", joins the order info with the server's signature. Other
 * outcomes yield null and record the reason in the inherited exception field, and code "5" first
 * logs the user out. A loading dialog is shown in onPreExecute.
 */
package com.quamelia.ysmj.mobile.module.user.tasks;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quamelia.ysmj.mobile.api.TokenTimeOutException;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.module.user.response.BuildOrderResponse;
import com.quamelia.ysmj.mobile.ui.LoadingDialog;
import com.quamelia.ysmj.mobile.utils.AlipayUtils;
import com.quamelia.ysmj.mobile.utils.HttpUtils_2;
import com.quamelia.ysmj.mobile.utils.UserTools;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import so.laji.android.core.task.BaseHandlerAsyncTask;
import so.laji.android.utils.StringUtils;

/**
 * 提交订单
 */
public class BuildOrderTask extends BaseHandlerAsyncTask<Void, Void, String> {
    @Inject
    private Context context;
    private int pay_type = 1;
    /**
     * Has no default, so null is posted under order_type when setOrder_type is not called.
     */
    private String order_type;
    /**
     * The -1 defaults for card_type, card_no and amount are posted unchanged when their setters
     * are not called.
     */
    private long card_type = -1;
    private String card_no = "-1";
    private double amount = -1;


    @Override
    protected String taskName() {
        return "提交订单";
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Assigned to the inherited dialog field after super.onPreExecute has run.
        this.dialog = LoadingDialog.getLoadingDialog(context, "正在添加会员卡...");
        this.dialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("pay_type", pay_type);
            map.put("order_type", order_type);
            map.put("card_type", card_type);
            map.put("card_no", card_no);
            map.put("amount", amount);
            String responseString = HttpUtils_2.getInstances(context).post(context, YsmjApi.buildOrder.getUrl(), map);
            // A null body skips all parsing, so the task returns null with exception left
            // unchanged.
            if (responseString != null) {
                BuildOrderResponse response = JSON.parseObject(responseString, BuildOrderResponse.class);
                if ("1".equals(response.getR_code())) {
                    // The order info is built from fields the server sent; the signature is not
                    // computed on the device but copied from the response.
                    String orderInfo = AlipayUtils.getOrderInfo(response.getSubject(), response.getBody(), response.getTotal_fee(),
                            response.getPartner(), response.getSeller_id(), response.getOut_trade_no(), response.getNotify_url());
                    Log.d("服务器返回sign=", response.getSign());
                    // Appends the quoted signature pair, so for sign S and type T the result ends
                    // with &sign="S"&sign_type="T".
                    String payInfo = StringUtils.join(new String[]{orderInfo, "&sign=\"", response.getSign(), "\"&sign_type=\"", response.getSign_type(), "\""});
                    Log.d("payInfoString = ", payInfo);
                    return payInfo;
                } else if (response != null && "5".equals(response.getR_code())) {
                    // Code "5" ends the local session; the exception is recorded only if logout
                    // returns true, otherwise the task returns null silently.
                    if(UserTools.logout(context)){
                        exception = new TokenTimeOutException(response.getR_msg());
                    }
                } else {
                    // Every other code wraps the server's r_msg so the caller can show it.
                    exception = new TokenTimeOutException(response.getR_msg());
                }
            }
        } catch (Exception e) {
            exception = e;
            Log.e(e);
        }
        return null;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setCard_type(long card_type) {
        this.card_type = card_type;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
