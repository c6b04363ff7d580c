/*
 * Robolectric tests that drive the works tab of MainActivity_, the work detail screen and the
 * publishing screen against the YsmjServer test server, checking what each screen shows, which
 * activity each tap starts and what the server records. Stage supplies the shared steps: clicking,
 * typing, waiting, reading toasts and reading started intents. The server field gives each test
 * the server's record of a work to change or check. YsmjServer.stop and start are static, so a
 * test that stops the server restarts it in a finally block; otherwise every later request and
 * test would fail. Stage.login must run before an activity is built, so the order of login and
 * build decides what that screen shows.
 */
package com.quamelia.ysmj;

import static com.quamelia.ysmj.Stage.click;
import static com.quamelia.ysmj.Stage.started;
import static com.quamelia.ysmj.Stage.toast;
import static com.quamelia.ysmj.Stage.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quamelia.ysmj.mobile.api.YsmjApi;
import com.quamelia.ysmj.mobile.module.apponintment.activitys.ShopBookingActivity_;
import com.quamelia.ysmj.mobile.module.apponintment.activitys.VisitingBookingActivity_;
import com.quamelia.ysmj.mobile.module.main.activitys.MainActivity_;
import com.quamelia.ysmj.mobile.module.main.activitys.WebViewActivity_;
import com.quamelia.ysmj.mobile.module.opus.activitys.AddProductionActivity_;
import com.quamelia.ysmj.mobile.module.opus.activitys.ProductionDetailActivity_;
import com.quamelia.ysmj.mobile.module.opus.response.GetWorkDetailResponse;
import com.quamelia.ysmj.mobile.module.user.activitys.LoginActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.UserCenterActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

import stubserver.YsmjServer;

@RunWith(RobolectricTestRunner.class)
public class WorksTest {
    /**
     * Set anew before each test. work(n) gives the server's JSON record of work n, so a test can
     * rename a work before a refresh or read the praise, share and discuss values the app sent.
     */
    private YsmjServer server;

    @Before
    public void setUp() throws Exception {
        server = Stage.server();
    }

    @Test
    public void theWorksTabSortsAndShowsItsErrorView() throws Exception {
        // setup() takes the activity through create, start and resume, so the tabs and their first
        // load exist before Stage.tab looks one up.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        View tab = Stage.tab(main, "作品");
        ListView list = (ListView) tab.findViewById(R.id.xlistView);
        // In the default sort, the first page starts with these two works.
        Stage.showsWorks(list, "浓密美睫", "裸色渐变");
        // A row shows the work's tags joined by a comma; this is the first work's.
        assertTrue(Stage.texts(list).contains("浓密款, 派对妆容"));

        // Choosing another sort rule reloads the list from the server, so the order has to change.
        click(tab, R.id.rb_sort_rules_2);
        Stage.showsWorks(list, "樱花彩绘", "法式简约");

        // With the server down the next load fails. The finally block restarts it even if an
        // assertion throws, because the server is static and shared with every later test.
        YsmjServer.stop();
        try {
            click(tab, R.id.rb_sort_rules_4);
            waitShown(tab.findViewById(R.id.error_body_rl));
            assertEquals("亲爱的,您的手机网络不太顺畅喔~", ((TextView) tab.findViewById(R.id.errors_tip_body)).getText().toString());
        } finally {
            YsmjServer.start();
        }
        // The reload asks again with the rule chosen while offline, rule 4, whose order puts 法式简约
        // first, unlike rule 2. The error view is hidden once data arrives.
        click(tab, R.id.error_reload_btn);
        Stage.showsWorks(list, "法式简约", "樱花彩绘");
        assertEquals(View.GONE, tab.findViewById(R.id.error_body_rl).getVisibility());
    }

    @Test
    public void pullToRefreshAndLoadMorePageByPage() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ListView list = (ListView) Stage.tab(main, "作品").findViewById(R.id.xlistView);
        // All seven works must be loaded, so that the footer hides after the last page.
        loadAll(list);
        final View footer = list.findViewById(R.id.xlistview_footer_content);
        Stage.waitFor(() -> footer.getVisibility() == View.GONE);

        // A rename on the server shows only after a refresh. The refreshed list puts 浓密新款 where
        // 浓密美睫 stood, so work 7 is the first row of the default order.
        server.work(7).put("work_name", "浓密新款");
        list.setSelection(0);
        Stage.waitFor(() -> true);
        long now = SystemClock.uptimeMillis();
        // A drag from y 40 down to y 300 (260 pixels) at the top of the list, at 0, 50 and 100 ms,
        // is the pull that starts a refresh from page one.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 40, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 160, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 160, 300, 0));
        Stage.showsWorks(list, "浓密新款", "裸色渐变");
    }

    @Test
    public void theWorksBannersOpenTheirPages() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        View tab = Stage.tab(main, "作品");
        // The banner images arrive after the tab loads, so the test waits for the first one.
        Stage.waitFor(() -> Stage.banner(tab) != null);
        // The pattern accepts both ad_works.jpg and ad_works2.jpg, since which ad comes first is
        // not fixed.
        assertTrue(Stage.banner(tab).matches(".*/files/ad_works2?\\.jpg"));
        ((ViewGroup) tab.findViewById(R.id.daimajia_slider_viewpager)).getChildAt(0).performClick();
        // Tapping the first slide started a WebViewActivity_ with its ad's link, one of the two
        // the pattern below accepts.
        Intent web = started(main);
        assertEquals(WebViewActivity_.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").matches("http://m.nailshop.example/mobile/ad/(new-season|members)"));
    }

    @Test
    public void aWorkOpensItsPageOrItsDetail() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        View tab = Stage.tab(main, "作品");
        ListView list = (ListView) tab.findViewById(R.id.xlistView);
        // Loading every page first puts the later works, such as 手部护理 and 夏日活动, in the adapter for
        // clickWork.
        loadAll(list);
        // This work carries a link, so its tap opens the web page instead of the detail screen.
        clickWork(list, "夏日活动");
        Intent web = started(main);
        assertEquals("http://m.nailshop.example/mobile/activity/summer", web.getStringExtra("url"));

        // A plain work fetches its detail first and hands the response to the detail screen; 手部护理
        // is work 5.
        clickWork(list, "手部护理");
        Intent detail = started(main);
        assertEquals(ProductionDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, ((GetWorkDetailResponse) detail.getSerializableExtra("workDetailResponse")).getWork_id());

        YsmjServer.stop();
        try {
            // With the server down, the detail fetch fails and a toast reports it.
            clickWork(list, "手部护理");
            toast("获取作品详情失败,请稍候再试");
        } finally {
            YsmjServer.start();
        }

        // at the end of the list, past the seventh row, the top icon shows and leads back up
        final View top = tab.findViewById(R.id.icon_top);
        waitShown(top);
        top.performClick();
        Stage.waitFor(() -> top.getVisibility() == View.GONE);
        // Tapping the icon scrolls back to the first row and hides the icon.
        assertEquals(0, list.getFirstVisiblePosition());
        // Scrolling to row 7 brings the icon back; a tap on the title also scrolls back up.
        list.setSelection(7);
        waitShown(top);
        click(tab, R.id.tv_opush_title);
        Stage.waitFor(() -> top.getVisibility() == View.GONE);
        assertEquals(0, list.getFirstVisiblePosition());
    }

    @Test
    public void theDetailShowsTheWork() throws Exception {
        // Work 1 is 法式简约, as its booking extras in a later test show.
        ProductionDetailActivity_ detail = detail(1);
        List<String> texts = Stage.texts(detail.getWindow().getDecorView());
        // Every text shown for work 1: description, both prices, tags, manicurist, the first three
        // shops with the 更多 link, the two comments, and the comment, praise and favourite counts.
        for (String text : new String[] {"经典法式白边, 百搭日常", "原价:168", "会员特价:128", "简约", "裸色", "美甲师Amy",
                "美丽小屋 人民广场店", "美丽小屋 静安店", "美丽小屋 徐汇店", "更多", "小丽", "好好看!", "欢迎到店体验",
                "评论(2)", "赞(12)", "收藏(1)", "分享"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
        // Only three shops show at first; the fourth appears after 更多 is tapped.
        assertFalse(texts.contains("美丽小屋 浦东店"));
        click(detail.getWindow().getDecorView(), R.id.tv_shop_more);
        assertTrue(Stage.texts(detail.getWindow().getDecorView()).contains("美丽小屋 浦东店"));
        // A second tap folds the shop list again and sets the label back to 更多.
        click(detail.getWindow().getDecorView(), R.id.tv_shop_more);
        assertEquals("更多", ((TextView) detail.findViewById(R.id.tv_shop_more)).getText().toString());

        // Built without the workDetailResponse extra, the screen shows a toast and closes itself.
        ProductionDetailActivity_ none = Robolectric.buildActivity(ProductionDetailActivity_.class).setup().get();
        toast("非法访问页面");
        assertTrue(none.isFinishing());
    }

    @Test
    public void praiseCountsOnceAndAsksForALoginFirst() throws Exception {
        ProductionDetailActivity_ detail = detail(1);
        View screen = detail.getWindow().getDecorView();
        // A guest who taps praise is sent to the login screen first.
        click(screen, R.id.tv_zan_action);
        Intent login = started(detail);
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        // Logging in, then delivering the login screen's result with request code 998, lets the
        // detail screen send the praise the guest asked for.
        Stage.login("13800000001");
        ((ShadowActivity) Shadow.extract(detail)).receiveResult(login, 998, null);
        toast("点赞成功");
        // The count goes from 12 to 13 on screen and on the server.
        assertEquals("赞(13)", Stage.text(detail.getWindow().getDecorView(), R.id.tv_zan_action));
        assertEquals(13, server.work(1).getIntValue("praise"));
        click(screen, R.id.tv_zan_action);
        // A second praise by the same user is refused, and the server count stays at 13.
        toast("已经赞过了");
        assertEquals(13, server.work(1).getIntValue("praise"));
    }

    @Test
    public void favouriteAndUnfavourite() throws Exception {
        // Logging in before the screen opens sends the favourite straight to the server.
        Stage.login("13800000001");
        ProductionDetailActivity_ detail = detail(1);
        click(detail.getWindow().getDecorView(), R.id.tv_is_favorited);
        toast("收藏成功");
        // Favouriting raises the count from 1 to 2 and selects the view; the second tap undoes
        // both.
        assertEquals("收藏(2)", Stage.text(detail.getWindow().getDecorView(), R.id.tv_is_favorited));
        assertTrue(detail.findViewById(R.id.tv_is_favorited).isSelected());
        click(detail.getWindow().getDecorView(), R.id.tv_is_favorited);
        toast("取消收藏成功");
        assertEquals("收藏(1)", Stage.text(detail.getWindow().getDecorView(), R.id.tv_is_favorited));
        assertFalse(detail.findViewById(R.id.tv_is_favorited).isSelected());
    }

    @Test
    public void aShareIsCounted() throws Exception {
        Stage.login("13800000001");
        ProductionDetailActivity_ detail = detail(1);
        // Item 2 is the share dialog's third entry. Choosing it counts one share, from 0 to 1, on
        // screen and on the server.
        click(detail.getWindow().getDecorView(), R.id.tv_work_share_action);
        ((ShadowAlertDialog) Shadow.extract(ShadowAlertDialog.getLatestAlertDialog())).clickOnItem(2);
        toast("分享成功");
        assertEquals("分享(1)", Stage.text(detail.getWindow().getDecorView(), R.id.tv_work_share_action));
        assertEquals(1, server.work(1).getIntValue("share"));
    }

    @Test
    public void commentAndReply() throws Exception {
        Stage.login("13800000001");
        Stage.avatar();
        ProductionDetailActivity_ detail = detail(1);
        View screen = detail.getWindow().getDecorView();
        click(screen, R.id.iv_comment_action);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_comment_body).getVisibility());
        // Back closes the open comment box first and leaves the screen open.
        detail.onBackPressed();
        assertEquals(View.GONE, detail.findViewById(R.id.rl_comment_body).getVisibility());
        assertFalse(detail.isFinishing());

        click(screen, R.id.iv_comment_action);
        // Blank input counts as empty, so two spaces get the empty-comment toast.
        type(screen, R.id.et_comment_body, "  ");
        click(screen, R.id.btn_submit);
        toast("请输入评论内容");
        type(screen, R.id.et_comment_body, "真漂亮");
        click(screen, R.id.btn_submit);
        toast("评论成功");
        // The count goes from 2 to 3, and the new comment shows in the list.
        assertEquals("评论(3)", Stage.text(detail.getWindow().getDecorView(), R.id.iv_comment_action));
        assertTrue(Stage.texts(screen).contains("真漂亮"));

        ListView discusses = (ListView) detail.findViewById(R.id.lv_discuss);
        // Replying to the first comment nests the reply under it on the server, giving it two
        // replies. The comment count stays at 3.
        discusses.getChildAt(0).findViewById(R.id.iv_sub_discuss_action).performClick();
        type(screen, R.id.et_comment_body, "同意");
        click(screen, R.id.btn_submit);
        toast("评论成功");
        assertEquals(2, server.work(1).getJSONArray("discuss").getJSONObject(0).getJSONArray("discuss").size());
        assertEquals("评论(3)", Stage.text(detail.getWindow().getDecorView(), R.id.iv_comment_action));
        // the row of this user's comment, reused for a commenter without an avatar, drops the photo
        assertFalse(Stage.showsPhoto(Stage.reuse(discusses, 2, R.id.iv_user_head_pic_url, 0)));
    }

    @Test
    public void aShopOnTheDetailOpensTheBooking() throws Exception {
        Stage.login("13800000001");
        ProductionDetailActivity_ detail = detail(1);
        // The second shop bar is 美丽小屋 静安店, shop 2. Its dialog's shop button starts
        // ShopBookingActivity_ with the shop and the work as extras.
        click(detail.getWindow().getDecorView(), R.id.rl_shop_bar_2);
        click(Stage.dialog(), R.id.btn_shop_yy);
        Intent booking = started(detail);
        assertEquals(ShopBookingActivity_.class.getName(), booking.getComponent().getClassName());
        assertEquals(2, booking.getLongExtra("shop_id", 0));
        assertEquals("美丽小屋 静安店", booking.getStringExtra("shop_name"));
        assertEquals(1, booking.getLongExtra("work_id", 0));
        assertEquals("法式简约", booking.getStringExtra("work_name"));
        // The first bar is shop 1; its dialog's visiting button starts VisitingBookingActivity_.
        click(detail.getWindow().getDecorView(), R.id.rl_shop_bar);
        click(Stage.dialog(), R.id.btn_visiting_yy);
        Intent visit = started(detail);
        assertEquals(VisitingBookingActivity_.class.getName(), visit.getComponent().getClassName());
        assertEquals(1, visit.getLongExtra("shop_id", 0));
    }

    @Test
    public void aPublicCommenterOpensTheirProfile() throws Exception {
        ProductionDetailActivity_ detail = detail(1);
        ListView discusses = (ListView) detail.findViewById(R.id.lv_discuss);
        // The second commenter's page is not public, so only a toast shows.
        discusses.getChildAt(1).findViewById(R.id.tv_user_name).performClick();
        toast("哎呀!!该用户没有公开访问");
        // The first commenter, 小丽, is user 3, and tapping the name opens the user centre with type
        // 2.
        discusses.getChildAt(0).findViewById(R.id.tv_user_name).performClick();
        Intent profile = started(detail);
        assertEquals(UserCenterActivity_.class.getName(), profile.getComponent().getClassName());
        assertEquals(2, profile.getIntExtra("type", 0));
        assertEquals(3, profile.getLongExtra("user_id", 0));
        assertEquals("小丽", profile.getStringExtra("nick_name"));
    }

    @Test
    public void aManicuristPublishesAWork() throws Exception {
        MainActivity_ asGuest = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // A guest and the first account get no add button. Only the second account, logged in
        // before its activity is built, sees it.
        assertEquals(View.GONE, Stage.tab(asGuest, "作品").findViewById(R.id.btn_add_opush).getVisibility());
        Stage.login("13800000001");
        MainActivity_ asUser = Robolectric.buildActivity(MainActivity_.class).setup().get();
        assertEquals(View.GONE, Stage.tab(asUser, "作品").findViewById(R.id.btn_add_opush).getVisibility());
        Stage.login("13800000002");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        View tab = Stage.tab(main, "作品");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.btn_add_opush).getVisibility());
        click(tab, R.id.btn_add_opush);

        // Stage.open builds the activity that the add button started.
        AddProductionActivity_ add = Stage.open(started(main));
        View screen = add.getWindow().getDecorView();
        click(screen, R.id.btn_add_work);
        toast("请添加作品图片");
        // Filling the first photo slot reveals the second one.
        cropPhoto(add, R.id.iv_photo_1);
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_photo_2).getVisibility());
        cropPhoto(add, R.id.iv_photo_2);
        // A slot's tag holds its photo's file path. Deleting through the popup empties the tag and
        // removes the file.
        String second = (String) add.findViewById(R.id.iv_photo_2).getTag();
        click(screen, R.id.iv_photo_2);
        click(Stage.popup().getContentView(), R.id.btn_del);
        assertEquals("", add.findViewById(R.id.iv_photo_2).getTag());
        assertFalse(new File(second).exists());

        // Publishing checks, in order, photo, tags, name, description and price. Each tap shows
        // the toast for the first one still missing.
        click(screen, R.id.btn_add_work);
        toast("请添加标签");
        click(screen, R.id.ib_add_tags);
        final View tags = Stage.popup().getContentView();
        // Once the tag groups load, checking the box tagged 102 in the first group selects 日韩.
        // Finishing sets the button's label to 修改 and lists the tag.
        Stage.waitFor(() -> tags.findViewById(R.id.flow_1) != null);
        ((CheckBox) tags.findViewById(R.id.flow_1).findViewWithTag("102")).setChecked(true);
        click(tags, R.id.btn_select_finish);
        assertEquals("修改", ((TextView) add.findViewById(R.id.ib_add_tags)).getText().toString());
        assertTrue(Stage.texts(add.findViewById(R.id.fl_show_tags)).contains("日韩"));

        click(screen, R.id.btn_add_work);
        toast("请输入作品名称");
        type(screen, R.id.et_work_name, "星空渐变");
        click(screen, R.id.btn_add_work);
        toast("请输入作品描述");
        type(screen, R.id.et_work_content, "深蓝渐变加亮片");
        click(screen, R.id.btn_add_work);
        toast("请输入作品价格");
        // A lone dot fills the price field but is no number, so it gets the invalid-price toast,
        // not the empty one.
        type(screen, R.id.et_work_price, ".");
        click(screen, R.id.btn_add_work);
        toast("请输入正确的作品价格");
        type(screen, R.id.et_work_price, "199");
        click(screen, R.id.btn_add_work);
        // Success closes the screen. A fresh main activity then lists the new work first, ahead of
        // 浓密美睫.
        toast("发布成功");
        assertTrue(add.isFinishing());

        MainActivity_ after = Robolectric.buildActivity(MainActivity_.class).setup().get();
        Stage.showsWorks((ListView) Stage.tab(after, "作品").findViewById(R.id.xlistView), "星空渐变", "浓密美睫");
    }

    /** Opens the detail of a work as the works list does, with what the server says of it. */
    private ProductionDetailActivity_ detail(long workId) throws Exception {
        // Fetches work_id from the getWorkDetail API and passes the parsed response under
        // workDetailResponse, the extra the detail screen reads and aWorkOpensItsPageOrItsDetail
        // checks.
        GetWorkDetailResponse response = Stage.fetch(YsmjApi.getWorkDetail, GetWorkDetailResponse.class, "work_id", workId);
        Intent intent = ProductionDetailActivity_.intent(RuntimeEnvironment.getApplication())
                .extra("workDetailResponse", response).get();
        return Robolectric.buildActivity(ProductionDetailActivity_.class, intent).setup().get();
    }

    /** Takes a photo for the slot through the photo popup: the crop app writes the file it is given. */
    private void cropPhoto(Activity add, int slot) throws Exception {
        // Tapping the slot opens the photo popup, whose select button starts an activity carrying
        // an output Uri.
        click(add.getWindow().getDecorView(), slot);
        click(Stage.popup().getContentView(), R.id.btn_select_photo);
        Intent crop = started(add);
        Uri photo = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is written before the result is delivered, so the photo exists when the screen
        // handles RESULT_OK.
        Stage.writePhoto(photo);
        ((ShadowActivity) Shadow.extract(add)).receiveResult(crop, Activity.RESULT_OK, null);
        // On success, the slot's tag equals the photo's path.
        assertEquals(photo.getPath(), add.findViewById(slot).getTag());
    }

    /** Loads the works page by page, until the server says the last page came. */
    private void loadAll(ListView list) throws Exception {
        // Pages hold two works each: 2, 4, 6, then 7. The fourth page holds only 法式简约.
        Stage.showsWorks(list, "浓密美睫", "裸色渐变");
        Stage.loadMore(list);
        Stage.showsWorks(list, "浓密美睫", "裸色渐变", "手部护理", "夏日活动");
        Stage.loadMore(list);
        Stage.showsWorks(list, "浓密美睫", "裸色渐变", "手部护理", "夏日活动", "自然款美睫", "樱花彩绘");
        Stage.loadMore(list);
        Stage.showsWorks(list, "浓密美睫", "裸色渐变", "手部护理", "夏日活动", "自然款美睫", "樱花彩绘", "法式简约");
    }

    /**
     * Clicks the first adapter row holding a Work with this name, skipping null rows. If the name
     * is absent it clicks nothing and does not fail, so the caller's next assertion catches that.
     */
    private void clickWork(ListView list, String name) throws Exception {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null && name.equals(((com.quamelia.ysmj.mobile.module.opus.entitys.Work) item).getWork_name())) {
                // Clicks by adapter position with no view, which fires the list's item click
                // listener.
                list.performItemClick(null, i, 0);
                return;
            }
        }
    }

    private void waitShown(final View view) throws Exception {
        Stage.waitFor(() -> view.getVisibility() == View.VISIBLE);
    }
}
