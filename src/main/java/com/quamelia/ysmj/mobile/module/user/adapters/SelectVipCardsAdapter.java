/*
 * Lists VIP cards the user can buy and starts payment when a card's button is tapped. The tap runs
 * a BuildOrderTask for that card. A non-null result string is handed to the Alipay PayTask on a
 * new thread, because the pay call runs outside the UI thread. The raw pay result comes back as a
 * message to a Handler on the main looper, which parses it into a PayResult and shows a toast. On
 * status "9000" the handler also sets result 991 and finishes the activity. The order is fixed:
 * order task, then pay thread, then handler.
 */
package com.quamelia.ysmj.mobile.module.user.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.main.tasks.YsmjTaskHandlerImpl;
import com.quamelia.ysmj.mobile.module.user.entitys.GeneralCard;
import com.quamelia.ysmj.mobile.module.user.tasks.BuildOrderTask;
import com.quamelia.ysmj.mobile.utils.PayResult;
import com.github.snowdream.android.util.Log;

import java.util.List;

import roboguice.RoboGuice;

/**
 * VIP卡列表适配器
 */
@SuppressLint("InflateParams")
public class SelectVipCardsAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;

	private List<GeneralCard> list;

	public SelectVipCardsAdapter(Activity activity, LayoutInflater inflater,
			List<GeneralCard> list) {
		this.activity = activity;
		this.inflater = inflater;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public GeneralCard getItem(int position) {
		// Also returns null for an empty list, and getView skips binding when the card is null.
		return list != null && !list.isEmpty() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			Holder holder = new Holder();
			convertView = inflater.inflate(
					R.layout.adapter_store_vip_card_item_layout, null);
			holder.rl_vip_bg = (RelativeLayout) convertView
					.findViewById(R.id.rl_vip_bg);
			holder.tv_card_name = (TextView) convertView
					.findViewById(R.id.tv_card_name);
			holder.tv_card_info = (TextView) convertView
					.findViewById(R.id.tv_card_info);
			holder.btn_add_card = (Button) convertView
					.findViewById(R.id.btn_add_card);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		GeneralCard generalCard = this.getItem(position);
		if (generalCard != null) {
			// A cate_id of "1" or "2" picks the background; any other value sets none, so a
			// recycled row keeps the background it had before.
			if ("1".equals(generalCard.getCate_id())) {
				holder.rl_vip_bg.setBackgroundResource(R.drawable.vip_type_2_bg);
			} else if ("2".equals(generalCard.getCate_id())) {
				holder.rl_vip_bg.setBackgroundResource(R.drawable.vip_type_1_bg);
			}

			// An empty name is set to "" explicitly so a recycled row does not keep the previous
			// card's name.
			if (!TextUtils.isEmpty(generalCard.getCard_name()))
				holder.tv_card_name.setText(generalCard.getCard_name());
			else
				holder.tv_card_name.setText("");
			holder.tv_card_info.setText("");

			// The card rides on the button's tag, so the click handler reads the card bound at
			// click time.
			holder.btn_add_card.setTag(generalCard);
			holder.btn_add_card.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GeneralCard _generalCard = (GeneralCard) v.getTag();
					Log.d("点击的ID = ", _generalCard.getCard_type());
					// 创建一个统筹订单
					BuildOrderTask buildOrderTask = RoboGuice
							.getInjector(activity).getInstance(
									BuildOrderTask.class);
					// The order uses the card's type with fixed order type "01" and pay type 1.
					buildOrderTask.setCard_type(_generalCard.getCard_type());
					buildOrderTask.setOrder_type("01");
					buildOrderTask.setPay_type(1);// 选择支付方式
					buildOrderTask
							.execute(new YsmjTaskHandlerImpl<Void, Void, String>(
									activity) {
								@Override
								public void onTaskFinish(final String result) {
									super.onTaskFinish(result);
									// A null result means no order string came back, so no payment
									// is started.
									if (result != null) {
										// 调用支付宝支付
										Runnable payRunnable = new Runnable() {

											@Override
											public void run() {
												// 构造PayTask 对象
												PayTask alipay = new PayTask(
														activity);
												// 调用支付接口，获取支付结果
												String res = alipay.pay(result);

												// The result goes through the Handler because the
												// toast and finish() have to run on the UI thread,
												// while this runs on the pay thread.
												Message msg = new Message();
												msg.what = SDK_PAY_FLAG;
												msg.obj = res;
												mHandler.sendMessage(msg);
											}
										};

										// 必须异步调用
										Thread payThread = new Thread(
												payRunnable);
										payThread.start();

									}
								}
							});
				}
			});
		}
		return convertView;
	}

	class Holder {
		RelativeLayout rl_vip_bg;
		TextView tv_card_name;
		TextView tv_card_info;
		Button btn_add_card;
	}

	/**
	 * Identifies pay-result messages to the Handler.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whatever thread sends the
	 * message.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Parses the raw string returned by PayTask.pay into a status and a result.
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				Log.d("支付宝返回:", resultInfo);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
					// Returns 991 to the activity that started this one, then closes this screen.
					activity.setResult(991);
					activity.finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT)
							.show();

				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Messages with any other what value are ignored.
			default:
				break;
			}
		};
	};
}
