/*
 * Checks the app shell under Robolectric: the application's debug and logging switch, the network
 * and storage receivers, and MainActivity's tabs, back handling, activity results and login
 * broadcast. It also covers the works filter menu, the web screen, crash reports and the
 * WXEntryActivity callback screen. Each test starts from the server reset by Stage.server and
 * drives views through Stage helpers, polling with Stage.waitFor until background requests and
 * looper tasks settle. tearDown switches off the global debug flag and log output, because the
 * first test turns both on.
 */
package com.quamelia.ysmj;

import static com.quamelia.ysmj.Stage.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.github.snowdream.android.util.Log;
import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.module.apponintment.fragments.ApportionmentFragmentPage_;
import com.quamelia.ysmj.mobile.module.main.activitys.MainActivity_;
import com.quamelia.ysmj.mobile.module.main.activitys.WebViewActivity_;
import com.quamelia.ysmj.mobile.module.main.activitys.WelcomeActivity_;
import com.quamelia.ysmj.mobile.module.opus.fragments.OpusFragmentPage_;
import com.quamelia.ysmj.mobile.module.store.fragments.StoreFragmentPage_;
import com.quamelia.ysmj.mobile.module.user.fragments.UserCenterFragment_;
import com.quamelia.ysmj.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import so.laji.android.core.BaseConfigure;
import so.laji.android.core.crash.ClientInfo;
import stubserver.YsmjServer;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private YsmjServer server;

    @Before
    public void setUp() throws Exception {
        server = Stage.server();
    }

    @After
    public void tearDown() {
        BaseConfigure.setDebug(false);
        Log.setEnabled(false);
    }

    @Test
    public void theApplicationLogsOnlyWhenDebuggableAndReadsTheClientAtTheSplash() throws Exception {
        // Before the app is marked debuggable, a log call leaves nothing under the tag.
        Log.d("quiet");
        assertFalse(BaseConfigure.isDebug());
        assertTrue(ShadowLog.getLogsForTag("ysmj").isEmpty());
        // Setting the debuggable flag and running onCreate again is what turns debug and logging
        // on, so the flag is read from ApplicationInfo at creation.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        App.getInstance().onCreate();
        assertTrue(BaseConfigure.isDebug());
        Log.d("heard");
        assertEquals("heard", ShadowLog.getLogsForTag("ysmj").get(ShadowLog.getLogsForTag("ysmj").size() - 1).msg);

        // The welcome screen fills in the screen size and starts a log file named under the cache
        // path.
        Robolectric.buildActivity(WelcomeActivity_.class).setup();
        assertTrue(BaseConfigure.WIDTH > 0 && BaseConfigure.HEIGHT > 0);
        assertTrue(Log.getPath().startsWith(BaseConfigure.CACHE_PATH + "/logs/ysmj_app_"));
    }

    @Test
    public void theNetworkAndCardReceiversFollowTheDevice() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager connectivity = Shadow.extract(manager);
        // With no active network, the connectivity broadcast makes the receiver clear the
        // connected flag.
        connectivity.setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Stage.waitFor(() -> true);
        assertFalse(BaseConfigure.isConnected);
        // A connected Wi-Fi network then sets both the connected and the Wi-Fi flags.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Stage.waitFor(() -> true);
        assertTrue(BaseConfigure.isConnected && BaseConfigure.isWiFi);

        // Media mounted and media removed toggle the storage flag, and the uri only needs to be a
        // file path.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/sdcard")));
        Stage.waitFor(() -> true);
        assertTrue(BaseConfigure.isSdCard);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///storage/sdcard")));
        Stage.waitFor(() -> true);
        assertFalse(BaseConfigure.isSdCard);
    }

    @Test
    public void theTabsSwitchAndBackClosesTheMenusFirst() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Pages and tabs are parallel arrays, so the fragment found under the tab name at index i
        // must be of the class at index i.
        Class<?>[] pages = {OpusFragmentPage_.class, StoreFragmentPage_.class, ApportionmentFragmentPage_.class, UserCenterFragment_.class};
        String[] tabs = {"作品", "店面", "预约", "我的"};
        for (int i = 0; i < tabs.length; i++) {
            Stage.tab(main, tabs[i]);
            assertEquals(pages[i], main.getSupportFragmentManager().findFragmentByTag(tabs[i]).getClass());
        }

        // The first back closes the open filter menu instead of finishing.
        main.onFilterMenu();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // The next back closes the settings popup, and only a third back with nothing open
        // finishes the activity.
        click(main.getWindow().getDecorView(), R.id.rl_setting_btn);
        assertTrue(main.settingPopupWindow.isShowing());
        main.onBackPressed();
        assertFalse(main.settingPopupWindow.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void resultsFromOtherScreensRefreshTheTabsThatAskedForThem() throws Exception {
        // This account's nick name is what the user tab must show below.
        Stage.login("13800000002");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        View user = Stage.tab(main, "我的");
        Stage.waitFor(() -> "美甲师Amy".equals(((TextView) user.findViewById(R.id.tv_nick_name)).getText().toString()));
        View appointments = Stage.tab(main, "预约");
        Stage.toast("没有预约数据");

        // Server changes show only after a refresh. The first request and result pair reloads the
        // appointments, now owning order 0, while the user tab keeps the old name; the second pair
        // reloads the user tab.
        server.user(2).put("nick_name", "Amy老师");
        server.orders().get(0).put("user_id", 2);
        main.onActivityResult(124, 994, null);
        Stage.waitFor(() -> Stage.texts(appointments).contains("预约状态: 已确认"));
        assertEquals("美甲师Amy", ((TextView) user.findViewById(R.id.tv_nick_name)).getText().toString());
        main.onActivityResult(125, 992, null);
        Stage.waitFor(() -> "Amy老师".equals(((TextView) user.findViewById(R.id.tv_nick_name)).getText().toString()));
    }

    @Test
    public void theLoginBroadcastReloadsTheTabsAndSwitchesToAppointments() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        View works = Stage.tab(main, "作品");
        View user = Stage.tab(main, "我的");
        // While logged out the works tab hides its add button, and after the login broadcast it
        // shows.
        assertEquals(View.GONE, works.findViewById(R.id.btn_add_opush).getVisibility());
        Stage.login("13800000002");
        app.sendBroadcast(new Intent("com.quamelia.ysmj.loginAction").putExtra("todo", "order_list_1"));
        Stage.waitFor(() -> "美甲师Amy".equals(((TextView) user.findViewById(R.id.tv_nick_name)).getText().toString()));
        assertEquals(View.VISIBLE, works.findViewById(R.id.btn_add_opush).getVisibility());
        Stage.waitFor(() -> "预约".equals(((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag()));

        // A logout result broadcast leads the app to send a broadcast whose account extra is an
        // asterisk.
        app.sendBroadcast(new Intent("com.quamelia.ysmj.loginAction").putExtra("logoutResult", true));
        Stage.waitFor(() -> Stage.broadcast(sent -> "*".equals(sent.getStringExtra("account"))) != null);
    }

    @Test
    public void theFilterMenuReloadsTheWorksWithATypeAndTags() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        View tab = Stage.tab(main, "作品");
        ListView works = (ListView) tab.findViewById(R.id.xlistView);
        // Unfiltered, the first page lists two works in this order, and the tab's own filter
        // button stays hidden.
        Stage.showsWorks(works, "浓密美睫", "裸色渐变");
        assertEquals(View.GONE, tab.findViewById(R.id.btn_filter).getVisibility());

        // The menu opens with one type's row set visible. Choosing the other type swaps row1 for
        // row4, so only the chosen type's tags can be picked.
        main.onFilterMenu();
        View menu = main.findViewById(R.id.sv_right_menu);
        assertTrue(menu.isShown());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.row1).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.row4).getVisibility());
        click(menu, R.id.rb_type_meijie);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.row4).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.row1).getVisibility());
        ((CheckBox) menu.findViewById(R.id.fl_show_tags_4).findViewWithTag("202")).setChecked(true);
        click(menu, R.id.btn_filter_finish);
        assertFalse(menu.isShown());
        Stage.showsWorks(works, "浓密美睫");

        // load more keeps the filter, and a later page found empty keeps the works shown
        main.onFilterMenu();
        // Two tags of the other type match two works on the first page.
        click(menu, R.id.rb_type_meijia);
        ((CheckBox) menu.findViewWithTag("113")).setChecked(true);
        ((CheckBox) menu.findViewWithTag("121")).setChecked(true);
        click(menu, R.id.btn_filter_finish);
        Stage.showsWorks(works, "裸色渐变", "樱花彩绘");
        // Loading more with the filter active appends the next matching work.
        Stage.loadMore(works);
        Stage.showsWorks(works, "裸色渐变", "樱花彩绘", "法式简约");
        // Applying the same filter again starts over from the first page.
        main.onFilterMenu();
        click(menu, R.id.btn_filter_finish);
        Stage.showsWorks(works, "裸色渐变", "樱花彩绘");
        // After work 1's type changes on the server, loading more finds nothing to add; the footer
        // hides and the works already shown are kept.
        server.work(1).put("work_type", "03");
        Stage.loadMore(works);
        Stage.waitFor(() -> works.findViewById(R.id.xlistview_footer_content).getVisibility() == View.GONE);
        Stage.showsWorks(works, "裸色渐变", "樱花彩绘");
    }

    @Test
    public void theWebPageLoadsKeepsLinksAndGoesBack() throws Exception {
        Intent intent = WebViewActivity_.intent(app).extra("url", "http://m.nailshop.example/mobile/about").get();
        WebViewActivity_ page = Robolectric.buildActivity(WebViewActivity_.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        ShadowWebView shadow = Shadow.extract(web);
        // The screen loads the url from its extra. Its client returns false for another page, so
        // the WebView follows links itself.
        assertEquals("http://m.nailshop.example/mobile/about", shadow.getLastLoadedUrl());
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://m.nailshop.example/mobile/next"));
        // With two history entries, back goes back in the page once and the activity stays open.
        shadow.pushEntryToHistory("http://m.nailshop.example/mobile/about");
        shadow.pushEntryToHistory("http://m.nailshop.example/mobile/next");
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aCrashReportReachesItsServer() throws Exception {
        // The report must reach the server with the app name, version, remark, crash log and a
        // screen field.
        ClientInfo.submit(app, "after a test", "java.lang.IllegalStateException: boom");
        Stage.waitFor(() -> !server.crashReports().isEmpty());
        Map<String, String> report = server.crashReports().get(0);
        assertEquals("YSMJ", report.get("appName"));
        assertEquals("1.0", report.get("clientVersion"));
        assertEquals("after a test", report.get("remark"));
        assertEquals("java.lang.IllegalStateException: boom", report.get("crashLog"));
        assertNotNull(report.get("screen"));

        // a label written as text in the manifest has no resource
        ApplicationInfo label = ((ShadowPackageManager) Shadow.extract(app.getPackageManager()))
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // Clearing the resource id leaves only the text label, which must still become the app
        // name, here with a null remark.
        label.labelRes = 0;
        label.nonLocalizedLabel = "YSMJ";
        ClientInfo.submit(app, null, "java.lang.IllegalStateException: again");
        Stage.waitFor(() -> server.crashReports().size() == 2);
        assertEquals("YSMJ", server.crashReports().get(1).get("appName"));
    }

    @Test
    public void theWeChatCallbackScreenStarts() {
        // The callback screen finishes during setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
