/*
 * Drives the first launch end to end under Robolectric: the welcome screen hands off to the guide
 * after looper time passes, the guide's last page leads to the tabbed main screen, and a second
 * launch skips the guide. Each screen is reached by reading the intent the previous one started
 * and opening it, so the steps must run in this order. A freshly staged stub server is set up
 * before the test.
 */
package com.quamelia.ysmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.module.main.activitys.MainActivity_;
import com.quamelia.ysmj.mobile.module.main.activitys.NavigationActivity_;
import com.quamelia.ysmj.mobile.module.main.activitys.WelcomeActivity_;
import com.quamelia.ysmj.mobile.module.opus.fragments.OpusFragmentPage_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from a newly staged server; the returned instance is not kept here
        // because no request data is checked.
        Stage.server();
    }

    @Test
    public void firstRunShowsTheGuideThenTheTabs() throws Exception {
        WelcomeActivity_ welcome = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        // Advances the main looper 1.5 seconds so any delayed work posted by the welcome screen
        // has run before its started intent is read.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent guide = Stage.started(welcome);
        assertEquals(NavigationActivity_.class.getName(), guide.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        NavigationActivity_ navigation = Stage.open(guide);
        // The "dh_1" preference defaults to true when absent, so reading false proves the guide
        // has stored that it was shown; the second launch at the end relies on this.
        assertFalse(App.getInstance().getPreferences().getBoolean("dh_1", true));
        Intent main = startedAfterLastGuidePage(navigation);
        MainActivity_ mainActivity = Stage.open(main);
        TabHost tabs = (TabHost) mainActivity.findViewById(android.R.id.tabhost);
        ShadowTabHost shadowTabs = Shadow.extract(tabs);
        for (String tab : new String[] {"作品", "店面", "预约", "我的"}) {
            assertNotNull(shadowTabs.getSpecByTag(tab));
        }
        assertEquals("作品", tabs.getCurrentTabTag());
        // Idling runs the pending fragment work so the first tab's fragment exists when it is
        // looked up by its tag.
        ShadowLooper.idleMainLooper();
        assertTrue(mainActivity.getSupportFragmentManager().findFragmentByTag("作品") instanceof OpusFragmentPage_);

        // the guide was seen: the next start goes straight to the tabs
        WelcomeActivity_ again = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity_.class.getName(), Stage.started(again).getComponent().getClassName());
    }

    /** Turns to the last of the four guide pages and taps its picture, the one that leads on. */
    private Intent startedAfterLastGuidePage(NavigationActivity_ navigation) throws Exception {
        ViewPager pager = (ViewPager) navigation.findViewById(R.id.vPager);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the four pages; jumping there without animation and idling lays
        // out its page so its picture can be found.
        pager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        // The pager's children need not follow page order, so every laid-out page is checked and
        // any picture that has a click listener is tapped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View image = pager.getChildAt(i).findViewById(R.id.iv_image);
            if (image.hasOnClickListeners()) {
                image.performClick();
            }
        }
        return Stage.started(navigation);
    }
}
