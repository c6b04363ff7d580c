/*
 * Exercises the shop features against the stub server: the shops list with distances and a banner,
 * a shop's detail and its paged works, calling a shop, booking in the shop or at home, and the
 * appointments tab. setUp stages a fresh server and keeps it in a field so later assertions can
 * read the orders it recorded. Screens are driven by tapping views, waiting on the looper for
 * asynchronous loads, and opening the intent each activity starts. Stage.login is called before
 * building any screen that needs a signed-in user.
 */
package com.quamelia.ysmj;

import static com.quamelia.ysmj.Stage.click;
import static com.quamelia.ysmj.Stage.finished;
import static com.quamelia.ysmj.Stage.started;
import static com.quamelia.ysmj.Stage.toast;
import static com.quamelia.ysmj.Stage.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.module.apponintment.activitys.InputAddressActivity_;
import com.quamelia.ysmj.mobile.module.apponintment.activitys.ShopBookingActivity_;
import com.quamelia.ysmj.mobile.module.apponintment.activitys.VisitingBookingActivity_;
import com.quamelia.ysmj.mobile.module.main.activitys.MainActivity_;
import com.quamelia.ysmj.mobile.module.main.activitys.WebViewActivity_;
import com.quamelia.ysmj.mobile.module.opus.activitys.ProductionDetailActivity_;
import com.quamelia.ysmj.mobile.module.store.activitys.StoreDetailActivity_;
import com.quamelia.ysmj.mobile.module.store.response.GetShopDetailResponse;
import com.quamelia.ysmj.mobile.module.user.activitys.LoginActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import stubserver.YsmjServer;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    /**
     * Stub server for the current test; reassigned in setUp, and read by lastOrder and by the
     * cancel assertion to see what the app sent.
     */
    private YsmjServer server;

    @Before
    public void setUp() throws Exception {
        server = Stage.server();
    }

    @Test
    public void theShopsTabListsShopsWithTheirDistanceAndBanners() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        View tab = Stage.tab(main, "店面");
        final ListView shops = (ListView) tab.findViewById(R.id.store_list);
        // The list fills asynchronously from the server, so the test waits until four rows are
        // laid out before reading row 1, the shop checked below.
        Stage.waitFor(() -> shops.getChildCount() == 4);
        // without a position the server gives -1, and no distance shows
        assertEquals(View.INVISIBLE, shops.getChildAt(1).findViewById(R.id.tv_shop_distance).getVisibility());
        assertEquals("美丽小屋 静安店", ((TextView) shops.getChildAt(1).findViewById(R.id.tv_shop_name)).getText().toString());

        // Starting the location client before building a second main screen gives the shop request
        // a position, so the same row now shows a distance.
        App.getInstance().mLocationClient.start();
        MainActivity_ located = Robolectric.buildActivity(MainActivity_.class).setup().get();
        View locatedTab = Stage.tab(located, "店面");
        final ListView near = (ListView) locatedTab.findViewById(R.id.store_list);
        Stage.waitFor(() -> near.getChildCount() == 4);
        TextView distance = (TextView) near.getChildAt(1).findViewById(R.id.tv_shop_distance);
        assertEquals(View.VISIBLE, distance.getVisibility());
        assertEquals("2.5公里", distance.getText().toString());

        // The banner image loads separately from the list and is waited for on its own; its URL is
        // matched by suffix only, leaving the host out of the assertion.
        Stage.waitFor(() -> Stage.banner(locatedTab) != null);
        assertTrue(Stage.banner(locatedTab).endsWith("/files/ad_shops.jpg"));
        ((ViewGroup) locatedTab.findViewById(R.id.daimajia_slider_viewpager)).getChildAt(0).performClick();
        // Tapping the first slider page is expected to start the web view with the banner's link
        // as its "url" extra.
        Intent web = started(located);
        assertEquals(WebViewActivity_.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.nailshop.example/mobile/ad/new-shop", web.getStringExtra("url"));
    }

    @Test
    public void aShopShowsItsDetailAndItsWorksPageByPage() throws Exception {
        App.getInstance().mLocationClient.start();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        final ListView shops = (ListView) Stage.tab(main, "店面").findViewById(R.id.store_list);
        Stage.waitFor(() -> shops.getChildCount() == 4);
        // Clicking row 1 makes the list start the detail screen; that same started intent is then
        // opened, so the detail shows what the list passed on.
        shops.performItemClick(shops.getChildAt(1), 1, 0);
        Intent opened = started(main);
        assertEquals(StoreDetailActivity_.class.getName(), opened.getComponent().getClassName());
        StoreDetailActivity_ detail = Stage.open(opened);
        // Gathers every text in the window, so the assertions don't depend on which view shows
        // each field.
        List<String> texts = Stage.texts(detail.getWindow().getDecorView());
        assertTrue(texts.contains("美丽小屋 静安店"));
        assertTrue(texts.contains("上海市静安区南京西路1600号"));
        assertTrue(texts.contains("没有特色项目"));
        assertTrue(texts.contains("2.5公里"));

        // A second detail is built from a direct server fetch, as shop does, and its works list is
        // then paged on its own.
        StoreDetailActivity_ first = shop(1);
        assertTrue(Stage.texts(first.getWindow().getDecorView()).contains("日式美甲"));
        final ListView works = (ListView) first.findViewById(R.id.xlistView);
        // The first page holds two works; scrolling to the last adapter position brings the list's
        // footer into view, and the wait ends only once it is laid out.
        Stage.showsWorks(works, "手部护理", "樱花彩绘");
        works.setSelection(works.getAdapter().getCount() - 1);
        Stage.waitFor(() -> works.findViewById(R.id.xlistview_footer_content) != null);
        // Clicking the footer loads the next page, after which the third work is shown with the
        // first two.
        click(works, R.id.xlistview_footer_content);
        Stage.showsWorks(works, "手部护理", "樱花彩绘", "法式简约");
        // Positions whose adapter item is null are skipped, so the click lands on the first real
        // work and starts its detail screen.
        for (int i = 0; i < works.getAdapter().getCount(); i++) {
            if (works.getAdapter().getItem(i) != null) {
                works.performItemClick(null, i, 0);
                break;
            }
        }
        Intent work = started(first);
        assertEquals(ProductionDetailActivity_.class.getName(), work.getComponent().getClassName());
    }

    @Test
    public void aShopIsCalledOnEachOfItsNumbers() throws Exception {
        // Shop 1 has two numbers: the call button opens a popup whose second button starts an
        // intent whose data is the second number.
        StoreDetailActivity_ two = shop(1);
        click(two.getWindow().getDecorView(), R.id.iv_tel);
        click(Stage.popup().getContentView(), R.id.btn_phone_2);
        assertEquals("tel:021-60000002", started(two).getData().toString());

        // Shop 2 has a single number, so the popup hides the second button and the first one
        // starts ACTION_DIAL with that number.
        StoreDetailActivity_ one = shop(2);
        click(one.getWindow().getDecorView(), R.id.iv_tel);
        View menu = Stage.popup().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.btn_phone_2).getVisibility());
        click(menu, R.id.btn_phone_1);
        Intent dial = started(one);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-60000003", dial.getData().toString());

        // Shop 3 has no number, so the call button only shows a toast.
        StoreDetailActivity_ none = shop(3);
        click(none.getWindow().getDecorView(), R.id.iv_tel);
        toast("抱歉, 店面没有留下联系方式");
    }

    @Test
    public void bookInTheShopChecksEachChoice() throws Exception {
        Stage.login("13800000001");
        ShopBookingActivity_ booking = Robolectric.buildActivity(ShopBookingActivity_.class).setup().get();
        View screen = booking.getWindow().getDecorView();
        // Submitting with fields missing shows one toast per missing field, checked in the order
        // shop, time, head count, item; each choice is made only after its toast so that the next
        // check is reached.
        click(screen, R.id.btn_submit);
        toast("请选择店面");
        click(screen, R.id.tv_shop_name);
        // Wheel row 1 is the second shop, which the saved order later records as shop_id 2.
        pick(R.id.wvv_shop, 1);
        assertEquals("美丽小屋 静安店", Stage.text(booking.getWindow().getDecorView(), R.id.tv_shop_name));
        click(screen, R.id.btn_submit);
        toast("请选择预约时间");
        String tomorrow = pickTomorrowAtTen(booking);
        click(screen, R.id.btn_submit);
        toast("请选择人数");
        click(screen, R.id.tv_user_count);
        // Wheel row 1 gives the label checked here, and the saved order records user_count 2.
        pick(R.id.wvv_user_count, 1);
        assertEquals("2人", Stage.text(booking.getWindow().getDecorView(), R.id.tv_user_count));
        click(screen, R.id.btn_submit);
        toast("请选择项目");
        ((CheckBox) booking.findViewById(R.id.cb_object_id_2)).setChecked(true);
        type(screen, R.id.et_comment, "两位");
        click(screen, R.id.btn_submit);
        // The order is sent asynchronously, so the test waits for the confirmation dialog's text
        // before pressing its OK button.
        Stage.waitFor(() -> Stage.texts(Stage.dialog()).contains("您的预约定单已提交，我们会尽快为您确认店面时间，请您留意系统通知，谢谢！"));
        click(Stage.dialog(), R.id.btn_dialog_ok);
        // Pressing OK finishes the booking with result code 994 and is expected to send the reload
        // broadcast that reloadBroadcast looks for.
        assertEquals(994, finished(booking));
        assertTrue(reloadBroadcast());
        // The last recorded order is the one just submitted; for example, its order_time is
        // tomorrow's date followed by " 10:00:00".
        JSONObject order = lastOrder();
        assertEquals(2, order.getLongValue("shop_id"));
        assertEquals(tomorrow + " 10:00:00", order.getString("order_time"));
        assertEquals(2, order.getIntValue("user_count"));
        assertEquals("两位", order.getString("comment"));
        assertEquals(2, order.getJSONArray("objects").getJSONObject(0).getIntValue("object_id"));
    }

    @Test
    public void bookAHomeVisitWithAnEnteredOrSavedAddress() throws Exception {
        Stage.login("13800000001");
        // The shop id and name reach this screen only as intent extras, so the test supplies them.
        Intent intent = VisitingBookingActivity_.intent(RuntimeEnvironment.getApplication())
                .extra("shop_id", 1L).extra("shop_name", "美丽小屋 人民广场店").get();
        VisitingBookingActivity_ visit = Robolectric.buildActivity(VisitingBookingActivity_.class, intent).setup().get();
        View screen = visit.getWindow().getDecorView();
        click(screen, R.id.btn_submit);
        toast("请输入上门地址");

        click(screen, R.id.tv_address);
        // The address field starts the address screen; the intent is kept so that the result can
        // be delivered back against it later.
        Intent toAddress = started(visit);
        InputAddressActivity_ input = Stage.open(toAddress);
        final ListView saved = (ListView) input.findViewById(R.id.lv_history_addres);
        // The user already has one saved address on the server, listed before any new one is
        // typed.
        Stage.waitFor(() -> saved.getChildCount() == 1);
        assertEquals("上海市静安区愚园路1号", ((TextView) saved.getChildAt(0).findViewById(R.id.tv_address)).getText().toString());
        // Confirming with an empty field is refused with a toast; after typing, confirming
        // finishes with 993 and the typed address in the result intent.
        click(input.getWindow().getDecorView(), R.id.right_btn);
        toast("请输入详细地址");
        type(input.getWindow().getDecorView(), R.id.et_address, "上海市黄浦区人民大道200号");
        click(input.getWindow().getDecorView(), R.id.right_btn);
        // Robolectric does not route a finished activity's result to its caller, so the next
        // statement hands the result to the booking screen by hand.
        assertEquals(993, finished(input));
        ((ShadowActivity) Shadow.extract(visit)).receiveResult(toAddress,
                993, ((ShadowActivity) Shadow.extract(input)).getResultIntent());
        assertEquals("上海市黄浦区人民大道200号", Stage.text(visit.getWindow().getDecorView(), R.id.tv_address));

        click(screen, R.id.btn_submit);
        toast("请选择预约时间");
        pickTomorrowAtTen(visit);
        click(screen, R.id.btn_submit);
        toast("请选择项目");
        ((CheckBox) visit.findViewById(R.id.cb_object_id_1)).setChecked(true);
        click(screen, R.id.btn_submit);
        assertEquals(994, finished(visit));
        JSONObject order = lastOrder();
        // The visit is recorded with order_type 2, and its shop and address come from the extras
        // and from the address screen's result.
        assertEquals(2, order.getIntValue("order_type"));
        assertEquals(1, order.getLongValue("shop_id"));
        assertEquals("上海市黄浦区人民大道200号", order.getString("address"));

        // A new address screen now lists two saved addresses; tapping row 1 finishes with 993 and
        // returns the one just used.
        InputAddressActivity_ again = Robolectric.buildActivity(InputAddressActivity_.class).setup().get();
        final ListView both = (ListView) again.findViewById(R.id.lv_history_addres);
        Stage.waitFor(() -> both.getChildCount() == 2);
        both.performItemClick(both.getChildAt(1), 1, 0);
        assertEquals(993, finished(again));
        assertEquals("上海市黄浦区人民大道200号",
                ((ShadowActivity) Shadow.extract(again)).getResultIntent().getStringExtra("address"));
    }

    @Test
    public void theAppointmentsTabListsStartsAndCancelsBookings() throws Exception {
        // Without a login the appointments tab shows its login panel, whose button starts the
        // login screen.
        MainActivity_ guest = Robolectric.buildActivity(MainActivity_.class).setup().get();
        View signedOut = Stage.tab(guest, "预约");
        assertEquals(View.VISIBLE, signedOut.findViewById(R.id.rl_login_body).getVisibility());
        click(signedOut, R.id.btn_go_login);
        assertEquals(LoginActivity_.class.getName(), started(guest).getComponent().getClassName());

        Stage.login("13800000001");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        final View tab = Stage.tab(main, "预约");
        // Once signed in, the orders load asynchronously, so the test waits for a confirmed status
        // before checking that the login panel is gone.
        Stage.waitFor(() -> Stage.texts(tab).contains("预约状态: 已确认"));
        assertEquals(View.GONE, tab.findViewById(R.id.rl_login_body).getVisibility());
        click(tab, R.id.rb_yy_finish);
        Stage.waitFor(() -> Stage.texts(tab).contains("预约状态: 已完成"));
        // finished orders (4 and 5) are on the second page, the others on the first
        ViewGroup pages = (ViewGroup) tab.findViewById(R.id.vPager);
        // Both pages stay in the pager, and the != of the two contains results is true only when a
        // page holds exactly one of the two statuses.
        assertEquals(2, pages.getChildCount());
        for (int i = 0; i < 2; i++) {
            List<String> page = Stage.texts(pages.getChildAt(i));
            assertTrue(page.contains("预约状态: 已确认") != page.contains("预约状态: 已完成"));
        }

        click(tab, R.id.btn_shop_yy);
        assertEquals(ShopBookingActivity_.class.getName(), started(main).getComponent().getClassName());
        click(tab, R.id.btn_visiting_yy);
        assertEquals(VisitingBookingActivity_.class.getName(), started(main).getComponent().getClassName());

        click(tab, R.id.rb_yy_ing);
        Stage.waitFor(() -> Stage.texts(tab).contains("取消预约"));
        // getTouchables also walks hidden pages, so only a cancel button that is shown is pressed,
        // and only the first one found.
        for (View cancel : tab.getTouchables()) {
            if (cancel.getId() == R.id.btn_cancel_order && cancel.isShown()) {
                cancel.performClick();
                break;
            }
        }
        // Confirming cancels the order: a success toast appears, the confirmed status leaves the
        // tab, and the server's first order gets order_status 4.
        click(Stage.dialog(), R.id.btn_dialog_ok);
        toast("取消成功");
        assertFalse(Stage.texts(tab).contains("预约状态: 已确认"));
        assertEquals(4, server.orders().get(0).getIntValue("order_status"));

        // the page made again listens once, as before
        int listening = tabReceivers();
        Stage.tab(main, "作品");
        Stage.tab(main, "预约");
        assertEquals(listening, tabReceivers());
    }

    private int tabReceivers() {
        // Asks Robolectric's application shadow which receivers are registered for the
        // appointments tab's action.
        return ((ShadowApplication) Shadow.extract(RuntimeEnvironment.getApplication()))
                .getReceiversForIntent(new Intent("com.quamelia.ysmj.activity.APPONINT_MENT_TAB")).size();
    }

    /** Opens a shop's detail with what the server says of it, as the shops tab does. */
    private StoreDetailActivity_ shop(long shopId) throws Exception {
        // Requests the detail with shop_id and passes the response under "shopDetail", the extra
        // the detail screen reads.
        GetShopDetailResponse response = Stage.fetch(YsmjApi.getShopDetail, GetShopDetailResponse.class, "shop_id", shopId);
        Intent intent = StoreDetailActivity_.intent(RuntimeEnvironment.getApplication()).extra("shopDetail", response).get();
        return Robolectric.buildActivity(StoreDetailActivity_.class, intent).setup().get();
    }

    /** Chooses the wheel's item in the popup showing it, by a tap, and finishes the choice. */
    private void pick(final int wheel, int item) throws Exception {
        // The popup and its wheel fill in after the click that opens them, so the wait ends only
        // when a popup exists and its wheel has rows; a null popup counts as not ready.
        Stage.waitFor(() -> {
            PopupWindow popup = Stage.popup();
            ViewGroup wheelView = popup == null ? null : (ViewGroup) popup.getContentView().findViewById(wheel);
            return wheelView != null && wheelView.getChildCount() > 0;
        });
        View popup = Stage.popup().getContentView();
        ((ViewGroup) popup.findViewById(wheel)).getChildAt(item).performClick();
        // The tap selects the wheel row, and the finish button then applies the choice to the
        // field the caller reads back.
        click(popup, R.id.btn_select_finish);
    }

    /** Picks tomorrow, whose first time is 10:00, and gives its date. */
    private String pickTomorrowAtTen(Activity booking) throws Exception {
        click(booking.getWindow().getDecorView(), R.id.tv_order_time);
        // Row 1 of the first wheel is tomorrow; the time wheel is left at its first entry, checked
        // as 10:00:00.
        pick(R.id.wvv_order_time_1, 1);
        // Tomorrow is now plus 24 * 3600 * 1000 = 86,400,000 ms, which fits in an int, formatted
        // as yyyy-MM-dd.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000));
        assertEquals(tomorrow + " 10:00:00", Stage.text(booking.getWindow().getDecorView(), R.id.tv_order_time));
        return tomorrow;
    }

    private JSONObject lastOrder() {
        // Treats the last recorded order as the one just submitted; with no orders recorded,
        // get(-1) throws.
        List<JSONObject> orders = server.orders();
        return orders.get(orders.size() - 1);
    }

    private boolean reloadBroadcast() {
        // True only if a broadcast with action loginAction and reload set to true was sent; a null
        // from Stage.broadcast counts as none sent.
        return Stage.broadcast(sent -> sent.getBooleanExtra("reload", false) && "com.quamelia.ysmj.loginAction".equals(sent.getAction())) != null;
    }

}
