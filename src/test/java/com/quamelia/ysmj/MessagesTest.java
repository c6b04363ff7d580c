/*
 * Drives the app's push message handling under Robolectric. Each test logs in one user against the
 * server returned by Stage.server. It then delivers pass-through messages through the push
 * receiver's broadcast and checks what LitePal stored, which notifications were posted, which
 * broadcasts were sent and what the screens show. push, feedback and tap build the broadcasts and
 * the notification taps; started, sent and notifications read Robolectric's shadows of the
 * application and the notification manager. Every delivery is followed by Stage.waitFor, so the
 * receiver's background work and main-looper tasks finish before anything is asserted.
 */
package com.quamelia.ysmj;

import static com.quamelia.ysmj.Stage.click;
import static com.quamelia.ysmj.Stage.started;
import static com.quamelia.ysmj.Stage.toast;
import static com.quamelia.ysmj.Stage.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quamelia.ysmj.mobile.module.main.activitys.MainActivity_;
import com.quamelia.ysmj.mobile.module.main.activitys.WebViewActivity_;
import com.quamelia.ysmj.mobile.module.opus.activitys.ProductionDetailActivity_;
import com.quamelia.ysmj.mobile.module.opus.response.GetWorkDetailResponse;
import com.quamelia.ysmj.mobile.module.user.activitys.MessageActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.MyConsumptionActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.OrderConfirmActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.UserChatMainActivity_;
import com.quamelia.ysmj.mobile.module.user.entitys.XgMessage;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import so.laji.android.core.BaseConfigure;
import stubserver.YsmjServer;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * The Robolectric application, used both to send broadcasts into the app and to reach its
     * shadows.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can read what the app posted to the server, such as the outgoing chat message
     * checked in aChatShowsItsHistorySendsAndReceives.
     */
    private YsmjServer server;

    @Before
    public void setUp() throws Exception {
        // Reset runs before the login, so seeded users and messages are the same for every test
        // whatever an earlier test changed.
        server = Stage.server();
        // The first test expects a saved chat's to_user_id to be 1, so this account logs in as
        // user 1 and is the receiver of every pushed chat.
        Stage.login("13800000001");
    }

    @After
    public void tearDown() {
        // The debug flag is global, and theRegistrationCallbacksReportInDebugBuilds turns it on,
        // so it is cleared after each test whichever test ran.
        BaseConfigure.setDebug(false);
    }

    @Test
    public void pushedMessagesAreSavedOrNotified() throws Exception {
        // A chat push is stored as a type 2 row from sender 3 to the logged-in user and is
        // announced by two broadcasts, one for the chat list and one on the login action.
        push(chat(3, "小丽", "在吗"));
        List<XgMessage> saved = DataSupport.where("type = ?", "2").find(XgMessage.class);
        assertEquals(1, saved.size());
        assertEquals(3, saved.get(0).getFrom_user_id());
        assertEquals(1, saved.get(0).getTo_user_id());
        assertTrue(sent("com.quamelia.ysmj.activity.UPDATE_CHAT_LISTVIEW"));
        assertTrue(sent("com.quamelia.ysmj.loginAction"));

        // A system push with a work forward is stored unread as type 1 and is also posted as a
        // notification whose title comes from the payload.
        push(new JSONObject().fluentPut("forward", "work_detail").fluentPut("action", "activity").fluentPut("work_id", "2")
                .fluentPut("title", "新作品").fluentPut("content", "樱花彩绘上新了").fluentPut("time", "2026-12-01 10:00:00"));
        assertEquals(1, DataSupport.where("type = ? and read_flag = 0", "1").find(XgMessage.class).size());
        assertEquals("新作品", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        // A payment push adds a second notification but no stored row, so the count of type 1 rows
        // stays at one.
        push(new JSONObject().fluentPut("forward", "pay_order").fluentPut("action", "activity").fluentPut("title", "待支付订单")
                .fluentPut("content", "请支付").fluentPut("subject", "金卡").fluentPut("total_fee", "500.00"));
        assertEquals(2, notifications().size());
        assertEquals(1, DataSupport.where("type = ?", "1").find(XgMessage.class).size());
    }

    @Test
    public void aTappedNotificationOpensItsScreen() throws Exception {
        // Each tap posts a fresh system message and fires its notification's content intent; the
        // started intent names the screen chosen by the action and forward pair.
        assertEquals(MyConsumptionActivity_.class.getName(), tap("activity", "consume_list").getComponent().getClassName());
        Intent detail = tap("activity", "work_detail");
        assertEquals(ProductionDetailActivity_.class.getName(), detail.getComponent().getClassName());
        // tap always puts work_id 2 in the payload, so the detail screen receives a response
        // object carrying that id.
        assertEquals(2, ((GetWorkDetailResponse) detail.getSerializableExtra("workDetailResponse")).getWork_id());
        // an order notification turns a running MainActivity, and the one it starts, to finished appointments
        MainActivity_ running = Robolectric.buildActivity(MainActivity_.class).setup().get();
        Intent orders = tap("activity", "order_list_2");
        assertEquals(MainActivity_.class.getName(), orders.getComponent().getClassName());
        assertTrue(sent("com.quamelia.ysmj.loginAction"));
        // Both the activity already running before the tap and the one built from the tapped
        // intent are polled until their finished-appointments radio button exists and is checked.
        for (MainActivity_ main : new MainActivity_[] {running, Stage.<MainActivity_>open(orders)}) {
            Stage.waitFor(() -> main.findViewById(R.id.rb_yy_finish) != null
                    && ((RadioButton) main.findViewById(R.id.rb_yy_finish)).isChecked());
        }
        // The payment tap passes the pushed total_fee as the price and builds a pay info string
        // that quotes it.
        Intent pay = tap("activity", "pay_order");
        assertEquals(OrderConfirmActivity_.class.getName(), pay.getComponent().getClassName());
        assertEquals("500.00", pay.getStringExtra("price"));
        assertTrue(pay.getStringExtra("payInfoString").contains("total_fee=\"500.00\""));
        // With action url, the forward value is the address itself, and it reaches the web screen
        // as its url extra.
        Intent web = tap("url", "http://m.nailshop.example/mobile/news");
        assertEquals(WebViewActivity_.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.nailshop.example/mobile/news", web.getStringExtra("url"));
    }

    @Test
    public void theInboxListsSystemMessagesAndOneRowForEachPartner() throws Exception {
        // One system message and three chats from two senders; the last sender's payload also
        // carries a head picture uploaded by Stage.avatar.
        push(new JSONObject().fluentPut("forward", "consume_list").fluentPut("action", "activity").fluentPut("title", "消费提醒")
                .fluentPut("content", "您消费了128元").fluentPut("time", "2026-12-01 10:00:00"));
        push(chat(3, "小丽", "在吗"));
        push(chat(3, "小丽", "明天有空吗"));
        push(chat(2, "美甲师Amy", "预约已确认").fluentPut("user_head_pic_url", Stage.avatar()));
        MessageActivity_ inbox = Robolectric.buildActivity(MessageActivity_.class).setup().get();
        View screen = inbox.getWindow().getDecorView();
        // The inbox opens on the system page, and opening it marks every type 1 message read,
        // which is polled in the database.
        Stage.waitFor(() -> Stage.texts(screen).contains("您消费了128元"));
        Stage.waitFor(() -> DataSupport.where("type = ? and read_flag = 0", "1").find(XgMessage.class).isEmpty());

        click(screen, R.id.rb_user_message);
        Stage.waitFor(() -> Stage.texts(screen).contains("预约已确认"));
        // the second page lists one row for each partner who wrote
        ViewGroup pages = (ViewGroup) screen.findViewById(R.id.vPager);
        // The pager can hold several pages whose lists fill asynchronously, so the largest adapter
        // count is taken; two senders give two rows even though one wrote twice.
        int rows = 0;
        for (int i = 0; i < pages.getChildCount(); i++) {
            ListView list = (ListView) pages.getChildAt(i).findViewById(R.id.lv_message);
            rows = Math.max(rows, list.getAdapter().getCount());
        }
        assertEquals(2, rows);
        assertTrue(Stage.texts(screen).contains("美甲师Amy") && Stage.texts(screen).contains("小丽"));
        // the row of a sender with a head picture, reused for one without, drops the photo
        ListView partners = (ListView) pages.getChildAt(1).findViewById(R.id.lv_message);
        // The test does not fix the row order, so the index of the sender with a picture is read
        // from the first item's title and the other index is 1 minus it, giving 0 and 1 or 1 and
        // 0.
        int withPicture = "美甲师Amy".equals(((XgMessage) partners.getAdapter().getItem(0)).getTitle()) ? 0 : 1;
        // reuse waits until the picture row shows the 400 pixel photo, then rebinds that same row
        // to the sender without one, after which no photo may remain.
        assertFalse(Stage.showsPhoto(Stage.reuse(partners, withPicture, R.id.iv_user_header, 1 - withPicture)));
    }

    @Test
    public void aChatShowsItsHistorySendsAndReceives() throws Exception {
        push(chat(3, "小丽", "在吗"));
        // Opening the chat with sender 3 lists its one stored message and leaves no unread rows at
        // all.
        Intent intent = UserChatMainActivity_.intent(app).extra("user_id", 3L).extra("nick_name", "小丽").get();
        UserChatMainActivity_ chat = Robolectric.buildActivity(UserChatMainActivity_.class, intent).setup().get();
        ListView messages = (ListView) chat.findViewById(R.id.messageListview);
        Stage.waitFor(() -> messages.getAdapter().getCount() == 1);
        assertEquals(0, DataSupport.where("read_flag = 0").find(XgMessage.class).size());

        // Sending stores an outgoing row from user 1 and posts it to the server, whose first
        // recorded message must carry the receiver and the typed text.
        type(chat.getWindow().getDecorView(), R.id.messageEditText, "在的");
        click(chat.getWindow().getDecorView(), R.id.sendButton);
        Stage.waitFor(() -> DataSupport.where("from_user_id = ?", "1").find(XgMessage.class).size() == 1);
        JSONObject sent = server.messages().get(0);
        assertEquals(3, sent.getLongValue("to_user_id"));
        assertEquals("在的", sent.getString("content"));

        // A reply pushed while the chat is open is appended, giving three rows, and the list
        // scrolls until position 2, the last, is visible.
        push(chat(3, "小丽", "好的"));
        Stage.waitFor(() -> messages.getAdapter().getCount() == 3);
        Stage.waitFor(() -> messages.getLastVisiblePosition() == 2);
    }

    @Test
    public void theUnreadCountShowsOnTheTabAndTheDot() throws Exception {
        // One unread chat shows both the dot and a count of 1 on the user tab.
        push(chat(3, "小丽", "在吗"));
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        View tab = Stage.tab(main, "我的");
        Stage.waitFor(() -> main.findViewById(R.id.iv_read_flag).getVisibility() == View.VISIBLE);
        Stage.waitFor(() -> "1".equals(((TextView) tab.findViewById(R.id.tv_new_msg_count)).getText().toString()));

        // Opening the chat marks the message read, so a MainActivity created afterwards hides the
        // dot.
        Intent intent = UserChatMainActivity_.intent(app).extra("user_id", 3L).extra("nick_name", "小丽").get();
        Robolectric.buildActivity(UserChatMainActivity_.class, intent).setup();
        Stage.waitFor(() -> DataSupport.where("read_flag = 0").find(XgMessage.class).isEmpty());
        MainActivity_ later = Robolectric.buildActivity(MainActivity_.class).setup().get();
        Stage.waitFor(() -> later.findViewById(R.id.iv_read_flag).getVisibility() == View.GONE);
    }

    @Test
    public void theRegistrationCallbacksReportInDebugBuilds() throws Exception {
        // Feedback toasts appear only with the debug flag on. Each waits for its exact text before
        // the next broadcast, because only the latest toast is compared.
        BaseConfigure.setDebug(true);
        feedback(new Intent().putExtra("type", XGPushBaseReceiver.TYPE_UNREGISTER));
        toast("反注册成功");
        feedback(new Intent().putExtra("type", XGPushBaseReceiver.TYPE_SET_TAG).putExtra("tag", "vip"));
        toast("\"vip\"设置成功");
        feedback(new Intent().putExtra("type", XGPushBaseReceiver.TYPE_DELETE_TAG).putExtra("tag", "vip").putExtra("error_code", 3));
        toast("\"vip\"删除失败,错误码：3");
        // Starting MainActivity leads to a registration toast, which is matched by its ending
        // only.
        Robolectric.buildActivity(MainActivity_.class).setup();
        Stage.waitFor(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).endsWith("注册成功"));
    }

    /**
     * Builds a chat payload whose title is the sender's name. The minute of its time is the
     * content's length, so a two-character content gives 10:02:00 and contents of different
     * lengths get different times.
     */
    private JSONObject chat(long from, String name, String content) {
        return new JSONObject().fluentPut("forward", "chat_detail").fluentPut("user_id", from).fluentPut("nick_name", name)
                .fluentPut("title", name).fluentPut("content", content).fluentPut("time", "2026-12-01 10:0" + content.length() + ":00");
    }

    /** Delivers a pass-through message as the push service would. */
    private void push(JSONObject customContent) throws Exception {
        // setPackage keeps the broadcast to the app's own receivers, and the payload travels as a
        // JSON string under custom_content, the extra the receiver reads.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra("custom_content", customContent.toJSONString()));
        // A condition that is already true still idles the main looper once more, which lets the
        // receiver's posted work run before the caller asserts.
        Stage.waitFor(() -> true);
    }

    private void feedback(Intent intent) throws Exception {
        // The caller's extras (type, tag, error_code) ride on the feedback action, and the same
        // short settle follows.
        app.sendBroadcast(intent.setAction(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app.getPackageName()));
        Stage.waitFor(() -> true);
    }

    /** Posts a system message with this action and forward, and taps its notification. */
    private Intent tap(String action, String forward) throws Exception {
        // Every payload carries work_id, subject and total_fee whatever the forward, so one helper
        // serves every screen; the content repeats the forward.
        push(new JSONObject().fluentPut("forward", forward).fluentPut("action", action).fluentPut("work_id", "2")
                .fluentPut("title", "通知").fluentPut("content", forward).fluentPut("subject", "金卡").fluentPut("total_fee", "500.00"));
        if ("pay_order".equals(forward)) {
            // a payment message is posted as a notification only
            assertEquals(0, DataSupport.where("forward = ?", forward).find(XgMessage.class).size());
        }
        // The newest notification is the last in the manager's list, and sending its pending
        // intent starts the activity that started() then collects.
        List<Notification> shown = notifications();
        shown.get(shown.size() - 1).contentIntent.send();
        return started();
    }

    private Intent started() throws Exception {
        // The intent comes from the application's shadow because the pending intent is sent
        // outside any test activity. The one-element array carries out the intent that
        // getNextStartedActivity removed from its queue.
        ShadowApplication application = Shadow.extract(app);
        Intent[] next = new Intent[1];
        Stage.waitFor(() -> (next[0] = application.getNextStartedActivity()) != null);
        return next[0];
    }

    private boolean sent(String action) {
        // Searches every broadcast recorded since the test began, so an earlier matching broadcast
        // also counts.
        return Stage.broadcast(intent -> action.equals(intent.getAction())) != null;
    }

    private List<Notification> notifications() {
        // The shadow notification manager keeps every posted notification, so later ones append
        // rather than replace.
        ShadowNotificationManager manager = Shadow.extract(app.getSystemService(Context.NOTIFICATION_SERVICE));
        return manager.getAllNotifications();
    }
}
