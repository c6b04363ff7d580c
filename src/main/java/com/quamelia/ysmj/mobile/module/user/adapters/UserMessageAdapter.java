/*
 * Binds each XgMessage to a row showing the sender's head picture, title, content and time, and
 * opens a chat screen with that sender when the row is tapped. It relies on the context field and
 * getItem inherited from SystemMessageAdapter and overrides only getView. Each inflated row looks
 * its child views up once and caches them in a Holder stored as the view tag, so recycled rows
 * skip findViewById.
 */
package com.quamelia.ysmj.mobile.module.user.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.user.activitys.UserChatMainActivity_;
import com.quamelia.ysmj.mobile.module.user.entitys.XgMessage;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 用户消息适配器
 *
 * @className: UserMessageAdapter
 */
public class UserMessageAdapter extends SystemMessageAdapter {

    public UserMessageAdapter(Context context, List<XgMessage> xgMessage) {
        super(context, xgMessage);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated only when the list has no recycled view to offer; inflating with a
        // null parent drops the layout params of the item's root, which is what the InflateParams
        // suppression covers.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_user_message_listview_item, null);
            holder.iv_user_header = (ImageView) convertView.findViewById(R.id.iv_user_header);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_message_body = (TextView) convertView.findViewById(R.id.tv_message_body);
            holder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
            holder.rl_message_item = (RelativeLayout) convertView.findViewById(R.id.rl_message_item);
            convertView.setTag(holder);
        }
        // Reading the tag back serves both branches, since a fresh row has just had its Holder
        // set.
        holder = (Holder) convertView.getTag();
        final XgMessage xgMessage = getItem(position);
        // With a null item the recycled row keeps the picture, texts and click target of whatever
        // message it showed before.
        if (xgMessage != null) {
            // Picasso shows erron_icon_user while loading and again if the load fails, and so does
            // a sender without a head picture.
            if (!TextUtils.isEmpty(xgMessage.getFrom_user_head_pic_url())) {
                Picasso.with(context)
                        .load(xgMessage.getFrom_user_head_pic_url())
                        .error(R.drawable.erron_icon_user)
                        .placeholder(R.drawable.erron_icon_user)
                        .into(holder.iv_user_header);
            } else {
                // The cancel matters for recycled rows: a load still pending from an earlier
                // message would otherwise finish later and replace the default icon with the wrong
                // sender's picture.
                Picasso.with(context).cancelRequest(holder.iv_user_header);
                holder.iv_user_header.setImageResource(R.drawable.erron_icon_user);
            }
            holder.tv_user_name.setText(xgMessage.getTitle());
            holder.tv_message_body.setText(xgMessage.getContent());
            holder.tv_message_time.setText(xgMessage.getTime());
            // The listener is replaced on every bind, so a recycled row opens the chat for the
            // message it shows now and not an older one.
            holder.rl_message_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserChatMainActivity_.intent(context)
                            .extra("user_id", xgMessage.getFrom_user_id())
                            .extra("nick_name", xgMessage.getNick_name() != null?xgMessage.getNick_name():"")
                            .extra("user_head_pic_url", xgMessage.getFrom_user_head_pic_url()).start();
                }
            });
        }
        return convertView;
    }

    /**
     * Caches one row's child views; it lives as the row's tag for as long as the view is recycled.
     */
    class Holder {
        ImageView iv_user_header;
        TextView tv_user_name;
        TextView tv_message_body;
        TextView tv_message_time;
        RelativeLayout rl_message_item;
    }
}
