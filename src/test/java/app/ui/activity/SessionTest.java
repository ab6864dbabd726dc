/*
 * Covers the session: start-up sign-in from the saved login, login and register checks, password
 * reset and change, logout, kick-out, websocket state, push id binding, skill authorisation and
 * the SSO client. Accounts, SMS codes, tokens and sockets are set up and inspected through
 * StandIns.deviceCloud, with speakerCloud and ssoServer for the other services. Most tests start
 * from a new phone number so records never clash, and the private helpers reach the login or
 * settings screen and repeat a form with one bad field until its toast appears.
 */
package app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.TextView;

import com.brarevo.http.entity.LoginRequest;
import com.brarevo.ws.entity.TransmissionStateMessage;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.auth.AuthUtil;
import app.listener.SsoResponseCallback;
import app.login.LoginCache;
import app.login.SsoClient;
import host.AppRunner;
import host.Host;
import rsd.ui.App;
import standin.DeviceCloud;
import standin.SpeakerCloud;
import standin.StandIns;

/** Start-up, login, register, passwords, logout, kick-out, live state, push binding, skills, SSO. */
@RunWith(AppRunner.class)
public class SessionTest {

    @Rule
    public final Host host = new Host();
    /**
     * The same device cloud for every test; unique phone numbers keep their records apart.
     */
    private final DeviceCloud cloud = StandIns.deviceCloud;

    @Test
    public void startSignsInAgainFromTheSavedLogin() {
        String phone = Host.newPhone();
        cloud.addAccount(phone, "secret1", "小明");
        // The saved login makes FirstActivity sign in by itself.
        LoginCache.saveLoginRequest(host.app, new LoginRequest(phone, "secret1"));
        host.launch(FirstActivity.class);
        host.until("the sign-in", 3000, App.instance::isLoggedIn);
        // Right after the sign-in FirstActivity is still on top; the main screen follows.
        assertTrue(host.top() instanceof FirstActivity);
        host.until("the main screen", 5000, () -> host.top() instanceof CenterActivity);
        host.pump(300);
        // After a short pump FirstActivity is no longer among the app's activities.
        assertNull(App.instance.findActivity(FirstActivity.class));
        // Both sessions map back to this phone: the device cloud token and the one the speaker
        // cloud issued.
        assertEquals(phone, cloud.phoneOf(App.instance.getToken()));
        assertEquals(phone, StandIns.speakerCloud.phoneOf(App.instance.iflyosToken));
        assertEquals("小明", ((TextView) host.view("tv_userName")).getText().toString());
    }

    @Test
    public void startWithoutOrWithARejectedSavedLoginShowsLogin() {
        host.launch(FirstActivity.class);
        host.until("the login screen", 8000, () -> host.top() instanceof LoginActivity);
        assertFalse(App.instance.isLoggedIn());
        // Two backs clear the stack before launching again.
        host.back();
        host.back();

        String phone = Host.newPhone();
        cloud.addAccount(phone, "secret1", "小明");
        LoginCache.saveLoginRequest(host.app, new LoginRequest(phone, "wrong1"));
        host.launch(FirstActivity.class);
        host.until("the login screen", 8000, () -> host.top() instanceof LoginActivity
                && LoginCache.loadLoginRequest(host.app) == null);
        assertFalse(App.instance.isLoggedIn());
    }

    @Test
    public void loginOpensTheMainScreenAndSavesTheLogin() {
        String phone = Host.newPhone();
        cloud.addAccount(phone, "secret1", "小明");
        // The bound speaker's id is SPEAKER_PREFIX plus the phone without its first three digits,
        // so the speaker cloud can tie it to this account.
        cloud.bind(phone, SpeakerCloud.SPEAKER_PREFIX + phone.substring(3), true);
        toLogin();
        host.type("user_name", phone);
        host.type("pwd", "secret1");
        host.click("login_button");
        host.until("the main screen", 8000, () -> host.top() instanceof CenterActivity && App.instance.isLoggedIn());
        assertEquals("小明", ((TextView) host.view("tv_userName")).getText().toString());
        assertEquals(phone, LoginCache.loadLoginRequest(host.app).loginname);
        // the speaker SDK lists this account's speaker with the token it was handed
        host.until("the speaker", 5000, () -> App.instance.getSelectedDevice() != null);
        // neither the password nor the session's tokens are written to the system log
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // String.valueOf covers log items whose message is null.
            String msg = String.valueOf(item.msg);
            assertFalse(msg, msg.contains("secret1") || msg.contains(App.instance.getToken())
                    || msg.contains(App.instance.iflyosToken));
        }
    }

    @Test
    public void leavingTheLaunchScreenStopsItsSignIn() {
        String phone = Host.newPhone();
        cloud.addAccount(phone, "secret1", "小明");
        LoginCache.saveLoginRequest(host.app, new LoginRequest(phone, "secret1"));
        // The launch screen is created and destroyed at once; after 3 s no sign-in has happened
        // and no activity is on top.
        Robolectric.buildActivity(FirstActivity.class).setup().pause().stop().destroy();
        host.pump(3000);
        assertFalse(App.instance.isLoggedIn());
        assertNull(host.top());
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheServersError() {
        String phone = Host.newPhone();
        cloud.addAccount(phone, "secret1", "小明");
        toLogin();
        login("", "secret1", "请输入手机号");
        login("1234567", "secret1", "手机号格式不正确");
        login(phone, "", "请输入密码");
        // Passwords of 5 and 21 characters are both refused, so only 6 to 20 pass.
        login(phone, "12345", "密码长度为6到20位");
        login(phone, "123456789012345678901", "密码长度为6到20位");
        // The last two cases get their errors from the server, not from the form.
        login(phone, "secret2", "帐号密码不匹配");
        login("19999999999", "secret1", "用户不存在");
        assertTrue(host.top() instanceof LoginActivity);
        assertFalse(App.instance.isLoggedIn());
    }

    @Test
    public void registerWithAnSmsCodeThenLogIn() {
        String phone = Host.newPhone();
        toLogin();
        host.click("register");
        host.type("nick_name", "小芳");
        host.type("phone", phone);
        host.click("get_code");
        // Kind 1 is the code asked for by registration; the password reset below uses kind 2.
        host.until("the code sent", 5000, () -> cloud.lastCode(phone, 1) != null);
        host.until("the countdown", 3000, () -> host.shows("秒后重新获取"));
        host.type("pwd", "secret1");
        host.type("pwd_confirm", "secret1");
        host.type("code", cloud.lastCode(phone, 1));
        host.click("register");
        host.until("the login screen", 5000, () -> host.top() instanceof LoginActivity);
        // The login screen comes back with the new number already filled in.
        assertEquals(phone, ((TextView) host.view("user_name")).getText().toString());
        assertEquals("小芳", cloud.account(phone).realname);
        assertEquals("secret1", cloud.account(phone).password);
    }

    @Test
    public void registerRefusesATakenNumberAndBadFields() {
        String taken = Host.newPhone();
        cloud.addAccount(taken, "secret1", "小明");
        toLogin();
        host.click("register");
        host.type("phone", taken);
        host.click("get_code");
        // A taken number is refused before any code is sent.
        host.until("the refusal", 5000, () -> "该手机号已注册".equals(toast()));
        assertNull(cloud.lastCode(taken, 1));

        String phone = Host.newPhone();
        register("", phone, "secret1", "secret1", "123456", "请输入姓名");
        register("  ", phone, "secret1", "secret1", "123456", "姓名不能只包含空格");
        register("小芳", "2345", "secret1", "secret1", "123456", "手机号格式不正确");
        register("小芳", phone, "secret1", "secret2", "123456", "两次输入的密码不一致");
        register("小芳", phone, "secret1", "secret1", "", "请输入验证码");
        register("小芳", phone, "secret1", "secret1", "000000", "验证码错误");
        // None of the failed attempts created the account.
        assertNull(cloud.account(phone));
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() {
        String phone = Host.newPhone();
        cloud.addAccount(phone, "secret1", "小明");
        toLogin();
        host.click("forget_pwd");
        host.type("et_forgetpwd_phone", Host.newPhone());
        host.click("tv_forgetpwd_next");
        // An unregistered number is refused before the new-password screen opens.
        host.until("the refusal", 5000, () -> String.valueOf(toast()).contains("未注册"));
        host.type("et_forgetpwd_phone", phone);
        host.click("tv_forgetpwd_next");
        host.until("the new-password screen", 5000, () -> host.top() instanceof ModifyPwdActivity);
        host.click("get_code");
        host.until("the code sent", 5000, () -> cloud.lastCode(phone, 2) != null);
        host.type("pwd", "secret2");
        host.type("pwd_confirm", "secret2");
        host.type("code", cloud.lastCode(phone, 2));
        host.click("reset_pwd");
        host.until("the login screen", 5000, () -> host.top() instanceof LoginActivity);
        assertEquals(phone, ((TextView) host.view("user_name")).getText().toString());

        // The old password no longer works; the new one does.
        login(phone, "secret1", "帐号密码不匹配");
        host.type("pwd", "secret2");
        host.click("login_button");
        host.until("the main screen", 8000, () -> host.top() instanceof CenterActivity && App.instance.isLoggedIn());
    }

    @Test
    public void changedPasswordFromSettingsOpensLogin() {
        String phone = Host.newPhone();
        host.signIn(phone, "secret1");
        toSettings();
        host.clickText("修改密码");
        host.type("old_pwd", "wrong1");
        host.type("new_pwd", "secret2");
        host.type("pwd_confirm", "secret2");
        host.click("reset_pwd_submit");
        host.until("the refusal", 5000, () -> "帐号密码不匹配".equals(toast()));
        // Only the old password is retyped; the new ones stay from the refused attempt.
        host.type("old_pwd", "secret1");
        host.click("reset_pwd_submit");
        host.until("the login screen", 5000, () -> host.top() instanceof LoginActivity);
        assertEquals(phone, ((TextView) host.view("user_name")).getText().toString());
        assertEquals("secret2", cloud.account(phone).password);
    }

    @Test
    public void logoutFromSettingsOrAboutEndsTheSession() {
        String phone = Host.newPhone();
        host.signIn(phone, "secret1");
        toSettings();
        host.click("btn_logout");
        assertTrue(host.screen(), host.top() instanceof LoginActivity);
        assertFalse(App.instance.isLoggedIn());
        assertNull(LoginCache.loadLoginRequest(host.app));
        // Logout also closes the websocket; the wait ends when the cloud counts no open socket for
        // the phone.
        host.until("the socket closed", 5000, () -> cloud.openSockets(phone) == 0);

        host.signIn(phone, "secret1");
        toSettings();
        host.clickText("关于");
        host.click("logout_btn");
        // Logging out from about leaves the settings screen on top, not login, yet the session and
        // saved login are gone.
        assertTrue(host.screen(), host.top() instanceof MySettingActivity);
        assertFalse(App.instance.isLoggedIn());
        assertNull(LoginCache.loadLoginRequest(host.app));
        host.back();
        host.back();
        // With the saved login cleared, a fresh start shows the login screen.
        host.launch(FirstActivity.class);
        host.until("the login screen", 8000, () -> host.top() instanceof LoginActivity);
    }

    @Test
    public void kickOutShowsTheRepeatLoginDialog() {
        String phone = Host.newPhone();
        host.signIn(phone, "secret1");
        // Revoked tokens make the next request from the my tab fail, which opens the repeat-login
        // dialog.
        cloud.revokeTokens(phone);
        host.clickText("我的");
        host.until("the repeat-login dialog", 5000, () -> host.shows("访问过期,重新登录"));
        assertFalse(App.instance.isLoggedIn());
        host.clickText("重新登录");
        assertTrue(host.screen(), host.top() instanceof LoginActivity);
        host.type("user_name", phone);
        host.type("pwd", "secret1");
        host.click("login_button");
        host.until("the main screen", 8000, () -> host.top() instanceof CenterActivity && App.instance.isLoggedIn());

        cloud.revokeTokens(phone);
        host.clickText("我的");
        host.until("the repeat-login dialog", 5000, () -> host.shows("访问过期,重新登录"));
        // The same dialog also leads to the forgotten-password screen.
        host.clickText("找回密码");
        assertTrue(host.screen(), host.top() instanceof ForgetPwdActivity);
    }

    @Test
    public void liveStateArrivesOverTheWebsocket() {
        String phone = Host.newPhone();
        cloud.addAccount(phone, "secret1", "小明");
        // slot is the bound device, whose feedId keys the pushed state.
        DeviceCloud.Device slot = cloud.bind(phone, "ATARW1A2" + phone.substring(3), true);
        host.signIn(phone, "secret1");
        // The socket is signed in once and already pinging before state is awaited.
        host.until("the socket signed in and pinging", 5000,
                () -> cloud.openSockets(phone) == 1 && cloud.pings(phone) > 0);
        List<TransmissionStateMessage> heard = new CopyOnWriteArrayList<>();
        App.instance.addTransmissionListener(heard::add);
        // The first state must have arrived so the report below is seen as a change.
        host.until("the first state", 5000, () -> App.instance.getStreamInfo(slot.feedId, "plugseat1") != null);
        cloud.report(slot.feedId, "plugseat1", "1");
        host.until("the pushed state", 5000, () -> !heard.isEmpty());
        assertEquals("1", App.instance.getStreamInfo(slot.feedId, "plugseat1").streamValue);
        // The first message heard carries the same feed id.
        assertEquals(slot.feedId, heard.get(0).data.device.feed_id);
    }

    @Test
    public void pushClientIdIsBoundToTheAccount() {
        String phone = Host.newPhone();
        host.signIn(phone, "secret1");
        // The push client id saved in shared preferences is expected as the account's openid.
        String clientId = host.app.getSharedPreferences("igexin_push", 0).getString("clientid", null);
        host.until("the client id bound", 5000, () -> cloud.account(phone).openid != null);
        assertEquals(clientId, cloud.account(phone).openid);
    }

    @Test
    public void skillIsAuthorisedAtSignInAndRemembered() throws Exception {
        // AuthUtil outlives each test's application: a run that an earlier test left unanswered
        // would still count as in flight.
        Field running = AuthUtil.class.getDeclaredField("authSubscription");
        running.setAccessible(true);
        // Clearing the field lets this sign-in start its own authorisation run.
        running.set(AuthUtil.getInstance(), null);
        String phone = Host.newPhone();
        host.signIn(phone, "secret1");
        // Success is recorded as the phone under authRsdPhone in the default preferences.
        host.until("the skill authorised", 5000, () -> phone.equals(
                PreferenceManager.getDefaultSharedPreferences(host.app).getString("authRsdPhone", null)));
        assertTrue(StandIns.speakerCloud.skillAuthorized(phone, 144));
    }

    @Test
    public void ssoClientSignsInWithAnSmsCodeAndAToken() throws Exception {
        String mobile = Host.newPhone();
        SsoClient sso = SsoClient.getInstance();
        List<Object> answers = new CopyOnWriteArrayList<>();
        // Each answer, success or failure, adds one entry, so the list size shows how many calls
        // have answered.
        SsoResponseCallback callback = new SsoResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                answers.add(result);
            }

            @Override
            public void onFail(String error) {
                answers.add(error);
            }
        };
        sso.sendMobileCode(mobile, callback);
        host.until("the code sent", 5000, () -> answers.size() == 1);
        sso.loginByVerifyCode(mobile, "000000", true, callback);
        host.until("the refusal", 5000, () -> answers.size() == 2);
        // A wrong code still arrives through onSuccess, with status 0.
        assertEquals(0, ((JSONObject) answers.get(1)).getInt("status"));
        sso.loginByVerifyCode(mobile, StandIns.ssoServer.lastCode(mobile), true, callback);
        host.until("the sign-in", 5000, () -> answers.size() == 3);
        JSONObject data = ((JSONObject) answers.get(2)).getJSONObject("data");
        // The user id in the sign-in data must match the one the SSO server holds for the number.
        assertEquals((long) StandIns.ssoServer.userId(mobile), data.getLong("userid"));
        sso.loginByToken(data.getString("userid"), data.getString("token"), callback);
        host.until("the token sign-in", 5000, () -> answers.size() == 4);
        // Signing in with the returned id and token gives status 1.
        assertEquals(1, ((JSONObject) answers.get(3)).getInt("status"));
    }

    private void toLogin() {
        host.launch(FirstActivity.class);
        host.until("the login screen", 8000, () -> host.top() instanceof LoginActivity);
    }

    private void toSettings() {
        host.clickText("我的");
        host.click("tv_setting");
    }

    private String toast() {
        // Null when no toast has been shown.
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    private void login(String phone, String password, String error) {
        // Clearing toasts first keeps an earlier identical toast from passing the wait; with none,
        // String.valueOf gives "null".
        ShadowToast.reset();
        host.type("user_name", phone);
        host.type("pwd", password);
        host.click("login_button");
        host.until(error, 5000, () -> String.valueOf(toast()).contains(error));
    }

    private void register(String name, String phone, String pwd, String confirm, String code, String error) {
        // All fields are retyped each time, so every call tests exactly one bad value.
        ShadowToast.reset();
        host.type("nick_name", name);
        host.type("phone", phone);
        host.type("pwd", pwd);
        host.type("pwd_confirm", confirm);
        host.type("code", code);
        host.click("register");
        host.until(error, 5000, () -> String.valueOf(toast()).contains(error));
    }
}
