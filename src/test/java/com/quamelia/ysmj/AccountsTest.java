package com.quamelia.ysmj;

import static com.quamelia.ysmj.Stage.click;
import static com.quamelia.ysmj.Stage.finished;
import static com.quamelia.ysmj.Stage.started;
import static com.quamelia.ysmj.Stage.toast;
import static com.quamelia.ysmj.Stage.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.quamelia.ysmj.mobile.App;
import com.quamelia.ysmj.mobile.module.main.activitys.MainActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.ForgetPasswordActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.ForgetPasswordSecondActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.LoginActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.RegisterActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.RegisterSecoundActivity_;
import com.quamelia.ysmj.mobile.module.user.activitys.RegisterThirdActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.YsmjServer;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private YsmjServer server;

    @Before
    public void setUp() throws Exception {
        server = Stage.server();
    }

    @Test
    public void logInChecksTheFieldsAndThePassword() throws Exception {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        View screen = login.getWindow().getDecorView();
        click(screen, R.id.btn_login);
        toast("请您输入您的手机号");
        type(screen, R.id.et_mobile, "13800000001");
        click(screen, R.id.btn_login);
        toast("请输入您的密码");
        type(screen, R.id.et_password, "wrong");
        click(screen, R.id.btn_login);
        toast("登录失败");
        assertNull(App.getInstance().getLoginResponse());

        type(screen, R.id.et_password, "123456");
        click(screen, R.id.btn_login);
        assertEquals(998, finished(login));
        assertEquals(1, App.getInstance().getLoginResponse().getUser_id());
        assertNotNull(App.getInstance().getToken());
        assertEquals("com.quamelia.ysmj.loginAction", broadcast("loginResult").getAction());
    }

    @Test
    public void theLoginScreenCanBeLeft() throws Exception {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.btn_wx_login);
        toast("功能待开发");
        click(login.getWindow().getDecorView(), R.id.left_btn);
        assertEquals(995, finished(login));

        LoginActivity_ again = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        click(again.getWindow().getDecorView(), R.id.btn_no_login);
        assertEquals(Activity.RESULT_CANCELED, finished(again));
    }

    @Test
    public void registerInThreeScreensLogsTheUserIn() throws Exception {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.right_btn);
        Intent toRegister = started(login);
        RegisterActivity_ register = Stage.open(toRegister);
        View screen = register.getWindow().getDecorView();
        type(screen, R.id.et_mobile, "1390000");
        click(screen, R.id.btn_get_code);
        toast("请您输入正确的手机号码");
        type(screen, R.id.et_mobile, "13900000009");
        click(screen, R.id.btn_get_code);
        Intent toCode = started(register);
        assertEquals("13900000009", toCode.getStringExtra("mobile"));
        String code = server.vcode("13900000009");
        assertNotNull(code);

        RegisterSecoundActivity_ second = Stage.open(toCode);
        screen = second.getWindow().getDecorView();
        assertFalse(screen.findViewById(R.id.btn_reg_next).isEnabled());
        type(screen, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(screen, R.id.btn_reg_next);
        toast("验证码错误");
        type(screen, R.id.et_code, code);
        click(screen, R.id.btn_reg_next);
        Intent toPassword = started(second);
        assertEquals(code, toPassword.getStringExtra("v_code"));

        RegisterThirdActivity_ third = Stage.open(toPassword);
        screen = third.getWindow().getDecorView();
        click(screen, R.id.btn_finish);
        toast("请设置密码");
        type(screen, R.id.et_password, "secret");
        click(screen, R.id.btn_finish);
        toast("请填写昵称");
        type(screen, R.id.et_nick, "新人");
        click(screen, R.id.btn_finish);
        assertEquals(996, finished(third));
        assertEquals("新人", App.getInstance().getLoginResponse().getNick_name());

        ((ShadowActivity) Shadow.extract(second)).receiveResult(toPassword, 996, null);
        assertEquals(996, finished(second));
        ((ShadowActivity) Shadow.extract(register)).receiveResult(toCode, 996, null);
        assertEquals(996, finished(register));
        ((ShadowActivity) Shadow.extract(login)).receiveResult(toRegister, 996, null);
        toast("登录成功");
        assertEquals(998, finished(login));
        assertEquals("com.quamelia.ysmj.loginAction", broadcast("loginResult").getAction());
    }

    @Test
    public void aForgottenPasswordIsResetWithACode() throws Exception {
        final ForgetPasswordActivity_ forget = Robolectric.buildActivity(ForgetPasswordActivity_.class).setup().get();
        View screen = forget.getWindow().getDecorView();
        click(screen, R.id.tv_get_code);
        toast("手机号不能为空");
        type(screen, R.id.et_mobile, "123");
        click(screen, R.id.tv_get_code);
        toast("请输入正确的手机号");
        type(screen, R.id.et_mobile, "13800000001");
        click(screen, R.id.tv_get_code);
        final TextView getCode = (TextView) screen.findViewById(R.id.tv_get_code);
        Stage.waitFor(() -> getCode.getText().toString().startsWith("重新获取("));
        // once the countdown has ended, the code can be asked for again, and a new countdown starts
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("重新获取", getCode.getText().toString());
        getCode.performClick();
        Stage.waitFor(() -> getCode.getText().toString().startsWith("重新获取("));
        String code = server.vcode("13800000001");

        click(screen, R.id.btn_login);
        toast("验证码不能为空");
        type(screen, R.id.et_password, code);
        click(screen, R.id.btn_login);
        Intent toReset = started(forget);
        assertEquals(code, toReset.getStringExtra("code"));

        Intent wrong = new Intent(toReset).putExtra("code", code.equals("000000") ? "111111" : "000000");
        ForgetPasswordSecondActivity_ refused = Stage.open(wrong);
        type(refused.getWindow().getDecorView(), R.id.et_new_password, "newpass");
        click(refused.getWindow().getDecorView(), R.id.btn_ok);
        toast("您输入的验证码不正确，请核对短信息后重新输入");

        ForgetPasswordSecondActivity_ reset = Stage.open(toReset);
        click(reset.getWindow().getDecorView(), R.id.btn_ok);
        toast("请您输入新的密码");
        type(reset.getWindow().getDecorView(), R.id.et_new_password, "newpass");
        click(reset.getWindow().getDecorView(), R.id.btn_ok);
        toast("密码重设成功");
        assertEquals(997, finished(reset));
        assertEquals("newpass", server.user(1).getString("password"));
        ((ShadowActivity) Shadow.extract(forget)).receiveResult(toReset, 997, null);
        assertEquals(997, finished(forget));
    }

    @Test
    public void theSettingsChangeTheNicknameAndPasswordAndLogOut() throws Exception {
        Stage.login("13800000001");
        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        final TextView nick = (TextView) Stage.tab(main, "我的").findViewById(R.id.tv_nick_name);
        Stage.waitFor(() -> "小美".equals(nick.getText().toString()));

        settings(main, R.id.tv_modify_info);
        type(Stage.dialog(), R.id.et_nick_name, "小美美");
        click(Stage.dialog(), R.id.btn_dialog_ok);
        toast("修改成功");
        assertEquals("小美美", nick.getText().toString());
        assertEquals("小美美", server.user(1).getString("nick_name"));

        settings(main, R.id.tv_modify_password);
        click(Stage.dialog(), R.id.btn_dialog_ok);
        toast("密码不能为空");
        type(Stage.dialog(), R.id.et_new_password, "654321");
        click(Stage.dialog(), R.id.btn_dialog_ok);
        toast("修改成功");
        assertEquals("654321", server.user(1).getString("password"));

        settings(main, R.id.tv_logout);
        click(Stage.dialog(), R.id.btn_dialog_ok);
        assertNull(App.getInstance().getLoginResponse());
        Stage.waitFor(() -> "匿名用户".equals(nick.getText().toString()));
    }

    @Test
    public void theNicknameChangesWhenTheProfileDidNotLoad() throws Exception {
        Stage.login("13800000001");
        MainActivity_ main;
        YsmjServer.stop();
        try {
            main = Robolectric.buildActivity(MainActivity_.class).setup().get();
            Stage.tab(main, "我的");
            // tasks run one after another, so once this one has run the profile request has failed
            AsyncTask<Void, Void, Void> after = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    return null;
                }
            }.execute();
            Stage.waitFor(() -> after.getStatus() == AsyncTask.Status.FINISHED);
        } finally {
            YsmjServer.start();
        }
        settings(main, R.id.tv_modify_info);
        type(Stage.dialog(), R.id.et_nick_name, "小美美");
        click(Stage.dialog(), R.id.btn_dialog_ok);
        toast("修改成功");
        assertEquals("小美美", Stage.text(main.getWindow().getDecorView(), R.id.tv_nick_name));
    }

    @Test
    public void aTokenTheServerForgotLogsTheUserOut() throws Exception {
        Stage.login("13800000001");
        server.reset();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        final TextView nick = (TextView) Stage.tab(main, "我的").findViewById(R.id.tv_nick_name);
        Stage.waitFor(() -> App.getInstance().getLoginResponse() == null);
        assertNotNull(broadcast("logoutResult"));
        Stage.waitFor(() -> "匿名用户".equals(nick.getText().toString()));
    }

    private void settings(MainActivity_ main, int item) {
        click(main.getWindow().getDecorView(), R.id.rl_setting_btn);
        assertTrue(main.settingPopupWindow.isShowing());
        click(main.settingPopupWindow.getContentView(), item);
    }

    /** The broadcast that carried this flag set. */
    private Intent broadcast(String flag) {
        return Stage.broadcast(intent -> intent.getBooleanExtra(flag, false));
    }
}
