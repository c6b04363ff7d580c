/*
 * Exercises the "我的" tab and the user screens it leads to, against the stub server: the login
 * prompt, your own profile and avatar upload, another user's profile, friends, invitations, shops
 * and collections, consumption records, recharges and card purchases through PayTask, settings and
 * the staff admin page. setUp stages a fresh server and keeps it in a field so tests can read the
 * users and pay orders it recorded. tearDown clears PayTask's test flag, so a paid state set by
 * one test never reaches the next. Screens are chained by opening each started intent, and results
 * are delivered back by hand with receiveResult.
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
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.module.main.activitys.MainActivity_;
import com.quamelia.ysmj.mobile.module.main.activitys.WebViewActivity_;
import com.quamelia.ysmj.mobile.module.opus.activitys.ProductionDetailActivity_;
import com.quamelia.ysmj.mobile.module.store.activitys.StoreDetailActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.AuthorizationActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.LoginActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.MoreVipCardActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.MyConsumptionActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.OrderConfirmActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.UserCenterActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.UserChatMainActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.YsmjServer;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /**
     * Stub server for the current test; read through user(id) and payOrders() to check what the
     * app sent.
     */
    private YsmjServer server;

    @Before
    public void setUp() throws Exception {
        server = Stage.server();
    }

    @After
    public void tearDown() {
        // The payment tests set the paid flag, so it is cleared after every test, including
        // failing ones.
        PayTask.setPaidForTest(false);
    }

    @Test
    public void theTabShowsTheUserOrAsksForALogin() throws Exception {
        MainActivity_ guest = Robolectric.buildActivity(MainActivity_.class).setup().get();
        View signedOut = Stage.tab(guest, "我的");
        assertEquals("匿名用户", Stage.text(signedOut, R.id.tv_nick_name));
        // While signed out, the friends row starts login for a result with request code 125; after
        // logging in, result 998 is handed back and the tab reloads the user.
        click(signedOut, R.id.rl_my_friends);
        ShadowActivity.IntentForResult forResult = ((ShadowActivity) Shadow.extract(guest)).getNextStartedActivityForResult();
        assertEquals(125, forResult.requestCode);
        Intent login = forResult.intent;
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        Stage.login("13800000001");
        ((ShadowActivity) Shadow.extract(guest)).receiveResult(login, 998, null);
        // The reload is asynchronous, so the test waits for the nickname before checking the
        // counts.
        Stage.waitFor(() -> "小美".equals(Stage.text(signedOut, R.id.tv_nick_name)));

        assertEquals("1", Stage.text(signedOut, R.id.tv_f_shop_count));
        assertEquals("1", Stage.text(signedOut, R.id.tv_f_work_count));
        assertEquals("1", Stage.text(signedOut, R.id.tv_friend_count));
        // With no new messages the count badge stays invisible, and this user gets no admin row,
        // unlike the staff user in the last test.
        assertEquals(View.INVISIBLE, signedOut.findViewById(R.id.tv_new_msg_count).getVisibility());
        assertEquals(View.GONE, signedOut.findViewById(R.id.rl_my_admin).getVisibility());
    }

    @Test
    public void myProfileShowsMyCollectionAndSetsMyFirstAvatar() throws Exception {
        Stage.login("13800000003");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        View tab = Stage.tab(main, "我的");
        Stage.waitFor(() -> "小丽".equals(Stage.text(tab, R.id.tv_nick_name)));
        click(tab, R.id.rl_my_head);
        Intent opened = started(main);
        // Your own profile is opened with type 1; another user's profile is opened with type 2
        // below.
        assertEquals(1, opened.getIntExtra("type", 0));
        UserCenterActivity_ profile = Stage.open(opened);
        Stage.showsWorks((ListView) profile.findViewById(R.id.xlistView), "自然款美睫", "法式简约");

        click(profile.getWindow().getDecorView(), R.id.iv_user_header);
        // Choosing a photo starts an intent whose EXTRA_OUTPUT Uri is where the picture is
        // expected; the test writes a photo there and returns RESULT_OK by hand.
        click(Stage.popup().getContentView(), R.id.btn_select_photo);
        Intent crop = started(profile);
        Stage.writePhoto((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        ((ShadowActivity) Shadow.extract(profile)).receiveResult(crop, Activity.RESULT_OK, null);
        // the uploaded picture comes back from the server, blurred behind the avatar
        android.widget.ImageView background = (android.widget.ImageView) profile.findViewById(R.id.iv_my_header_bg);
        // The background is set only after the upload completes, so the test waits for a drawable
        // and then checks that user 3's stored picture path names head_3_.
        Stage.waitFor(() -> background.getDrawable() != null);
        assertTrue(server.user(3).getString("user_head_pic_url").contains("/files/head_3_"));
        profile.onBackPressed();
        // Going back finishes the profile with result code 992.
        assertEquals(992, finished(profile));
    }

    @Test
    public void anotherUsersProfileFollowsAndChats() throws Exception {
        Stage.login("13800000001");
        // The profile is built from extras alone: no works, no friends and is_friend false, so
        // messaging is refused until the user is followed.
        Intent intent = UserCenterActivity_.intent(RuntimeEnvironment.getApplication()).extra("type", 2)
                .extra("nick_name", "美甲师Amy").extra("user_id", 2L).extra("f_work_count", 0).extra("friend_count", 0)
                .extra("is_friend", false).get();
        UserCenterActivity_ profile = Robolectric.buildActivity(UserCenterActivity_.class, intent).setup().get();
        View screen = profile.getWindow().getDecorView();
        // The info line shows the f_work_count and friend_count extras, both 0 here.
        assertEquals("作品  0  |  好友  0", Stage.text(screen, R.id.tv_user_info));
        click(screen, R.id.tv_send_message);
        toast("没有关注不能发消息哟");
        // Following goes through the server, after which user 1's friends hold 2 and messaging
        // starts the chat with user_id 2.
        click(screen, R.id.tv_user_follow);
        toast("关注成功");
        assertEquals("已关注", Stage.text(screen, R.id.tv_user_follow));
        assertTrue(server.user(1).getJSONArray("friends").contains(2L));
        click(screen, R.id.tv_send_message);
        Intent chat = started(profile);
        assertEquals(UserChatMainActivity_.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getLongExtra("user_id", 0));
    }

    @Test
    public void myFriendsAreListedAndDeleted() throws Exception {
        // User 4 signs in only to set an avatar; user 1 then follows 4, so user 1's friends list
        // has two rows.
        Stage.login("13800000004");
        Stage.avatar();
        Stage.login("13800000001");
        Stage.fetch(YsmjApi.userFollow, String.class, "user_friend_id", 4L);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        click(Stage.tab(main, "我的"), R.id.rl_my_friends);
        Activity friends = Stage.open(started(main));
        ListView list = (ListView) friends.findViewById(R.id.listView);
        // Rows load asynchronously; two laid-out rows mean both friends have arrived.
        Stage.waitFor(() -> list.getChildCount() == 2);
        assertEquals("小丽", Stage.text(list, R.id.tv_nick_name));
        // the row of a friend with an avatar, reused for one without, drops the photo
        assertFalse(Stage.showsPhoto(Stage.reuse(list, 1, R.id.iv_user_head_pic_url, 0)));
        // Deleting the first row's friend after the dialog removes the link on both sides: user 1
        // no longer lists 3, and user 3's list is empty.
        click(list.getChildAt(0), R.id.ll_delete_friend);
        click(Stage.dialog(), R.id.btn_dialog_ok);
        toast("删除成功");
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(server.user(1).getJSONArray("friends").contains(3L));
        assertTrue(server.user(3).getJSONArray("friends").isEmpty());
    }

    @Test
    public void invitingFriendsReportsTheShare() throws Exception {
        Stage.login("13800000001");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        click(Stage.tab(main, "我的"), R.id.rl_invite_friends);
        ((ShadowAlertDialog) Shadow.extract(ShadowAlertDialog.getLatestAlertDialog())).clickOnItem(0);
        // Picking the first share item reports the share, and the server adds a third points
        // entry, at index 2, whose points_type is checked.
        Stage.waitFor(() -> server.user(1).getJSONArray("points").size() == 3);
        assertEquals("邀请好友分享", server.user(1).getJSONArray("points").getJSONObject(2).getString("points_type"));
    }

    @Test
    public void myShopsAndMyCollectionOpenTheirItems() throws Exception {
        Stage.login("13800000001");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        View tab = Stage.tab(main, "我的");
        click(tab, R.id.rl_my_store);
        // The shop list screen opens from the started intent, and its first row starts a shop's
        // detail.
        Activity shops = Stage.open(started(main));
        ListView shopList = (ListView) shops.findViewById(R.id.store_list);
        assertEquals("美丽小屋 人民广场店", Stage.text(shopList, R.id.tv_shop_name));
        shopList.performItemClick(shopList.getChildAt(0), 0, 0);
        assertEquals(StoreDetailActivity_.class.getName(), started(shops).getComponent().getClassName());

        click(tab, R.id.rl_my_collect);
        Activity collection = Stage.open(started(main));
        ListView works = (ListView) collection.findViewById(R.id.xlistView);
        Stage.showsWorks(works, "樱花彩绘");
        works.performItemClick(null, 1, 0);
        assertEquals(ProductionDetailActivity_.class.getName(), started(collection).getComponent().getClassName());
    }

    @Test
    public void myConsumptionSwitchesBetweenCardsPointsAndSpending() throws Exception {
        Stage.login("13800000001");
        MyConsumptionActivity_ consumption = Robolectric.buildActivity(MyConsumptionActivity_.class).setup().get();
        View screen = consumption.getWindow().getDecorView();
        ListView cards = (ListView) screen.findViewById(R.id.lv_my_vips);
        // The cards list loads first; the texts asserted come from its two rows.
        Stage.waitFor(() -> cards.getChildCount() == 2);
        List<String> shown = Stage.texts(cards);
        assertTrue(shown.contains("88010001") && shown.contains("372.0元") && shown.contains("50.0元") && shown.contains("6次"));
        // Switching to points loads the total and the entries separately, so each is waited for on
        // its own.
        click(screen, R.id.rb_my_jifen);
        Stage.waitFor(() -> "70分".equals(Stage.text(screen, R.id.tv_total_points)));
        Stage.waitFor(() -> Stage.texts(screen.findViewById(R.id.lv_my_jifen)).contains("注册赠送"));
        click(screen, R.id.rb_consumption_detail);
        ListView spending = (ListView) screen.findViewById(R.id.lv_my_consumption);
        Stage.waitFor(() -> spending.getChildCount() == 2);
        assertTrue(Stage.texts(spending).contains("美甲 - 法式简约"));
        // Spending is the third pager page, index 2.
        assertEquals(2, ((android.support.v4.view.ViewPager) screen.findViewById(R.id.vPager)).getCurrentItem());
    }

    @Test
    public void aRechargeIsPaidOnlyWhenAlipaySaysSo() throws Exception {
        Stage.login("13800000001");
        MyConsumptionActivity_ consumption = Robolectric.buildActivity(MyConsumptionActivity_.class).setup().get();
        ListView cards = (ListView) consumption.findViewById(R.id.lv_my_vips);
        Stage.waitFor(() -> cards.getChildCount() == 2);
        click(cards.getChildAt(0), R.id.btn_pay);
        // Keeps the first dialog, because a second tap must close it and leave only the newer one
        // showing.
        Dialog first = ShadowDialog.getLatestDialog();
        // a double tap leaves one dialog open
        click(cards.getChildAt(0), R.id.btn_pay);
        assertFalse(first.isShowing());
        // Entering 200 and confirming starts the order confirmation screen, which shows "200元" and
        // sends total_fee with two decimals, "200.00".
        type(Stage.dialog(), R.id.tv_input_price, "200");
        click(Stage.dialog(), R.id.btn_dialog_ok);
        Intent confirm = started(consumption);
        assertEquals(OrderConfirmActivity_.class.getName(), confirm.getComponent().getClassName());

        OrderConfirmActivity_ unpaid = Stage.open(confirm);
        assertEquals("200元", Stage.text(unpaid.getWindow().getDecorView(), R.id.tv_price));
        // With the paid flag false the payment fails and the screen stays open, yet the server has
        // still recorded the pay order.
        click(unpaid.getWindow().getDecorView(), R.id.btn_pay);
        toast("支付失败");
        assertFalse(unpaid.isFinishing());
        JSONObject order = server.payOrders().get(0);
        assertEquals("金卡充值", order.getString("subject"));
        assertEquals("200.00", order.getString("total_fee"));

        // After setting the flag, the same intent is opened again; the new screen's payment
        // succeeds and it finishes with 991.
        PayTask.setPaidForTest(true);
        OrderConfirmActivity_ paid = Stage.open(confirm);
        click(paid.getWindow().getDecorView(), R.id.btn_pay);
        toast("支付成功");
        assertEquals(991, finished(paid));
    }

    @Test
    public void aNewCardIsBoughtAfterTheAgreement() throws Exception {
        Stage.login("13800000001");
        MyConsumptionActivity_ consumption = Robolectric.buildActivity(MyConsumptionActivity_.class).setup().get();
        click(consumption.getWindow().getDecorView(), R.id.right_btn);
        Intent more = started(consumption);
        assertEquals(MoreVipCardActivity_.class.getName(), more.getComponent().getClassName());

        MoreVipCardActivity_ declined = Stage.open(more);
        // The card screen starts the agreement by itself as soon as it opens, and the agreement's
        // result decides whether the card screen stays.
        Intent agreement = started(declined);
        assertEquals(AuthorizationActivity_.class.getName(), agreement.getComponent().getClassName());
        AuthorizationActivity_ page = Stage.open(agreement);
        // Cancelling finishes the agreement, and its result code, handed back by hand, makes the
        // card screen finish.
        click(page.getWindow().getDecorView(), R.id.btn_cancel);
        ((ShadowActivity) Shadow.extract(declined)).receiveResult(agreement, finished(page), null);
        assertTrue(declined.isFinishing());

        MoreVipCardActivity_ cards = Stage.open(more);
        Intent again = started(cards);
        AuthorizationActivity_ agreed = Stage.open(again);
        // Agreeing returns a different code, so the card screen stays open and lists the cards.
        click(agreed.getWindow().getDecorView(), R.id.btn_ok);
        ((ShadowActivity) Shadow.extract(cards)).receiveResult(again, finished(agreed), null);
        assertFalse(cards.isFinishing());
        ListView offered = (ListView) cards.findViewById(R.id.lv_vips);
        assertEquals("金卡", Stage.text(offered.getChildAt(0), R.id.tv_card_name));
        PayTask.setPaidForTest(true);
        // Row 1's card is bought directly through PayTask; its subject and a total_fee of "300.00"
        // appear in the first pay order.
        click(offered.getChildAt(1), R.id.btn_add_card);
        toast("支付成功");
        assertEquals(991, finished(cards));
        assertEquals("护理次卡", server.payOrders().get(0).getString("subject"));
        assertEquals("300.00", server.payOrders().get(0).getString("total_fee"));
    }

    @Test
    public void theSettingsShowAboutAndFindNoUpdate() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        View tab = Stage.tab(main, "我的");
        click(tab, R.id.rl_setting_btn);
        // The settings popup is a field of MainActivity_, read directly; the settings row is
        // tapped again before each item so that the popup is showing.
        click(main.settingPopupWindow.getContentView(), R.id.tv_update_client);
        toast("亲 ! 您用的就是最新版哟~~");
        click(tab, R.id.rl_setting_btn);
        click(main.settingPopupWindow.getContentView(), R.id.tv_about);
        Intent about = started(main);
        assertEquals(WebViewActivity_.class.getName(), about.getComponent().getClassName());
        assertEquals("http://m.nailshop.example/mobile/about", about.getStringExtra("url"));
    }

    @Test
    public void theShopAdminPageIsForShopStaff() throws Exception {
        // Stage.login returns the user's JSON, and the admin page URL must carry its token.
        JSONObject staff = Stage.login("13800000002");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        View tab = Stage.tab(main, "我的");
        // The admin row turns visible only after the staff user's data has loaded, so the test
        // waits for it before tapping.
        Stage.waitFor(() -> tab.findViewById(R.id.rl_my_admin).getVisibility() == View.VISIBLE);
        click(tab, R.id.rl_my_admin);
        assertEquals("https://m.nailshop.example/app/index?token=" + staff.getString("token"),
                started(main).getStringExtra("url"));
    }

}
