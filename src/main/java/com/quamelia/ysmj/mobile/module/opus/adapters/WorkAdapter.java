/*
 * Shows a list of Work records as cards whose cover picture keeps its aspect ratio at a width
 * fixed once in the constructor from the screen width. Each bind fills prices, maker and shop
 * details, favourite state, praise, comment and share counts, and an optional distance in
 * kilometres. The backing list is the one the caller passes in, and clear and addAll change it in
 * place for paging or refresh.
 */
package com.quamelia.ysmj.mobile.module.opus.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.opus.entitys.Work;
import com.github.snowdream.android.util.Log;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import so.laji.android.core.BaseConfigure;
import so.laji.android.utils.ArithUtils;
import so.laji.android.utils.DipUtils;
import so.laji.android.utils.StringUtils;

/**
 * Rows are inflated with no parent, so the layout root's XML params are dropped; the lint warning
 * about that is suppressed for the whole class.
 */
@SuppressLint("InflateParams")
public class WorkAdapter extends BaseAdapter {

    private List<Work> works;
    private Context context;
    /**
     * Pixel width for a cover image: BaseConfigure.WIDTH minus 30dp of padding, halved; with a
     * width of 1080 and padding converting to 90, that is 495.
     */
    private float img_width;

    public WorkAdapter(Context context, List<Work> works) {
        this.context = context;
        this.works = works;
        int paddingWidth = DipUtils.dip2px(context, 30);
        img_width = (BaseConfigure.WIDTH - paddingWidth) /2 ;
        Log.d("宽度:",img_width);
    }

    @Override
    public int getCount() {
        return works != null ? works.size() : 0;
    }

    @Override
    public Work getItem(int position) {
        return works != null ? works.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            // Inflated without a parent; the holder built below is stored in the row's tag for
            // reuse.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_work_list_item, null);
            holder = new ViewHolder();

            //图片
            holder.iv_work_pic = (ImageView) convertView.findViewById(R.id.iv_work_pic);
            //作品标题
            holder.tv_work_name = (TextView) convertView.findViewById(R.id.tv_work_name);
            //原价
            holder.tv_work_price = (TextView) convertView.findViewById(R.id.tv_work_price);
            //VIP特价
            holder.tv_work_vip_price = (TextView) convertView.findViewById(R.id.tv_work_vip_price);
            //作品描述
            holder.tv_work_content = (TextView) convertView.findViewById(R.id.tv_work_content);
            //美甲师头像
            holder.iv_manicurist_head_pic_url = (ImageView) convertView.findViewById(R.id.iv_manicurist_head_pic_url);
            //美甲师名称
            holder.tv_manicurist_name = (TextView) convertView.findViewById(R.id.tv_manicurist_name);
            //门店名称
            holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            //收藏图片
            holder.iv_is_favorited = (ImageView) convertView.findViewById(R.id.iv_is_favorited);
            //收藏数量显示
            holder.tv_work_favorite_count = (TextView) convertView.findViewById(R.id.tv_work_favorite_count);
            //赞操作
            holder.tv_zan_action = (TextView) convertView.findViewById(R.id.tv_zan_action);
            //评论操作
            holder.iv_comment_action = (TextView) convertView.findViewById(R.id.iv_comment_action);
            //分享操作
            holder.tv_work_share_action = (TextView) convertView.findViewById(R.id.tv_work_share_action);

            holder.tv_distcount = (TextView) convertView.findViewById(R.id.tv_distcount);

            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();

        Work work = getItem(position);

        // Scales the first cover picture to img_width while keeping its ratio: a 800x1200 picture
        // at width 495 gives 495 / 800 * 1200 = 742.5; the work must have at least one cover
        // picture or get(0) throws.
        float iHeight = img_width / work.getWork_face_pic_list().get(0).getPic_width() * work.getWork_face_pic_list().get(0).getPic_height();
        // The height is divided by BaseConfigure.DENSITY and converted back with DipUtils.dip2px,
        // giving a whole pixel height for the layout params.
        int height = DipUtils.dip2px(context, iHeight / BaseConfigure.DENSITY);
        Log.d("高度: ", height);
        // The image's parent must be a RelativeLayout for these params; they are replaced on every
        // bind, so recycled rows take the new height.
        holder.iv_work_pic.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // The placeholder shows until Picasso finishes loading into the recycled image view.
        Picasso.with(context).load(work.getWork_face_pic_list().get(0).getPic_url()).placeholder(R.drawable.erron_icon_nailpic2).into(holder.iv_work_pic);

        holder.tv_work_name.setText(work.getWork_name());
        // The price is cast to int, so a fractional price such as 99.9 shows as 99.
        holder.tv_work_price.setText(StringUtils.join(new String[]{"原价:", String.valueOf((int) work.getWork_price())}));
        // Only a special price above 0 is shown as a number; zero or negative shows a fixed
        // discount label.
        if (work.getSpecial_price() > 0) {
            holder.tv_work_vip_price.setText(StringUtils.join(new String[]{"VIP特价:", String.valueOf((int) work.getSpecial_price())}));
        } else {
            holder.tv_work_vip_price.setText("VIP特价:折扣");
        }

        holder.tv_work_content.setText(work.getWork_content());
        Picasso.with(context).load(work.getManicurist_head_pic_url()).placeholder(R.drawable.erron_icon_user).into(holder.iv_manicurist_head_pic_url);
        holder.tv_manicurist_name.setText(work.getManicurist_name());
        holder.tv_shop_name.setText(work.getShop_name());
        holder.tv_work_favorite_count.setText(String.valueOf(work.getWork_favorite_count()));
        // Both branches set the background, so a recycled row never keeps the previous work's
        // favourite state.
        if (work.isIs_favorited()) {
            holder.iv_is_favorited.setBackgroundResource(R.drawable.general_button_like_selected);
        } else {
            holder.iv_is_favorited.setBackgroundResource(R.drawable.general_button_like_noselected);
        }

        // Counts above 0 are shown in brackets; zero or negative counts all show as 0, and the
        // comment and share counts follow the same rule.
        if (work.getWork_praise_count() > 0) {
            holder.tv_zan_action.setText(StringUtils.join(new String[]{"赞(", String.valueOf(work.getWork_praise_count()), ")"}));
        } else {
            holder.tv_zan_action.setText("赞(0)");
        }

        if (work.getWork_discuss_count() > 0) {
            holder.iv_comment_action.setText(StringUtils.join(new String[]{"评论(", String.valueOf(work.getWork_discuss_count()), ")"}));
        } else {
            holder.iv_comment_action.setText("评论(0)");
        }

        if (work.getWork_share_count() > 0) {
            holder.tv_work_share_action.setText(StringUtils.join(new String[]{"分享(", String.valueOf(work.getWork_share_count()), ")"}));
        } else {
            holder.tv_work_share_action.setText("分享(0)");
        }

        if (work.getWork_distance() > 0){
            // The distance is divided by 1000.0 and rounded to one decimal by ArithUtils.round
            // before the kilometre label; 1530 gives 1.53 before rounding.
            holder.tv_distcount.setText(StringUtils.join(new String[] {"距您",ArithUtils.round((work.getWork_distance()/1000.0),1),"公里"}));
            holder.tv_distcount.setVisibility(View.VISIBLE);
        } else{
            // A distance of 0 or less hides the label entirely.
            holder.tv_distcount.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView iv_work_pic, iv_manicurist_head_pic_url, iv_is_favorited;
        TextView tv_work_name, tv_work_price, tv_work_vip_price, tv_work_content, tv_manicurist_name, tv_shop_name, tv_work_favorite_count, tv_zan_action, iv_comment_action, tv_work_share_action,tv_distcount;
    }


    /**
     * Empties the caller's own list in place and does not call notifyDataSetChanged itself.
     */
    public void clear() {
        if (works != null) {
            works.clear();
        }
    }

    /**
     * Appends to the current list, or to a new ArrayList when none was given; a null argument
     * throws from addAll.
     */
    public void addAll(List<Work> list) {
        if (works != null) {
            works.addAll(list);
        } else {
            works = new ArrayList<>();
            works.addAll(list);
        }
    }
}
