/*
 * Lists member cards, styling each row by cate_id ("1" is a money card, "2" a count card). The pay
 * button opens an input dialog that checks the amount and then starts OrderConfirmActivity_ for
 * result with request code 123. The backing list may be null: getCount then reports 0, clear does
 * nothing, and addAll creates a list on first use.
 */
package com.quamelia.ysmj.mobile.module.user.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.user.activitys.OrderConfirmActivity_;
import com.quamelia.ysmj.mobile.module.user.entitys.Card;
import com.quamelia.ysmj.mobile.ui.OrderInputDialog;

import java.util.ArrayList;
import java.util.List;

import so.laji.android.utils.StringUtils;
import so.laji.android.utils.Tips;

/**
 * vip 卡片列表适配器
 */
@SuppressLint("InflateParams")
public class VipCardsAdapter extends BaseAdapter {
    private List<Card> list;
    private Context context;
    LayoutInflater inflater;

    public VipCardsAdapter(LayoutInflater inflater, Context context, List<Card> list) {
        this.inflater = inflater;
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never asks for a row.
        return list != null ? list.size() : 0;
    }

    @Override
    public Card getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.adapter_my_vip_card_item_layout, null);
            holder.rl_vip_bg = (RelativeLayout) convertView.findViewById(R.id.rl_vip_bg);
            holder.btn_pay = (Button) convertView.findViewById(R.id.btn_pay);
            holder.tv_card_name = (TextView) convertView.findViewById(R.id.tv_card_name);
            holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tv_card_no = (TextView) convertView.findViewById(R.id.tv_card_no);
            holder.tv_remain_money = (TextView) convertView.findViewById(R.id.tv_remain_money);
            holder.tv_begin_date = (TextView) convertView.findViewById(R.id.tv_begin_date);
            holder.tv_card_state = (TextView) convertView.findViewById(R.id.tv_card_state);
            holder.tv_give_money = (TextView) convertView.findViewById(R.id.tv_give_money);
            holder.v_give_money = convertView.findViewById(R.id.v_give_money);
            holder.ll_give_money = (LinearLayout) convertView.findViewById(R.id.ll_give_money);
            convertView.setTag(holder);
        }
        holder = (Holder) convertView.getTag();
        final Card card = getItem(position);
        if (card != null) {
            // For remain_money 12.5 the text is built from String.valueOf's "12.5" and "元".
            if ("1".equals(card.getCate_id())) {// vip卡 金额充值
                holder.rl_vip_bg.setBackgroundResource(R.drawable.vip_type_2_bg);

                // The gift views appear only for a positive give_money, so 0 or a negative amount
                // hides them.
                if (card.getGive_money() > 0) {
                    holder.tv_give_money.setVisibility(View.VISIBLE);
                    holder.tv_give_money.setText(StringUtils.join(new String[]{String.valueOf(card.getGive_money()), "元"}));
                    holder.v_give_money.setVisibility(View.VISIBLE);
                    holder.ll_give_money.setVisibility(View.VISIBLE);
                } else {
                    // Hiding them again on each bind is needed because a recycled row may have
                    // shown them for another card.
                    holder.tv_give_money.setVisibility(View.GONE);
                    holder.v_give_money.setVisibility(View.GONE);
                    holder.ll_give_money.setVisibility(View.GONE);
                }
                holder.tv_remain_money.setText(StringUtils.join(new String[]{String.valueOf(card.getRemain_money()), "元"}));
            } else if ("2".equals(card.getCate_id())) {// 普通卡 次数充值
                holder.rl_vip_bg.setBackgroundResource(R.drawable.vip_type_1_bg);
                holder.tv_give_money.setVisibility(View.GONE);
                holder.v_give_money.setVisibility(View.GONE);
                holder.ll_give_money.setVisibility(View.GONE);
                // remain_count is already a String, so String.valueOf passes it through, and a
                // null count becomes "null".
                holder.tv_remain_money.setText(StringUtils.join(new String[]{String.valueOf(card.getRemain_count()), "次"}));

            }
            // These fields are set for every card, whatever its category.
            holder.tv_card_name.setText(card.getCard_name());
            holder.tv_shop_name.setText(card.getShop_name());
            holder.tv_card_no.setText(card.getCard_no());
            holder.tv_begin_date.setText(card.getBegin_date());
            holder.tv_card_state.setText(card.getCard_state());
        }
        // The card travels on the button's tag; the dialog callback reads it back from the clicked
        // view, so it uses the card bound to that row at click time.
        holder.btn_pay.setTag(card);
        holder.btn_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                // For a category other than "1" or "2" the dialog opens with an empty hint.
                String hint = "";
                if ("1".equals(card.getCate_id())) {
                    hint = "请输入充值金额";
                } else if ("2".equals(card.getCate_id())) {
                    hint = "请输入充值次数";
                }
                OrderInputDialog.getInstances().getConfirmDialog(context, hint, new OrderInputDialog.OnClickListener() {

                    @Override
                    public void onClick(View v, EditText inpuText) {
                        Card card = (Card) view.getTag();
                        if (card != null) {// 次数
                            if ("2".equals(card.getCate_id())) {
                                // Count input must be a whole number no greater than 10: "3"
                                // passes, "2.5" fails the dot check, "12" fails the limit, and
                                // "abc" or empty input fail parsing.
                                if (inpuText.getText().toString().contains(".")) {
                                    Tips.tipShort(context, "次数输入错误");
                                    return;
                                } else {
                                    int count;
                                    try {
                                        count = Integer.valueOf(inpuText.getText().toString());
                                    } catch (NumberFormatException e) {
                                        Tips.tipShort(context, "次数输入错误");
                                        return;
                                    }
                                    if (count > 10) {
                                        Tips.tipShort(context, "次数充值不能超过10次~");
                                        return;
                                    }
                                }
                            }
                            // Money cards reach this point with no checks, and for both types the
                            // raw input text is passed unparsed as "price".
                            OrderConfirmActivity_.intent(context)
                                    .extra("card", card)
                                    .extra("price", inpuText.getText().toString())
                                    .startForResult(123);
                        }
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * Caches one card row's child views; it is stored as the row's tag so recycled rows skip
     * findViewById.
     */
    class Holder {
        Button btn_pay;
        TextView tv_card_name;// 卡名称
        TextView tv_shop_name;// 所属品牌
        TextView tv_card_no;// 卡号
        TextView tv_remain_money;// 余额
        TextView tv_begin_date;// 发行日期
        TextView tv_card_state;// 状态
        TextView tv_give_money;//赠送金额
        View v_give_money;
        LinearLayout ll_give_money;
        RelativeLayout rl_vip_bg;
    }

    /**
     * Empties the list in place, so a list handed to the constructor is also emptied for the
     * caller.
     */
    public void clear() {
        if (list != null)
            list.clear();
    }

    /**
     * Appends after any existing cards, creating the backing list first when none exists yet.
     */
    public void addAll(List<Card> list) {
        if (this.list == null) this.list = new ArrayList<Card>();
        this.list.addAll(list);
    }
}
