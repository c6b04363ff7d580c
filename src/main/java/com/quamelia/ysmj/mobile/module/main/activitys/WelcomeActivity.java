/*
 * Splash screen that starts configuration, the location client and the update check, then opens
 * either the guide screens or the main screen. A timer lowers count once a second, starting one
 * second after launch. go_home, called at the end of onCreate, reads count: once it is below zero
 * the next screen opens at once, otherwise the switch is posted on the handler for 1500 ms. A
 * per-version preference flag that defaults to true chooses the guide on the first launch of each
 * version. onDestroy stops the timer and drops the posted switch.
 */
package com.quamelia.ysmj.mobile.module.main.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.App;
import com.github.snowdream.android.util.Log;
import com.google.inject.Inject;
import com.umeng.update.UmengUpdateAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;

import so.laji.android.core.BaseConfigure;
import so.laji.android.utils.StringUtils;
import so.laji.android.utils.SystemUtils;

/**
 * @ClassName: WelcomeActivity
 * @Description: APP启动界面
 */
@EActivity(R.layout.activity_welcome_layout)
@RoboGuice
public class WelcomeActivity extends Activity {
    /**
     * Ticks left on the splash; the timer decrements it on its own thread and cancels itself once
     * it goes below zero, so it stops at -1.
     */
    private int count = 3;


    @Inject
    private Context context;


    Timer timer = new Timer();

    private final Handler handler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                --count;
                if (count < 0) {
                    timer.cancel();
                }
            }

        }, 1000, 1000);
        // 加载配置信息
        BaseConfigure.initClient(this);
        App.getInstance().mLocationClient.start();
        // 友盟自动更新
        UmengUpdateAgent.update(context);


        go_home();
    }

    private void go_home() {
        // The flag key combines "dh_" with the app's version code, so each version code reads its
        // own key, and a missing key counts as first sight.
        String dh_version = StringUtils.join(new String[] {"dh_", SystemUtils.getVersionCode(context)});
        boolean isGuideImageFirstSee = App.getInstance().getPreferences().getBoolean(dh_version, true);

        if (isGuideImageFirstSee) {
            if (count < 0) {
                NavigationActivity_.intent(context).start();
                this.finish();
                return;
            } else {
                Log.d("启动太快了...等1.5秒吧");
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        NavigationActivity_.intent(context).start();
                        WelcomeActivity.this.finish();
                    }
                }, 1500);
            }
        } else {
            if (count < 0) {
                MainActivity_.intent(context).start();
                this.finish();
                return;
            } else {
                Log.d("启动太快了...等1.5秒吧");
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        MainActivity_.intent(context).start();
                        WelcomeActivity.this.finish();
                    }
                }, 1500);
            }

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so it stops ticking once the screen is gone, and the pending move on.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);

    }

}
