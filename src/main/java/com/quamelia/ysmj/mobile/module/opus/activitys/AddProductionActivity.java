/*
 * Screen for publishing a work. The user fills up to three photo slots through the crop flow
 * inherited from BasePhotoCropActivity, picks tags in a popup, enters name, description, price and
 * an optional customer mobile, then submits everything through AddWorkTask. The popup holds a
 * five-page ViewPager whose pages are kept in step with five radio tabs, in both directions. The
 * photo slots store the path of their cropped file as their view tag. tagMap holds the chosen tags
 * as id to label. Before a crop starts, onClick points mCropParams.uri at a cache file for that
 * slot, and onPhotoCropped later finds the slot by that file name.
 */
package com.quamelia.ysmj.mobile.module.opus.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.module.main.tasks.YsmjTaskHandlerImpl;
import com.quamelia.ysmj.mobile.module.opus.entitys.Tag;
import com.quamelia.ysmj.mobile.module.opus.tasks.AddWorkTask;
import com.quamelia.ysmj.mobile.module.user.response.LoginResponse;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;
import com.google.inject.Injector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.apmem.tools.layouts.FlowLayout;
import org.hybridsquad.android.library.BasePhotoCropActivity;
import org.hybridsquad.android.library.CropHelper;

import so.laji.android.core.BaseConfigure;
import so.laji.android.utils.BitmapUtils;
import so.laji.android.utils.DipUtils;
import so.laji.android.utils.Tips;

@EActivity(R.layout.activity_add_production_layout)
@SuppressLint("InflateParams")
@RoboGuice
public class AddProductionActivity extends BasePhotoCropActivity implements OnCheckedChangeListener, OnClickListener {

    @ViewById(R.id.ib_add_tags)
    protected Button ib_add_tags;
    @ViewById(R.id.et_customer_mobile)
    protected EditText et_customer_mobile;
    @ViewById(R.id.et_work_name)
    protected EditText et_work_name;
    @ViewById(R.id.et_work_price)
    protected EditText et_work_price;
    @ViewById(R.id.et_work_content)
    protected EditText et_work_content;
    @ViewById(R.id.iv_photo_1)
    protected ImageView iv_photo_1;
    @ViewById(R.id.iv_photo_2)
    protected ImageView iv_photo_2;
    @ViewById(R.id.iv_photo_3)
    protected ImageView iv_photo_3;
    @ViewById(R.id.tv_shop_name)
    protected TextView tv_shop_name;
    @ViewById(R.id.tv_nick_name)
    protected TextView tv_nick_name;
    @ViewById(R.id.fl_show_tags)
    protected FlowLayout fl_show_tags;

    /**
     * Injected by RoboGuice; used for tips, dip conversion, bitmap decoding and to get the
     * injector when submitting.
     */
    @Inject
    private Context context;

    @SystemService
    protected LayoutInflater inflater;
    /**
     * Created in afterViews, so it is null until then; the tag button's click handler checks for
     * that.
     */
    protected PopupWindow pop;

    private View layout;

    /**
     * Index i is page i of the pager and must line up with rbIds; onPageSelected indexes rb_tabs
     * by page position, so both arrays need the same length.
     */
    private int[] viewIds = {R.layout.view_tags_0_layout, R.layout.view_tags_1_layout, R.layout.view_tags_2_layout,
                             R.layout.view_tags_3_layout, R.layout.view_tags_4_layout};

    /**
     * Each button's view tag must be a numeric string holding its page index, because
     * onCheckedChanged parses it with Integer.valueOf.
     */
    private int[] rbIds = {R.id.rb_tabs_0, R.id.rb_tabs_1, R.id.rb_tabs_2, R.id.rb_tabs_3, R.id.rb_tabs_4};
    private RadioGroup rg_types;
    private RadioButton[] rb_tabs;
    private Button btn_select_cancel, btn_select_finish;
    /**
     * Each page is inflated once and the same instances are reused; the adapter adds and removes
     * exactly these views.
     */
    private ArrayList<View> mPagerViews;
    private ViewPager vPager;
    private TagsPagerAdapter tagsPagerAdapter;

    /**
     * Key is the CheckBox's view tag (the tag id) and value is its text. The map is rebuilt on
     * each "finish" and submit needs it non-empty. HashMap order decides the display and
     * submission order, not the order of selection.
     */
    private Map<String, String> tagMap = new HashMap<String, String>(); // 展现的标签

    @AfterViews
    protected void afterViews() {
        initTitleBar();
        setRightBtnVisibility(View.GONE);
        setTitleText("添加款式");

        // Only the first slot shows at start; onPhotoCropped reveals slot 2 after slot 1 is filled
        // and slot 3 after slot 2.
        iv_photo_1.setVisibility(View.VISIBLE);
        iv_photo_2.setVisibility(View.GONE);
        iv_photo_3.setVisibility(View.GONE);

        // Inflated with no parent because it becomes the popup's content rather than part of the
        // activity layout.
        layout = inflater.inflate(R.layout.common_select_tags_layout, null);
        rg_types = (RadioGroup) layout.findViewById(R.id.rg_types);
        btn_select_cancel = (Button) layout.findViewById(R.id.btn_select_cancel);
        btn_select_finish = (Button) layout.findViewById(R.id.btn_select_finish);

        rb_tabs = new RadioButton[rbIds.length];

        // Checking a tab moves the pager through onCheckedChanged; together with the page listener
        // below, this keeps tab and page in step.
        for (int i = 0; i < rbIds.length; i++) {
            rb_tabs[i] = (RadioButton) layout.findViewById(rbIds[i]); // 初始化radiobutton
            rb_tabs[i].setOnCheckedChangeListener(this); // 设置radiobutton的监听
        }

        mPagerViews = new ArrayList<View>();
        tagsPagerAdapter = new TagsPagerAdapter();

        for (int i = 0; i < viewIds.length; i++) {
            // Pages are inflated without a parent; they are attached to the pager only in
            // instantiateItem.
            mPagerViews.add(inflater.inflate(viewIds[i], null));
        }

        vPager = (ViewPager) layout.findViewById(R.id.vPager);
        vPager.setAdapter(tagsPagerAdapter);
        vPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Clears every tab, then checks the selected one. That check calls
                // onCheckedChanged back with the same position.
                for (int i = 0; i < rb_tabs.length; i++) {
                    rb_tabs[i].setChecked(false);
                }
                rb_tabs[position].setChecked(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tagsPagerAdapter.notifyDataSetChanged();
        // The popup is BaseConfigure.WIDTH wide and as tall as its parent allows.
        pop = new PopupWindow(layout, BaseConfigure.WIDTH, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));

        btn_select_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        pop.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));

        iv_photo_1.setOnClickListener(this);
        iv_photo_2.setOnClickListener(this);
        iv_photo_3.setOnClickListener(this);

        // With no login response the shop and nick name fields are blanked rather than left with
        // layout text.
        LoginResponse loginResponse = App.getInstance().getLoginResponse();
        if (loginResponse != null) {
            tv_shop_name.setText(loginResponse.getShop_name());
            tv_nick_name.setText(loginResponse.getNick_name());
        } else {
            tv_shop_name.setText("");
            tv_nick_name.setText("");
        }

        btn_select_finish.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View btn) {
                // Only the page of the currently checked tab is read. For example, tags checked on
                // page 0, then a switch to page 2 and a tap on finish, keep only page 2's checked
                // tags.
                pop.dismiss();
                tagMap.clear();

                switch (rg_types.getCheckedRadioButtonId()) {
                    case R.id.rb_tabs_0:
                        // Page 0's root is a ScrollView with three tag groups; the other pages are
                        // read as plain Views.
                        ScrollView view_0 = (ScrollView) mPagerViews.get(0);
                        FlowLayout flow_1 = (FlowLayout) view_0.findViewById(R.id.flow_1);
                        getCheckedTag(flow_1);
                        FlowLayout flow_2 = (FlowLayout) view_0.findViewById(R.id.flow_2);
                        getCheckedTag(flow_2);
                        FlowLayout flow_3 = (FlowLayout) view_0.findViewById(R.id.flow_3);
                        getCheckedTag(flow_3);
                        Log.d("美甲页面 > ", tagMap);
                        fillCheckedTag();
                        break;
                    case R.id.rb_tabs_1:
                        View view_1 = mPagerViews.get(1);
                        FlowLayout flow_4 = (FlowLayout) view_1.findViewById(R.id.flow_1);
                        getCheckedTag(flow_4);
                        // Page 1's second and third groups are LinearLayouts; getCheckedTag
                        // accepts any ViewGroup, so that works too.
                        LinearLayout flow_5 = (LinearLayout) view_1.findViewById(R.id.flow_2);
                        getCheckedTag(flow_5);
                        LinearLayout flow_6 = (LinearLayout) view_1.findViewById(R.id.flow_3);
                        getCheckedTag(flow_6);
                        Log.d("美睫页面 > ", tagMap);
                        fillCheckedTag();
                        break;
                    case R.id.rb_tabs_2:
                        View view_2 = mPagerViews.get(2);
                        FlowLayout flow_7 = (FlowLayout) view_2.findViewById(R.id.flow_1);
                        getCheckedTag(flow_7);
                        FlowLayout flow_8 = (FlowLayout) view_2.findViewById(R.id.flow_2);
                        getCheckedTag(flow_8);
                        Log.d("脱毛页面 > ", tagMap);
                        fillCheckedTag();
                        break;
                    case R.id.rb_tabs_3:
                        View view_3 = mPagerViews.get(3);
                        FlowLayout flow_9 = (FlowLayout) view_3.findViewById(R.id.flow_1);
                        getCheckedTag(flow_9);
                        Log.d("护理页面 > ", tagMap);
                        fillCheckedTag();
                        break;
                    case R.id.rb_tabs_4:
                        View view_4 = mPagerViews.get(4);
                        FlowLayout flow_10 = (FlowLayout) view_4.findViewById(R.id.flow_1);
                        getCheckedTag(flow_10);
                        Log.d("其它页面 > ", tagMap);
                        fillCheckedTag();
                        break;
                }
            }
        });

        // Checking the first tab moves the pager to page 0 through onCheckedChanged. It also gives
        // rg_types a checked id before the first "finish".
        rb_tabs[0].setChecked(true);
        // 设置输出图片的最终尺寸比例
        mCropParams.aspectX = 400;
        mCropParams.outputX = 400;
        mCropParams.aspectY = 400;
        mCropParams.outputY = 400;
    }

    @Click(R.id.ib_add_tags)
    protected void click_ib_add_tags(View ib_add_tags) {
        if (pop != null) {
            // Anchored at the bottom of the view with id parent.
            pop.showAtLocation(findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onBackPressed() {

        // Back closes the tag popup first, then the photo window, and leaves the screen only when
        // neither is showing.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            return;
        } else if (photoWindow != null && photoWindow.isShowing()) {
            photoWindow.dismiss();
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Dismisses open popups before the activity goes away so no window outlives it.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }

        if (photoWindow != null && photoWindow.isShowing()) {
            photoWindow.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Only the newly checked button acts; the unchecked event from the previous tab is
        // ignored.
        if (isChecked) {
            String position = (String) button.getTag();
            vPager.setCurrentItem(Integer.valueOf(position));
        }
    }

    /**
     * Rebuilds the shown tags from tagMap. The add-tags button is re-added after them so it sits
     * last in the flow, and its text switches between "modify" and "please add tags".
     */
    private void fillCheckedTag() {
        fl_show_tags.removeAllViews();

        if (!tagMap.isEmpty()) {
            Set<String> tagIds = tagMap.keySet();
            for (String tagId : tagIds) {
                FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                params.leftMargin = DipUtils.dip2px(context, 5);
                params.topMargin = DipUtils.dip2px(context, 5);
                params.rightMargin = DipUtils.dip2px(context, 5);
                params.bottomMargin = DipUtils.dip2px(context, 5);

                // Each shown tag reuses the picker's item layout and carries the same id as its
                // view tag.
                CheckBox tagView = (CheckBox) inflater.inflate(R.layout.common_tag_item_layout, null);
                tagView.setText(tagMap.get(tagId));
                tagView.setTag(tagId);
                fl_show_tags.addView(tagView);
                // Padding is 20 raw pixels, while the margins above are 5dp converted to pixels.
                tagView.setPadding(20, 0, 20, 0);
                tagView.setLayoutParams(params);
            }

            ib_add_tags.setText("修改");
        } else {
            ib_add_tags.setText("请添加标签");
        }

        fl_show_tags.addView(ib_add_tags);
    }

    /**
     * Every child must be a CheckBox with a non-null tag. A duplicate id across groups overwrites
     * the earlier entry, so the last one wins.
     */
    private void getCheckedTag(ViewGroup tagGroup) {
        for (int i = 0; i < tagGroup.getChildCount(); i++) {
            CheckBox tagView = (CheckBox) tagGroup.getChildAt(i);
            if (tagView.isChecked()) {
                tagMap.put(tagView.getTag().toString(), tagView.getText().toString());
            }
        }
    }

    @Override
    public void onClick(View v) {

        // The photo window opens first, and the same click then sets the target URI, before the
        // user can pick an option in it.
        photoWindow.showAtLocation(findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);

        switch (v.getId()) {
            case R.id.iv_photo_1:
                // Each slot has its own cache file name; onPhotoCropped finds the slot again by
                // this name in the cropped path.
                mCropParams.uri = CropHelper.buildUri("crop_cache_file_1.jpg");
                setPopDeleteBtn(iv_photo_1);
                break;
            case R.id.iv_photo_2:
                mCropParams.uri = CropHelper.buildUri("crop_cache_file_2.jpg");
                setPopDeleteBtn(iv_photo_2);
                break;
            case R.id.iv_photo_3:
                mCropParams.uri = CropHelper.buildUri("crop_cache_file_3.jpg");
                setPopDeleteBtn(iv_photo_3);
                break;
            default:
                break;
        }
    }

    private void setPopDeleteBtn(final ImageView imageView) {
        // The delete button shows only when the slot holds a path; an empty-string tag means the
        // slot was cleared.
        if (imageView.getTag() == null || TextUtils.isEmpty(imageView.getTag().toString())) {
            btn_del.setVisibility(View.GONE);
        } else {
            btn_del.setVisibility(View.VISIBLE);
            btn_del.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Restores the placeholder image, deletes the cached file if it exists, and
                    // clears the tag so submit skips this slot. Later slots stay visible.
                    imageView.setImageBitmap(BitmapUtils.drawableToBitmap(getResources().getDrawable(
                            R.drawable.tips_bj_pic)));

                    Object object = imageView.getTag();
                    if (object != null && !TextUtils.isEmpty(object.toString())) {
                        File deleteFile = new File(object.toString());
                        if (deleteFile.exists() && deleteFile.delete()) {
                            Log.d("删除本地缓存照片成功");
                        }
                    }

                    // An empty tag marks "no photo" for both submit and setPopDeleteBtn.
                    imageView.setTag("");

                    if (photoWindow != null && photoWindow.isShowing()) {
                        photoWindow.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        Log.d("Crop Uri in path: " + uri.getPath());

        Bitmap bitmap;
        try {
            if (uri != null) {
                // The slot is chosen by substring match on the cache file name. Filling slot 1
                // reveals slot 2, and filling slot 2 reveals slot 3.
                if (uri.getPath().contains("crop_cache_file_1")) {
                    // Decodes mCropParams.uri, which onClick set to this same slot's cache file.
                    bitmap = CropHelper.decodeUriAsBitmap(this.context, mCropParams.uri);
                    // 设置最后的图片就连到ImageView
                    iv_photo_1.setImageBitmap(bitmap);
                    // The stored path is what submit uploads and what the delete button removes.
                    iv_photo_1.setTag(uri.getPath());
                    if (iv_photo_2.getVisibility() == View.GONE) {
                        iv_photo_2.setVisibility(View.VISIBLE);
                    }
                } else if (uri.getPath().contains("crop_cache_file_2")) {
                    bitmap = CropHelper.decodeUriAsBitmap(this.context, mCropParams.uri);
                    // 设置最后的图片就连到ImageView
                    iv_photo_2.setImageBitmap(bitmap);
                    iv_photo_2.setTag(uri.getPath());
                    if (iv_photo_3.getVisibility() == View.GONE) {
                        iv_photo_3.setVisibility(View.VISIBLE);
                    }
                } else if (uri.getPath().contains("crop_cache_file_3")) {
                    bitmap = CropHelper.decodeUriAsBitmap(this.context, mCropParams.uri);
                    // 设置最后的图片就连到ImageView
                    iv_photo_3.setImageBitmap(bitmap);
                    iv_photo_3.setTag(uri.getPath());
                }
            }
        } catch (IOException e) {
            // A failed decode is only logged; the slot keeps its previous image and tag.
            Log.e(e);
        }
        // The photo window is closed whether decoding succeeded or threw.
        if (photoWindow != null && photoWindow.isShowing()) {
            photoWindow.dismiss();
        }
    }

    @Override
    public void onCropFailed(String message) {
        // Shows the crop library's failure message, then closes the photo window.
        Tips.tipLong(context, message);
        if (photoWindow != null && photoWindow.isShowing()) {
            photoWindow.dismiss();
        }
    }

    /**
     * Serves the fixed list of pages built in afterViews; the count is 0 until mPagerViews exists.
     */
    public class TagsPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPagerViews == null ? 0 : mPagerViews.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mPagerViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed, so notifyDataSetChanged
            // rebuilds all pages.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page's key object is the page view itself, as instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mPagerViews.get(position));
            return mPagerViews.get(position);
        }
    }

    @Click(R.id.btn_add_work)
    protected void click_btn_add_work() {

        // Paths are collected in slot order and empty slots are skipped. For example, slot 1
        // filled, slot 2 deleted and slot 3 filled gives [path1, path3].
        List<String> photos = new ArrayList<String>();
        if (iv_photo_1.getTag() != null && !TextUtils.isEmpty(iv_photo_1.getTag().toString())) {
            Log.d("iv_photo_1 = ", iv_photo_1.getTag());
            photos.add(iv_photo_1.getTag().toString());
        }
        if (iv_photo_2.getTag() != null && !TextUtils.isEmpty(iv_photo_2.getTag().toString())) {
            Log.d("iv_photo_2 = ", iv_photo_2.getTag());
            photos.add(iv_photo_2.getTag().toString());
        }
        if (iv_photo_3.getTag() != null && !TextUtils.isEmpty(iv_photo_3.getTag().toString())) {
            Log.d("iv_photo_3 = ", iv_photo_3.getTag());
            photos.add(iv_photo_3.getTag().toString());
        }

        // Checks run in this order and show only the first failure; the customer mobile is never
        // checked, so it may be empty.
        if (photos.isEmpty()) {
            Tips.tipLong(context, "请添加作品图片");
        } else if (tagMap.isEmpty()) {
            Tips.tipLong(context, "请添加标签");
        } else if (TextUtils.isEmpty(et_work_name.getText().toString())) {
            Tips.tipLong(context, "请输入作品名称");
        } else if (TextUtils.isEmpty(et_work_content.getText().toString())) {
            Tips.tipLong(context, "请输入作品描述");
        } else if (TextUtils.isEmpty(et_work_price.getText().toString())) {
            Tips.tipLong(context, "请输入作品价格");
        } else {

            // A new task instance comes from the RoboGuice injector for each submission.
            Injector injector = roboguice.RoboGuice.getInjector(context);
            AddWorkTask addWorkTask = injector.getInstance(AddWorkTask.class);

            addWorkTask.setPhotos(photos);
            addWorkTask.setCustomer_mobile(et_customer_mobile.getText().toString());
            addWorkTask.setWork_content(et_work_content.getText().toString());
            addWorkTask.setWork_name(et_work_name.getText().toString());

            List<Tag> tags = new ArrayList<Tag>();
            // Turns each tagMap entry into a Tag, with the key as id and the value as name.
            for (String key : tagMap.keySet()) {
                Tag tag = new Tag();
                tag.setTag_id(key);
                tag.setTag_name(tagMap.get(key));
                tags.add(tag);
            }
            addWorkTask.setTags(tags);

            try {
                // Parsed last, after the other setters. "12.5" becomes 12.5, while "abc" shows an
                // error and returns without running the task.
                addWorkTask.setWork_price(Double.valueOf(et_work_price.getText().toString()));
            } catch (NumberFormatException e) {
                Tips.tipLong(context, "请输入正确的作品价格");
                return;
            }

            // Runs in the background. True shows success and closes the screen; false shows a
            // failure tip and keeps the form for another try.
            addWorkTask.execute(new YsmjTaskHandlerImpl<Void, Void, Boolean>(context) {
                @Override
                public void onTaskFinish(Boolean result) {
                    super.onTaskFinish(result);
                    if (result) {
                        Tips.tipLong(context, "发布成功");
                        finish();
                    } else {
                        Tips.tipLong(context, "发布失败啦");
                    }
                }

                @Override
                public void onTaskFailed(Boolean result, Throwable e) {
                    // Failures are left entirely to the base handler.
                    super.onTaskFailed(result, e);
                }
            });
        }
    }
}
