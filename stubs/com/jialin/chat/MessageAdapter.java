/*
 * Stand-in for the chat library's MessageAdapter (com.jialin.chat): the chat list, sent messages
 * on the right (msg_item_right), received ones on the left (msg_item_left), each with its text,
 * time, avatar and sending state.
 */
package com.jialin.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamelia.ysmj.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private final Context context;
    private final List<Message> data;

    public MessageAdapter(Context context, List<Message> data) {
        this.context = context;
        this.data = data;
    }

    public List<Message> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Message getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getIsSend() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Message message = getItem(position);
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(
                message.getIsSend() ? R.layout.msg_item_right : R.layout.msg_item_left, parent, false);
        ((TextView) view.findViewById(R.id.textTextView)).setText(message.getContent());
        ((TextView) view.findViewById(R.id.sendDateTextView)).setText(message.getTime() == null ? ""
                : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(message.getTime()));
        Integer state = message.getState();
        view.findViewById(R.id.sendingProgressBar).setVisibility(state != null && state == 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.failImageView).setVisibility(state != null && state == 2 ? View.VISIBLE : View.GONE);
        ImageView avatar = (ImageView) view.findViewById(R.id.userAvatarImageView);
        if (!TextUtils.isEmpty(message.getAvatar())) {
            Picasso.with(context).load(message.getAvatar()).into(avatar);
        }
        return view;
    }
}
