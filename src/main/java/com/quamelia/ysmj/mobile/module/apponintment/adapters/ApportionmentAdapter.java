/*
 * Binds a list of appointment orders to list rows and lets the user cancel an order from its row.
 * getView inflates the row layout once per recycled view and caches its child views in a Holder
 * stored as the view's tag. On every call it resets and fills those views from the Order at that
 * position: service name, time, shop, address or head count by type, object checkboxes, comment
 * and status. The cancel button asks for confirmation through ConfirmDialog, runs a
 * CancelOrderTask for the order's id, and on success removes the order from the shared list and
 * refreshes. clear and add change the list without refreshing, so callers must call
 * notifyDataSetChanged afterward.
 */
package com.quamelia.ysmj.mobile.module.apponintment.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.apponintment.entitys.ItemObject;
import com.quamelia.ysmj.mobile.module.apponintment.entitys.Order;
import com.quamelia.ysmj.mobile.module.apponintment.tasks.CancelOrderTask;
import com.quamelia.ysmj.mobile.ui.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

import so.laji.android.core.task.AsyncTaskHandlerImpl;
import so.laji.android.utils.Tips;

/**
 * Rows are inflated with a null parent, which is what this lint suppression covers; the row root
 * therefore gets no layout parameters from the list at inflation time.
 */
@SuppressLint("InflateParams")
public class ApportionmentAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * The constructor replaces this with whatever list it receives, even null; the getters treat
     * null as empty and add creates a new ArrayList.
     */
    private List<Order> orders = new ArrayList<Order>();

    /**
     * Keeps the caller's list itself, so a successful cancel, clear and add all act on that same
     * list.
     */
    public ApportionmentAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return this.orders != null ? orders.size() : 0;
    }

    @Override
    public Order getItem(int position) {
        // A null list yields null, which getView skips; otherwise position must lie within the
        // list.
        return this.orders == null ? null : orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row inflates the layout and looks up its children; a recycled row reuses
        // the Holder saved in its tag, so every view below must be reset on each bind or it keeps
        // the previous order's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_apportionment_item_layout, null);
            Holder holder = new Holder();
            holder.btn_cancel_order = (Button) convertView.findViewById(R.id.btn_cancel_order); // 取消预约
            holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name); // 店名
            holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time); // 时间
            holder.tv_order_type = (TextView) convertView.findViewById(R.id.tv_order_type); // 到店服务/上门服务
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address); // 地址,<上门服务>
            holder.tv_user_count = (TextView) convertView.findViewById(R.id.tv_user_count); // 人数,<到店服务>
            holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment); // 备注
            // order_status
            holder.tv_order_status_3 = (TextView) convertView.findViewById(R.id.tv_order_status_3);
            holder.tv_order_status_4 = (TextView) convertView.findViewById(R.id.tv_order_status_4);
            holder.tv_order_status_5 = (TextView) convertView.findViewById(R.id.tv_order_status_5);

            holder.ll_address = convertView.findViewById(R.id.ll_address); // 包裹地址
            holder.ll_user_count = convertView.findViewById(R.id.ll_user_count); // 包裹人数

            holder.cb_object_id_1 = (CheckBox) convertView.findViewById(R.id.cb_object_id_1);
            holder.cb_object_id_2 = (CheckBox) convertView.findViewById(R.id.cb_object_id_2);
            holder.cb_object_id_3 = (CheckBox) convertView.findViewById(R.id.cb_object_id_3);
            holder.cb_object_id_4 = (CheckBox) convertView.findViewById(R.id.cb_object_id_4);

            // 订单服务类型
            holder.ll_work_name = (LinearLayout) convertView.findViewById(R.id.ll_work_name);
            holder.tv_work_name = (TextView) convertView.findViewById(R.id.tv_work_name); // 订单服务类型

            convertView.setTag(holder);
        }

        Holder holder = (Holder) convertView.getTag();
        final Order order = getItem(position);
        if (order != null) {
            // 订单服务类型
            if (!TextUtils.isEmpty(order.getWork_name())) {
                holder.ll_work_name.setVisibility(View.VISIBLE);
                holder.tv_work_name.setText(order.getWork_name());
            } else {
                holder.ll_work_name.setVisibility(View.GONE);
                holder.tv_work_name.setText("");
            }
            // 订单服务时间
            holder.tv_order_time.setText(order.getOrder_time());
            holder.tv_shop_name.setText(order.getShop_name());

            // Type 1 shows the head count (3 becomes "3人") and hides the address; type 2 does the
            // reverse. Any other type changes none of these views.
            if (order.getOrder_type() == 1) {
                holder.tv_order_type.setText("到店服务");
                holder.tv_user_count.setText(order.getUser_count() + "人");
                holder.ll_user_count.setVisibility(View.VISIBLE);
                holder.ll_address.setVisibility(View.GONE);
            } else if (order.getOrder_type() == 2) {
                holder.tv_order_type.setText("上门服务");
                holder.ll_address.setVisibility(View.VISIBLE);
                holder.ll_user_count.setVisibility(View.GONE);
                holder.tv_address.setText(order.getAddress());
            }

            // All four checkboxes are hidden first, then one is shown for each object whose id is
            // 1 to 4; other ids are ignored and a repeated id just shows the same box again.
            holder.cb_object_id_1.setVisibility(View.GONE);
            holder.cb_object_id_2.setVisibility(View.GONE);
            holder.cb_object_id_3.setVisibility(View.GONE);
            holder.cb_object_id_4.setVisibility(View.GONE);
            if (order.getObjects() != null && !order.getObjects().isEmpty()) {
                List<ItemObject> objects = order.getObjects();
                for (ItemObject o : objects) {
                    if (o.getObject_id() == 1) {
                        holder.cb_object_id_1.setVisibility(View.VISIBLE);
                    } else if (o.getObject_id() == 2) {
                        holder.cb_object_id_2.setVisibility(View.VISIBLE);
                    } else if (o.getObject_id() == 3) {
                        holder.cb_object_id_3.setVisibility(View.VISIBLE);
                    } else if (o.getObject_id() == 4) {
                        holder.cb_object_id_4.setVisibility(View.VISIBLE);
                    }
                }
            }

            holder.tv_comment.setText(order.getComment());

            // Status picks one of three labels: 1 and 2 use the first, 3 the second, 4 and 5 the
            // third. The cancel button shows only for 1 to 3. Any other status leaves all three
            // labels hidden and the button as it was.
            holder.tv_order_status_3.setVisibility(View.GONE);
            holder.tv_order_status_4.setVisibility(View.GONE);
            holder.tv_order_status_5.setVisibility(View.GONE);
            if (order.getOrder_status() == 1) {
                holder.tv_order_status_3.setText("预约状态: 待确认");
                holder.tv_order_status_3.setVisibility(View.VISIBLE);
                holder.btn_cancel_order.setVisibility(View.VISIBLE);
            } else if (order.getOrder_status() == 2) {
                holder.tv_order_status_3.setText("预约状态: 确认中");
                holder.tv_order_status_3.setVisibility(View.VISIBLE);
                holder.btn_cancel_order.setVisibility(View.VISIBLE);
            } else if (order.getOrder_status() == 3) {
                holder.tv_order_status_4.setText("预约状态: 已确认");
                holder.tv_order_status_4.setVisibility(View.VISIBLE);
                holder.btn_cancel_order.setVisibility(View.VISIBLE);
            } else if (order.getOrder_status() == 4) {
                holder.tv_order_status_5.setText("预约状态: 已取消");
                holder.tv_order_status_5.setVisibility(View.VISIBLE);
                holder.btn_cancel_order.setVisibility(View.GONE);
            } else if (order.getOrder_status() == 5) {
                holder.tv_order_status_5.setText("预约状态: 已完成");
                holder.tv_order_status_5.setVisibility(View.VISIBLE);
                holder.btn_cancel_order.setVisibility(View.GONE);
            }

            // 取消预约
            holder.btn_cancel_order.setOnClickListener(new View.OnClickListener() {

                // The listener is set again on every bind, so it always holds the order currently
                // shown in this recycled row.
                @Override
                public void onClick(View v) {
                    // 确定要取消预约吗?
                    ConfirmDialog.getInstances().getConfirmDialog(context, "确定要取消该预约吗?", new ConfirmDialog.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // This runs only from the confirm dialog's own listener. The task
                            // comes from the RoboGuice injector for this context and gets the id
                            // of the order captured at bind time.
                            CancelOrderTask task = RoboGuice.getInjector(context).getInstance(CancelOrderTask.class);
                            task.setOrder_id(order.getOrder_id());
                            task.execute(new AsyncTaskHandlerImpl<Void, Void, Boolean>() {
                                @Override
                                public void onTaskFinish(Boolean result) {
                                    // Removal is tried only when the task reports success. remove
                                    // uses the list's equality test and returns false if the order
                                    // is no longer present, and then the failure message is shown.
                                    if (result && ApportionmentAdapter.this.orders.remove(order)) {
                                        ApportionmentAdapter.this.notifyDataSetChanged();
                                        Tips.tipLong(context, "取消成功");
                                    } else {
                                        Tips.tipLong(context, "取消失败了");
                                    }
                                }
                            });
                        }
                    });
                }

            });

        }

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row. The suffixes 3 to 5
     * on the status labels do not match the status codes they show; see the status binding above.
     */
    class Holder {
        TextView tv_work_name; // 订单服务类型
        LinearLayout ll_work_name; // 订单服务类型

        TextView tv_shop_name; // 店名
        TextView tv_order_time; // 时间
        TextView tv_order_type; // 到店服务/上门服务
        TextView tv_address; // 地址,<上门服务>
        TextView tv_user_count; // 人数,<到店服务>
        TextView tv_comment; // 备注

        View ll_address; // 包裹地址
        View ll_user_count; // 包裹人数

        TextView tv_order_status_3; // 待确认/确认中
        TextView tv_order_status_4; // 已确认
        TextView tv_order_status_5; // 已取消/已完成

        CheckBox cb_object_id_1;
        CheckBox cb_object_id_2;
        CheckBox cb_object_id_3;
        CheckBox cb_object_id_4;

        Button btn_cancel_order; // 取消预约
    }

    /**
     * Empties the list in place without notifying the view; callers refresh it themselves.
     */
    public void clear() {
        if (orders != null) {
            orders.clear();
        }
    }

    /**
     * Creates the list if the constructor got null, then appends. Like clear, it does not call
     * notifyDataSetChanged.
     */
    public void add(Order order) {
        if (orders == null) {
            orders = new ArrayList<Order>();
        }
        orders.add(order);
    }

}
