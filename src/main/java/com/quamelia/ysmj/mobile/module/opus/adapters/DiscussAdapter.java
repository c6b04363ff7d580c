/*
 * Shows a list of Discuss records as rows with avatar, nickname, time, content and a nested block
 * of replies rendered as coloured HTML text. Each row's reply icon either starts login for a user
 * with no token, or opens a comment box owned by the hosting screen and records which discussion
 * the reply is for. Taps on the avatar or nickname reach the adapter's own onClick, which fetches
 * the poster's profile with GetMyInfoTask and opens the user centre with the response. Row views
 * are recycled through a Holder kept in each row's tag.
 */
package com.quamelia.ysmj.mobile.module.opus.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.module.opus.entitys.Discuss;
import com.quamelia.ysmj.mobile.module.opus.entitys.SubDiscuss;
import com.quamelia.ysmj.mobile.module.user.activitys.LoginActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.UserCenterActivity_;
import com.quamelia.ysmj.mobile.module.user.response.GetMyInfoResponse;
import com.quamelia.ysmj.mobile.module.user.tasks.GetMyInfoTask;
import com.quamelia.ysmj.mobile.ui.ListViewTextView;
import com.github.snowdream.android.util.Log;
import com.squareup.picasso.Picasso;

import java.util.List;

import roboguice.RoboGuice;

import so.laji.android.core.task.AsyncTaskHandlerImpl;
import so.laji.android.utils.DipUtils;
import so.laji.android.utils.InputTools;
import so.laji.android.utils.StringUtils;
import so.laji.android.utils.Tips;

public class DiscussAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * The comment input and its container are passed in from the caller and shared by every row,
     * so any row's reply tap drives the same box.
     */
    private Context context;
    private List<Discuss> discusses;
    LayoutInflater inflater;
    private EditText et_comment_body;
    private View rl_comment_body;

    public DiscussAdapter(Context context, List<Discuss> discusses, EditText et_comment_body, View rl_comment_body) {
        this.context = context;
        this.discusses = discusses;
        this.et_comment_body = et_comment_body;
        this.rl_comment_body = rl_comment_body;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row; a position outside the
        // list throws from List.get.
        return discusses != null ? discusses.size() : 0;
    }

    @Override
    public Discuss getItem(int position) {
        return discusses != null ? discusses.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Kept as a field but reassigned from the row's tag on every getView call, so its value only
     * matters within one call.
     */
    Holder holder = null;
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // Inflating against the parent with attachToRoot false keeps the layout's own params
            // without adding the row to the list twice.
            convertView = inflater.inflate(R.layout.adapter_discuss_item_layout, parent, false);
            holder = new Holder();

            holder.iv_user_head_pic_url = (ImageView) convertView.findViewById(R.id.iv_user_head_pic_url);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_add_time = (TextView) convertView.findViewById(R.id.tv_add_time);
            holder.tv_content = (ListViewTextView) convertView.findViewById(R.id.tv_content);
            holder.ll_subDiscuss = (LinearLayout) convertView.findViewById(R.id.ll_subDiscuss);
            holder.iv_sub_discuss_action = (ImageView) convertView.findViewById(R.id.iv_sub_discuss_action);

            convertView.setTag(holder);
        }
        Discuss discuss = getItem(position);
        // Read back from the tag on both new and recycled rows, so the code below always fills the
        // holder that belongs to this row.
        holder = (Holder) convertView.getTag();

        if (discuss == null){
            // Only logs; a recycled row keeps whatever it showed before.
            Log.e("discuss null");
        } else{

            holder.iv_sub_discuss_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty token counts as logged out and launches login with request
                    // code 121 instead of opening the box.
                    if (TextUtils.isEmpty(App.getInstance().getToken())) {
                        LoginActivity_.intent(context).startForResult(121);
                    } else {
                        rl_comment_body.setVisibility(View.VISIBLE);
                        et_comment_body.requestFocus();
                        InputTools.ShowKeyboard(et_comment_body);
                        // The discussion id goes on the shared input's tag; each reply tap
                        // overwrites the id from any earlier tap.
                        et_comment_body.setTag(discuss.getDiscuss_id());
                    }
                }
            });

            if (!TextUtils.isEmpty(discuss.getUser_head_pic_url())){
                Picasso.with(context).load(discuss.getUser_head_pic_url()).into(holder.iv_user_head_pic_url);
            } else {
                // a recycled row drops the avatar it showed or was loading
                Picasso.with(context).cancelRequest(holder.iv_user_head_pic_url);
                holder.iv_user_head_pic_url.setImageResource(R.drawable.erron_icon_user);
            }
            // Avatar and name use the adapter as listener and carry the Discuss as tag, which is
            // what onClick casts back to find the poster.
            holder.iv_user_head_pic_url.setOnClickListener(this);
            holder.iv_user_head_pic_url.setTag(discuss);
            holder.tv_user_name.setText(discuss.getNick_name());
            holder.tv_user_name.setOnClickListener(this);
            holder.tv_user_name.setTag(discuss);
            holder.tv_add_time.setText(discuss.getAdd_time());
            holder.tv_content.setText(discuss.getContent());

            // The reply block is only hidden here, not emptied; its old children stay until a row
            // with replies refills it.
            if (discuss.getDiscuss() == null || discuss.getDiscuss().isEmpty()){
                holder.ll_subDiscuss.setVisibility(View.GONE);
            } else{
                // A recycled row may still hold reply views from another discussion, so they are
                // removed before adding this one's; without it replies pile up.
                holder.ll_subDiscuss.removeAllViews();
                for (SubDiscuss subDiscuss : discuss.getDiscuss()){
                    ListViewTextView subView = (ListViewTextView) inflater.inflate(R.layout.common_sub_discuss_item_textview_layout, null);
                    // Each reply becomes one line: indent, nickname in one colour, a colon,
                    // content in a second colour, then the time in small grey text.
                    subView.setText(Html.fromHtml(StringUtils.join(new String[] {"    <font color='#cc33ff'>",subDiscuss.getNick_name(),"</font>   :   ","<font color='#666666'>",subDiscuss.getContent(),"</font>       <font color='#999999'><small>",subDiscuss.getAdd_time(),"</small></font>"})));
                    holder.ll_subDiscuss.addView(subView);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Left, right and bottom margins go through DipUtils.dip2px, while the top
                    // margin of 3 is passed as raw pixels.
                    params.setMargins(DipUtils.dip2px(context, 55), 3,DipUtils.dip2px(context, 10),DipUtils.dip2px(context, 3));
                    subView.setLayoutParams(params);
                }
                holder.ll_subDiscuss.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null){
            final Discuss discuss = (Discuss) v.getTag();
            // Only a user_type of 1 fetches the profile; any other value shows a tip and nothing
            // opens.
            if (discuss.getUser_type() == 1){//只要是用户都能公开查看

                // The task comes from the RoboGuice injector for this context, with the poster's
                // user_id set before it runs.
                GetMyInfoTask getMyInfoTask = RoboGuice.getInjector(context).getInstance(GetMyInfoTask.class);
                getMyInfoTask.setUser_id(discuss.getUser_id());

                getMyInfoTask.execute(new AsyncTaskHandlerImpl<Void, Void, GetMyInfoResponse>(){

                    @Override
                    public void onTaskFinish(GetMyInfoResponse response) {
                        // A null response does nothing, with no tip shown; a failure reaches
                        // onTaskFailed instead.
                        if (response != null){
                            // Most extras come from the fetched profile, but user_id is taken from
                            // the tapped discussion; the screen starts with request code 125.
                            UserCenterActivity_.intent(context)
                                    .extra("type",2)
                                    .extra("nick_name",response.getNick_name())
                                    .extra("friend_count",response.getFriend_count())
                                    .extra("user_head_pic_url",response.getUser_head_pic_url())
                                    .extra("f_work_count",response.getF_work_count())
                                    .extra("user_id",discuss.getUser_id())
                                    .extra("is_friend",response.isIs_friend())
                                    .extra("is_myself",response.isIs_myself())
                                    .startForResult(125);
                        }
                    }

                    @Override
                    public void onTaskFailed(GetMyInfoResponse result, Throwable exception) {
                        Tips.tipLong(context,"哎呀!!想访问该用户信息失败了");
                    }
                });
            } else{
                Tips.tipLong(context,"哎呀!!该用户没有公开访问");
            }
        }
    }

    /**
     * Caches the row's child views so recycled rows skip the findViewById lookups.
     */
    class Holder {
        ImageView iv_user_head_pic_url, iv_sub_discuss_action;
        TextView tv_user_name, tv_add_time;
        ListViewTextView tv_content;
        LinearLayout ll_subDiscuss;
    }
}
