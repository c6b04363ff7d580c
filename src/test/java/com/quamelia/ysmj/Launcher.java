package com.quamelia.ysmj;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import com.quamelia.ysmj.mobile.module.main.activitys.WelcomeActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.YsmjServer;

/**
 * The host's part of a start (README: mvn -q test -Dtest=Launcher): with the server stand-in
 * up, Android starts App and the launcher activity; each screen that follows is printed with
 * what it shows, as a user would go: the splash, the guide of a first run, then the four tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        YsmjServer.start();
        Activity screen = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        while (screen != null) {
            settle();
            print(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
            tapLastGuidePage(screen);
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
            Intent next = ((ShadowActivity) Shadow.extract(screen)).getNextStartedActivity();
            if (screen instanceof FragmentActivity && next == null) {
                showTabs((FragmentActivity) screen);
                return;
            }
            screen = next == null ? null : Stage.open(next);
        }
    }

    private void showTabs(FragmentActivity main) throws Exception {
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        for (int i = 0; i < 4; i++) {
            tabs.setCurrentTab(i);
            settle();
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
            print("tab " + tabs.getCurrentTabTag(), tab.getView());
        }
    }

    /** On the guide, the last page's picture leads on, as a user's tap would. */
    private void tapLastGuidePage(Activity screen) {
        View view = screen.findViewById(R.id.vPager);
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < pager.getChildCount(); i++) {
                View image = pager.getChildAt(i).findViewById(R.id.iv_image);
                if (image.hasOnClickListeners()) {
                    image.performClick();
                }
            }
        }
    }

    /** Lets the screen's requests to the server answer. */
    private void settle() throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private void print(String title, View root) {
        System.out.println("== " + title);
        System.out.println("   " + Stage.texts(root));
        if (Stage.banner(root) != null) {
            System.out.println("   banner " + Stage.banner(root));
        }
    }
}
