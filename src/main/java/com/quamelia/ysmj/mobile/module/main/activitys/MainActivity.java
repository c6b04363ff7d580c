package com.quamelia.ysmj.mobile.module.main.activitys;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.module.apponintment.fragments.ApportionmentFragmentPage_;
import com.quamelia.ysmj.mobile.module.main.entity.BaseFilter;
import com.quamelia.ysmj.mobile.module.main.listener.OnCallBackFunctionListener;
import com.quamelia.ysmj.mobile.module.main.tasks.YsmjTaskHandlerImpl;
import com.quamelia.ysmj.mobile.module.opus.fragments.OpusFragmentPage_;
import com.quamelia.ysmj.mobile.module.store.fragments.StoreFragmentPage_;
import com.quamelia.ysmj.mobile.module.user.fragments.UserCenterFragment_;
import com.quamelia.ysmj.mobile.module.user.response.LoginResponse;
import com.quamelia.ysmj.mobile.module.user.tasks.GetMessageCountTask;
import com.quamelia.ysmj.mobile.ui.FragmentTabHost;
import com.github.snowdream.android.util.Log;
import com.special.ResideMenu.ResideMenu;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.SystemService;
import org.apmem.tools.layouts.FlowLayout;

import roboguice.inject.InjectView;

import so.laji.android.utils.SystemUtils;

/**
 * 首页面入口，用于处理万年的导航出示
 */
@RoboGuice
@SuppressLint("InflateParams")
@EActivity(R.layout.activity_main_layout)
public class MainActivity extends FragmentActivity implements CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Application context, set in onCreate and used for the first push registration and for
	 * starting the push service.
	 */
	private Context context;
	
	/**
	 * Injected system inflater; getTabItemView uses it to build each tab indicator.
	 */
	@SystemService
    protected LayoutInflater layoutInflater;
	
	/**
     * 标签页管理
     */
	private FragmentTabHost mTabHost;

    /**
     * 数据实例
     */
	private Class<?>[] fragmentArray = new Class<?>[] { OpusFragmentPage_.class, StoreFragmentPage_.class,
			ApportionmentFragmentPage_.class, UserCenterFragment_.class };

	/**
	 * Index-aligned with fragmentArray and mTextviewArray: entry i of each array builds tab i.
	 */
	private int[] mImageViewArray = new int[] { R.drawable.tab_opus_btn_selector, R.drawable.tab_store_btn_selector,
			R.drawable.tab_appointment_btn_selector, R.drawable.tab_myzone_btn_selector };

    /**
     * The labels double as tab tags, so setCurrentTabByTag with index 0 selects the first tab and
     * with index 2 the third; reordering this array changes which tab those calls pick.
     */
    private String[] mTextviewArray = new String[] { "作品", "店面", "预约", "我的" };

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private ReceiveBroadCast receiveBroadCast;//接收登录后的广播

    /**
     * Each refresh listener stays null until its page calls the matching setter, so every call
     * site checks for null first.
     */
    private OnCallBackFunctionListener apponitmentCallBackFunction;
    
    private OnCallBackFunctionListener userCenterCallBackFunction;

    private OnCallBackFunctionListener opusCallBackFunction;

    /**
     * Public so other code can assign it; onBackPressed dismisses it while it is showing.
     */
    public PopupWindow settingPopupWindow;

    /**
     * 设置订单列表刷新回调函数
     * @param listener
     */
    public void setApponintmentOnCallBackFunctionListener(OnCallBackFunctionListener listener){
        // Keeps only the latest listener; a second call replaces the first.
        apponitmentCallBackFunction = listener;
    }

    /**
     * 设置用户个人中心刷新回调函数
     * @param listener
     */
    public void setUserCenterCallBackFunctionListener(OnCallBackFunctionListener listener){
        userCenterCallBackFunction = listener;
    }

    /**
     * 设置作品首页刷新回调函数
     * @param listener
     */
    public void setOpusCallBackFunctionListener(OnCallBackFunctionListener listener){
        opusCallBackFunction = listener;
    }

	/**
	 * 初始化入口
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context outlives this activity. The account-bound registration below
		// passes the activity itself.
		context = getApplicationContext();

        /**
         * 注册推送
         */
        // This first registration carries no account. When a login response exists, the device is
        // registered a second time with its getXg_id() value. Both callbacks only log.
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("注册成功，设备token为：", data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
        // A null login response skips the account-bound registration, leaving only the one above.
        LoginResponse response = App.getInstance().getLoginResponse();
        if (response != null) {
            XGPushManager.registerPush(this, response.getXg_id(), new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    Log.d("注册成功，设备token为：" + data);
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    Log.d("注册失败，错误码：" + errCode + ",错误信息：" + msg);
                }
            });
        }
        // The push service is started explicitly after registration is requested.
        Intent service = new Intent(context, XGPushService.class);
        context.startService(service);
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter=new IntentFilter();
        // Only broadcasts with exactly this action string reach the receiver.
        filter.addAction("com.quamelia.ysmj.loginAction");
        registerReceiver(receiveBroadCast, filter);
        // A notification that starts this activity hands its todo along: the broadcast sent with
        // it may come before the receiver above exists.
        if (getIntent().hasExtra("todo")) {
            receiveBroadCast.onReceive(this, getIntent());
        }
	}
	
	/**
	 * 初始化界面视图
	 */
	@AfterViews
    protected void initView() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab; each tab's fragment is placed in the
        // R.id.realtabcontent container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // The loop length comes from fragmentArray, so mTextviewArray and mImageViewArray must
        // have at least as many entries.
        int count = fragmentArray.length;
        for (int i = 0; i < count; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
        }

        // Builds the filter panel here; onBackPressed and the menu methods dereference resideMenu,
        // so they depend on this having run.
        setUpMenu();

        mTabHost.setCurrentTabByTag(mTextviewArray[0]);//设置默认Tab为首页

        // The unread dot stays hidden until the message count arrives and initReadFlag chooses
        // VISIBLE or GONE.
        iv_read_flag.setVisibility(View.INVISIBLE);

        // The task comes from the RoboGuice injector. Its result reaches onTaskFinish, which
        // passes it to initReadFlag.
        final GetMessageCountTask getMessageCountTask = roboguice.RoboGuice.getInjector(this).getInstance(GetMessageCountTask.class);
        getMessageCountTask.execute(new YsmjTaskHandlerImpl<Void, Void, Integer>(this){

            @Override
            public void onTaskFinish(Integer listCount) {
                initReadFlag(listCount);
            }
        });
    } 

    /**
     * Filled by RoboGuice view injection; initView and initReadFlag both dereference it.
     */
    @InjectView(R.id.iv_read_flag)
    protected ImageView iv_read_flag;

    /**
     * 初始化消息提示信息
     */
    public void initReadFlag(int count){
        Log.d("TAB 红点数>" + count);
        // Any positive count shows the dot. Zero or a negative count hides it with GONE, which,
        // unlike the INVISIBLE set in initView, also frees its space.
        if(count > 0){
            iv_read_flag.setVisibility(View.VISIBLE);
        }else {
            //隐藏消息提醒
            iv_read_flag.setVisibility(View.GONE);
        }
    }

    private ResideMenu resideMenu;
    private Button btn_filter_finish;
    /**
     * Tag groups for getFilterData: groups 1 to 3 belong to work type "01", 4 to 6 to "02", 7 and
     * 8 to "03", and 9 to "04".
     */
    private FlowLayout fl_show_tags_1,fl_show_tags_2,fl_show_tags_3,fl_show_tags_4,fl_show_tags_5,fl_show_tags_6
            ,fl_show_tags_7,fl_show_tags_8,fl_show_tags_9;
    private RadioGroup rg_buttons;
    private RadioButton rb_type_meijia,rb_type_meijie,rb_type_huli,rb_type_tuomao;
    /**
     * Filled in setUpMenu from filterViewIds, so filterViews[k] is the row with id row(k+1);
     * onCheckedChanged shows rows by these indexes.
     */
    private View[] filterViews;
    private int[] filterViewIds = new int[]{
            R.id.row1 ,
            R.id.row2,
            R.id.row3,
            R.id.row4,
            R.id.row5,
            R.id.row6,
            R.id.row7,
            R.id.row8,
            R.id.row9 };

    private void setUpMenu() {
        // Attaching the menu to the activity wraps its content so the panel can slide in from the
        // side.
        resideMenu = new ResideMenu(this);
        resideMenu.attachToActivity(this);
        resideMenu.setScaleValueX(0.5f);
        resideMenu.setScaleValueY(0.8f);

        // With both swipe directions off, the panel opens only through onFilterMenu.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);

        // Every filter control is looked up inside the right menu's scroll view, not in the
        // activity layout.
        btn_filter_finish = (Button) resideMenu.getScrollViewRightMenu().findViewById(R.id.btn_filter_finish);

        fl_show_tags_1 = (FlowLayout) resideMenu.getScrollViewRightMenu().findViewById(R.id.fl_show_tags_1);
        fl_show_tags_2 = (FlowLayout) resideMenu.getScrollViewRightMenu().findViewById(R.id.fl_show_tags_2);
        fl_show_tags_3 = (FlowLayout) resideMenu.getScrollViewRightMenu().findViewById(R.id.fl_show_tags_3);
        fl_show_tags_4 = (FlowLayout) resideMenu.getScrollViewRightMenu().findViewById(R.id.fl_show_tags_4);
        fl_show_tags_5 = (FlowLayout) resideMenu.getScrollViewRightMenu().findViewById(R.id.fl_show_tags_5);
        fl_show_tags_6 = (FlowLayout) resideMenu.getScrollViewRightMenu().findViewById(R.id.fl_show_tags_6);
        fl_show_tags_7 = (FlowLayout) resideMenu.getScrollViewRightMenu().findViewById(R.id.fl_show_tags_7);
        fl_show_tags_8 = (FlowLayout) resideMenu.getScrollViewRightMenu().findViewById(R.id.fl_show_tags_8);
        fl_show_tags_9 = (FlowLayout) resideMenu.getScrollViewRightMenu().findViewById(R.id.fl_show_tags_9);

        rg_buttons = (RadioGroup) resideMenu.getScrollViewRightMenu().findViewById(R.id.rg_buttons);

        rb_type_meijia = (RadioButton) resideMenu.getScrollViewRightMenu().findViewById(R.id.rb_type_meijia);
        // All four type buttons report to this activity's onCheckedChanged.
        rb_type_meijia.setOnCheckedChangeListener(this);
        rb_type_meijie = (RadioButton) resideMenu.getScrollViewRightMenu().findViewById(R.id.rb_type_meijie);
        rb_type_meijie.setOnCheckedChangeListener(this);
        rb_type_huli = (RadioButton) resideMenu.getScrollViewRightMenu().findViewById(R.id.rb_type_huli);
        rb_type_huli.setOnCheckedChangeListener(this);
        rb_type_tuomao = (RadioButton) resideMenu.getScrollViewRightMenu().findViewById(R.id.rb_type_tuomao);
        rb_type_tuomao.setOnCheckedChangeListener(this);

        // All nine rows start hidden.
        filterViews = new View[filterViewIds.length];
        for(int i = 0 ; i < filterViewIds.length ; i++){
            filterViews[i] = resideMenu.getScrollViewRightMenu().findViewById(filterViewIds[i]);
            filterViews[i].setVisibility(View.GONE);
        }
        // Checking this button fires onCheckedChanged, which shows rows 0 to 2. It must come after
        // filterViews is filled, because the listener indexes that array.
        rb_type_meijia.setChecked(true);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the panel, then the popup, and only when neither is open does it fall
        // through to the default behaviour.
        if (resideMenu.isOpened()){
            resideMenu.closeMenu();
        }else if(settingPopupWindow != null && settingPopupWindow.isShowing()){
            settingPopupWindow.dismiss();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * 筛选菜单打开
     */
    public void onFilterMenu(){
        // Only the right-hand panel is opened, which holds the filter controls.
        resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
    }

    /**
     * 关闭菜单
     */
    public void closeMenu(){
        if(resideMenu.isOpened()){
            resideMenu.closeMenu();
        }
    }

    /**
     * 显示TAB标签项样式
     * @param index
     * @return
     */
    private View getTabItemView(int index) {
        View view = layoutInflater.inflate(R.layout.activity_main_tab_item_view, null);

        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextviewArray[index]);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(mImageViewArray[index]),null,null);
        return view;
    }

    @Override
    protected void onStop() {
        // Location updates stop on every onStop, before the superclass runs.
        App.getInstance().mLocationClient.stop();//停止定位
        super.onStop();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Calls with isChecked false, such as for the button that just lost its check, change
        // nothing.
        if(isChecked) {
            // Hides all nine rows, then shows only the chosen type's rows. For example,
            // rb_type_huli leaves indexes 6 and 7 visible, and rb_type_tuomao leaves only index 8.
            for (int i = 0; i < filterViewIds.length; i++) {
                filterViews[i].setVisibility(View.GONE);
            }
            switch (buttonView.getId()) {
                case R.id.rb_type_meijia: {
                    filterViews[0].setVisibility(View.VISIBLE);
                    filterViews[1].setVisibility(View.VISIBLE);
                    filterViews[2].setVisibility(View.VISIBLE);
                }
                break;
                case R.id.rb_type_meijie: {
                    filterViews[3].setVisibility(View.VISIBLE);
                    filterViews[4].setVisibility(View.VISIBLE);
                    filterViews[5].setVisibility(View.VISIBLE);
                }
                break;
                case R.id.rb_type_huli: {
                    filterViews[6].setVisibility(View.VISIBLE);
                    filterViews[7].setVisibility(View.VISIBLE);
                }
                break;
                case R.id.rb_type_tuomao: {
                    filterViews[8].setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    /**
     * 简单的封装获取当前的完成按钮，实际应该封装
     * @return
     */
    public Button getBtn_filter_finish() {
        return btn_filter_finish;
    }

    /**
     * 返回过滤的查询信息
     * @return
     */
    public BaseFilter getFilterData(){
        // Builds a fresh filter on each call: the work type comes from the checked radio button's
        // tag, and the checked tags come from that type's groups. For example, type "02" with two
        // boxes checked in fl_show_tags_5 gives work type "02" and those two tags. Type "02" with
        // nothing checked gives "-1" and an empty list.
        BaseFilter baseFilter = new BaseFilter();
        // rg_buttons always has a checked button here once setUpMenu has checked rb_type_meijia.
        RadioButton rb = (RadioButton)resideMenu.getScrollViewRightMenu().findViewById(rg_buttons.getCheckedRadioButtonId());
        // A button without a tag leaves the work type unset here.
        if(rb.getTag() != null)
            baseFilter.setWork_type(rb.getTag().toString());
        List<String> tags = new ArrayList<String>();
        if("01".equals(baseFilter.getWork_type())){//美甲
            getCheckedTag(tags, fl_show_tags_1);
            getCheckedTag(tags, fl_show_tags_2);
            getCheckedTag(tags, fl_show_tags_3);
        }else if("02".equals(baseFilter.getWork_type())){//美接
            getCheckedTag(tags, fl_show_tags_4);
            getCheckedTag(tags, fl_show_tags_5);
            getCheckedTag(tags, fl_show_tags_6);
        }else if("03".equals(baseFilter.getWork_type())){//护理
            getCheckedTag(tags, fl_show_tags_7);
            getCheckedTag(tags, fl_show_tags_8);
        }else if("04".equals(baseFilter.getWork_type())){//脱毛
            getCheckedTag(tags, fl_show_tags_9);
        }else if("05".equals(baseFilter.getWork_type())){//接发

        }
        // When no tag was collected, the chosen type is replaced by "-1". Type "05" collects no
        // tags, so it always ends as "-1".
        if(tags.isEmpty()){
            baseFilter.setWork_type("-1");
        }
        baseFilter.setWork_tags(tags);
        return baseFilter;
    }

    /**
     * Appends to the caller's list and keeps child order. Every child must be a CheckBox with a
     * tag; checked boxes contribute the tag's string form.
     */
    private void getCheckedTag(List<String> tags, ViewGroup flowLayout){
        for(int i = 0 ; i < flowLayout.getChildCount() ; i++) {
            CheckBox checkBox = (CheckBox) flowLayout.getChildAt(i);
            if (checkBox.isChecked()){
                tags.add(checkBox.getTag().toString());
            }
        }
    }

    /**
     * 排除此页面之外的页面回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onActivityResult (requestCode = ", requestCode , " resultCode = ", resultCode, " data = ",data);
        // Only these request and result pairs reload pages, and any other pair does nothing. 124
        // with 994 reloads only the appointment page. Each
        // listener stays null until its page registers it.
        if (requestCode == 124 && resultCode == 998) {
            if (apponitmentCallBackFunction != null) {
                apponitmentCallBackFunction.executeFunction();
            }
            if(opusCallBackFunction != null){
                opusCallBackFunction.executeFunction();
            }
            if(userCenterCallBackFunction!= null) {
                userCenterCallBackFunction.executeFunction();
            }
        } else if (requestCode == 124 && resultCode == 994) {
            if (apponitmentCallBackFunction != null) {
                apponitmentCallBackFunction.executeFunction();
            }
        } else if(requestCode == 125 && (resultCode == 992
                || resultCode == 998 || resultCode == RESULT_CANCELED)){
            if (apponitmentCallBackFunction != null) {
                apponitmentCallBackFunction.executeFunction();
            }
            if(opusCallBackFunction != null){
                opusCallBackFunction.executeFunction();
            }
            if(userCenterCallBackFunction!= null) {
                userCenterCallBackFunction.executeFunction();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that never reached the registration.
        if(receiveBroadCast != null)
            unregisterReceiver(receiveBroadCast);
        SystemUtils.shutdown();
    }

    /**
     * An inner class, so it can reach the listeners and mTabHost. The system calls it, and
     * onCreate also calls it directly with the launch intent.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as false. When true, push is re-registered under the account
            // string "*".
            boolean logoutResult = intent.getBooleanExtra("logoutResult", false);
            if(logoutResult) {
                XGPushManager.registerPush(context, "*");
            }
            // Each refresh listener set so far runs on every broadcast with the login action,
            // whatever the extras.
            if (apponitmentCallBackFunction != null) {
                apponitmentCallBackFunction.executeFunction();
            }
            if(apponitmentCallBackFunction != null){
                apponitmentCallBackFunction.executeFunction();
            }
            if(userCenterCallBackFunction!= null) {
                userCenterCallBackFunction.executeFunction();
            }
            if(opusCallBackFunction != null){
                opusCallBackFunction.executeFunction();
            }

            final String todo = intent.getStringExtra("todo");
            if(todo != null && !TextUtils.isEmpty(todo)) {
                // The switch runs 500 ms later on the Handler's thread. When onReceive is called
                // from onCreate, this means the switch happens after onCreate has returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Index 2 is the third tab, whose fragment is ApportionmentFragmentPage_.
                        mTabHost.setCurrentTabByTag(mTextviewArray[2]);
                        // The tab's fragment, which listens for APPONINT_MENT_TAB, is created now.
                        getSupportFragmentManager().executePendingTransactions();
                        Intent _intent = new Intent("com.quamelia.ysmj.activity.APPONINT_MENT_TAB");
                        _intent.putExtra("todo", todo);
                        sendBroadcast(_intent);
                    }
                }, 500);
            }
        }
    }

    public void setReadFlag(){
    }
}
