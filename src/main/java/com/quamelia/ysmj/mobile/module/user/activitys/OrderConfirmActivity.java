/*
 * Confirms a card purchase or top-up and pays for it through the Alipay SDK. afterViews requires
 * the "card" extra and labels the price by the card's cate_id: "1" as an amount in 元, "2" as a
 * count in 次. The pay button reuses payInfoString when it is present; otherwise it builds an order
 * with BuildOrderTask and pays with the string that task returns. goAliPay runs PayTask.pay on a
 * new thread and posts the raw result to mHandler on the main looper. mHandler shows the outcome,
 * and on status 9000 it sets result code 991 and finishes.
 */
package com.quamelia.ysmj.mobile.module.user.activitys;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.main.activitys.BaseActivity;
import com.quamelia.ysmj.mobile.module.main.tasks.YsmjTaskHandlerImpl;
import com.quamelia.ysmj.mobile.module.user.entitys.Card;
import com.quamelia.ysmj.mobile.module.user.tasks.BuildOrderTask;
import com.quamelia.ysmj.mobile.utils.PayResult;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

import so.laji.android.utils.StringUtils;
import so.laji.android.utils.Tips;

@EActivity(R.layout.activity_order_confirm_layout)
@RoboGuice
public class OrderConfirmActivity extends BaseActivity {
	@Inject
	private Context context;
	private static final int SDK_PAY_FLAG = 1;
	@Extra("price")
	protected String price;
	@Extra("card")
	protected Card card;
	@Extra("payInfoString")
	protected String payInfoString;
	@ViewById(R.id.tv_subject_name)
	protected TextView tv_subject_name;
	@ViewById(R.id.tv_product_hit)
	protected TextView tv_product_hit;
	@ViewById(R.id.tv_price)
	protected TextView tv_price;
	@AfterViews
	protected void afterViews() {
		// The card is checked before initTitleBar, so a missing card finishes the screen before
		// the title bar is set up.
		if(card == null){
			Tips.tipShort(context, "非法访问");
			finish();
			return;
		}
		initTitleBar();
		setTitleText("订单确认");
		setRightBtnVisibility(View.GONE);
		tv_subject_name.setText(card.getCard_name());
		// Any other cate_id leaves the label and price as the layout defines them.
		if("1".equals(card.getCate_id())){
			tv_product_hit.setText("商品金额:");
			tv_price.setText(StringUtils.join(price,"元"));
		}else if("2".equals(card.getCate_id())){
			tv_product_hit.setText("充值次数:");
			tv_price.setText(StringUtils.join(price,"次"));
		}
	}
	
	@Click(R.id.btn_pay)
	protected void click_btn_pay(){
		// 如果支付信息为空则新建支付信息，否则则直接支付
		if(payInfoString == null || TextUtils.isEmpty(payInfoString)){
			// Order type "03" and pay type 1 are fixed. price is parsed with Double.valueOf, so it
			// must be a numeric string such as "99.00".
			BuildOrderTask task = roboguice.RoboGuice.getInjector(context).getInstance(BuildOrderTask.class);
			task.setOrder_type("03");
			task.setPay_type(1);//支付方式 1=支付宝
			task.setAmount(Double.valueOf(price));//订单金额
			task.setCard_no(card.getCard_no());//卡号
			task.execute(new YsmjTaskHandlerImpl<Void, Void, String>(context) {
				@Override
				public void onTaskFinish(String result) {
					super.onTaskFinish(result);
					// A null order string ends the flow here, with no payment started by this
					// handler.
					if(result != null){
						goAliPay(result);
					}
				}
			});
		}else{
			Log.d("直接跳转支付 [",payInfoString,"]");
			goAliPay(payInfoString);
		}
	}

	private void goAliPay(final String result) {
		// PayTask.pay blocks until the payment flow returns, so it runs on its own thread. The
		// result comes back as a Message tagged SDK_PAY_FLAG because the toasts and finish must
		// run on the main thread.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(OrderConfirmActivity.this);
				String res = alipay.pay(result);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = res;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
    /**
     * Bound to the main looper, so handleMessage can show toasts and finish the activity whichever
     * thread sent the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    Log.d("支付宝返回:",resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        // 991 is the result code that MyConsumptionActivity.onActivityResult
                        // checks before it reloads its lists.
                        setResult(991);
                        finish();
                    } else {
                        // “8000”代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值为支付失败
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
}
