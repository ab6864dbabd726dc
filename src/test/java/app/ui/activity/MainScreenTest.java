/*
 * Drives the signed-in main screen end to end against the device, speaker and outlet clouds
 * reached through StandIns, with Host for clicks, waits and lookups by view id name. Each test
 * binds its devices to a fresh phone number before signing in, so the first load already holds
 * them. host.until polls because cloud answers arrive asynchronously. The qualifiers fix a
 * 360x640dp xhdpi screen, so measured sizes are the same on every run.
 */
package app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brirebex.smarthome.base.ui.widget.IndicatorLinLayout;
import com.iflytek.home.sdk.webview.WebViewWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import app.device2.DeviceType2;
import app.storage.units.DpUtils;
import host.AppRunner;
import host.Host;
import rsd.ui.App;
import rsd.ui.R;
import rsd.ui.activity.brivovik.BrivovikSlotActivity;
import rsd.ui.activity.device.RsdSlotActivity;
import rsd.ui.device.DeviceDetailFragment;
import rsd.view.MyViewPager;
import standin.DeviceCloud;
import standin.OutletCloud;
import standin.StandIns;

/** The main screen: its tabs, the home and my tabs, the speaker pages, skills and the outlets. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {

    @Rule
    public final Host host = new Host();
    /**
     * A new number per test instance keeps each test's account and devices apart from the others'.
     */
    private final String phone = Host.newPhone();
    /**
     * The number without its first three characters becomes the middle of every device uuid that
     * bind makes.
     */
    private final String serial = phone.substring(3);

    /**
     * The uuid is prefix + serial + name length, so two devices with the same prefix need names of
     * different lengths. A four-character and a five-character name give uuids ending in 4 and 5;
     * equal lengths would give the same uuid.
     */
    private DeviceCloud.Device bind(String prefix, String name, boolean online) {
        DeviceCloud.Device d = StandIns.deviceCloud.bind(phone, prefix + serial + name.length(), online);
        d.name = name;
        return d;
    }

    @Test
    public void tabsSwitchWithTheirLookAndSignInLoadsUserDevicesAndSpeakers() {
        bind("ATARW1A2", "客厅插座", true);
        bind("ATARWBA3", "卧室音箱", true);
        host.signIn(phone, "pw123456");
        String[] tabs = {"lly_find", "lly_home", "lly_skill", "lly_my"};
        String[] pages = {"fragment_find", "fragment_home", "fragment_skill", "fragment_my"};
        int theme = ContextCompat.getColor(host.app, R.color.themeColor);
        // Tabs are clicked from last to first, so the first click already moves the selection.
        // Each pass checks that exactly one tab is selected and that only its page is visible.
        for (int i = tabs.length - 1; i >= 0; i--) {
            host.click(tabs[i]);
            for (int j = 0; j < tabs.length; j++) {
                assertEquals(i == j, host.view(tabs[j]).isSelected());
                assertEquals(i == j, host.view(pages[j]).getVisibility() == View.VISIBLE);
            }
        }
        // The loop ends on the first tab, so its label has the theme colour and the last tab's
        // label does not.
        assertEquals(theme, ((TextView) host.view("tv_find")).getCurrentTextColor());
        assertTrue(theme != ((TextView) host.view("tv_my")).getCurrentTextColor());
        host.click("lly_home");
        // The socket is looked for on the home tab and the speaker on the my tab.
        host.until("the socket on the home tab", 5000, () -> host.shows("客厅插座"));
        host.click("lly_my");
        host.until("the speaker's page", 5000, () -> host.shows("卧室音箱"));
        // The my tab names the user with the phone's characters from index 7 on.
        assertTrue(host.shows("用户" + phone.substring(7)));
    }

    @Test
    public void homeTabShowsSocketsWithTheirStateRefreshesAndOpensTheirScreens() {
        DeviceCloud.Device socket = bind("ATARW1A2", "客厅插座", true);
        bind("ATARWBA3", "卧室音箱", true);
        DeviceCloud.Device wallSwitch = bind(DeviceType2.ATARS1Aa.prefix, "单火开关", true);
        host.signIn(phone, "pw123456");
        // a single-fire switch is known by the prefix of its uuid, so its state is fetched too
        host.until("the bind list", 5000, () -> App.instance.getStreamFeedIds() != null);
        assertTrue(App.instance.getStreamFeedIds().contains(wallSwitch.feedId));
        host.click("lly_home");
        // The socket's first state must reach the app's stream cache before the report below, so a
        // later "1" can only come from that report.
        host.until("the socket's state", 5000, () -> host.shows("客厅插座") && "2".equals(plug(socket)));
        assertFalse(host.shows("卧室音箱"));
        // The report must reach the app without any refresh, and plug then reads it.
        StandIns.deviceCloud.report(socket.feedId, "plugseat1", "1");
        host.until("the pushed state", 5000, () -> "1".equals(plug(socket)));
        host.clickText("客厅插座");
        assertTrue(host.top() instanceof RsdSlotActivity);
        assertTrue(host.shows(host.app.getString(R.string.tip_open)));
        host.back();
        // This socket is bound after sign-in and is offline, so it appears only after the
        // pull-to-refresh. Its five-character name keeps its uuid apart from the first socket's.
        bind("ATARW1A2", "书房小插座", false);
        host.pull("srl_home");
        host.until("the socket bound meanwhile", 5000, () -> host.shows("书房小插座"));
        host.click("v_addDevice");
        assertTrue(host.top() instanceof RsdDeviceAddListActivity);
        host.back();
        host.click("iv_carousel");
        assertTrue(host.top() instanceof ProductPresentationActivity);
    }

    @Test
    public void homeTabWithOnlySpeakersOffersTheAddRow() {
        bind("ATARWBA3", "卧室音箱", true);
        host.signIn(phone, "pw123456");
        host.click("lly_home");
        // With only a speaker bound, the home list still holds the add row, and the speaker stays
        // off the home tab.
        host.until("the add row", 5000, () -> host.view("rv_home").findViewById(R.id.bg_item_home) != null);
        assertFalse(host.shows("卧室音箱"));
        host.click("bg_item_home");
        assertTrue(host.top() instanceof RsdDeviceAddListActivity);
    }

    @Test
    public void myTabShowsTheUserAPagePerSpeakerAndItsEntries() {
        DeviceCloud.Device bedroom = bind("ATARWBA3", "卧室音箱", true);
        bind("ATARWBA3", "厨房小音箱", false);
        bind("ATARW1A2", "客厅插座", true);
        host.signIn(phone, "pw123456");
        host.click("lly_my");
        MyViewPager pager = host.view("mvp_pages");
        // The order of the two speaker pages isn't fixed, so the check asks only that exactly one
        // of the first two pages shows the bedroom speaker. The third page is the add page.
        host.until("two speaker pages and the add page", 5000, () -> pager.getAdapter().getCount() == 3
                && page(pager, 0).contains("卧室音箱") != page(pager, 1).contains("卧室音箱"));
        ViewGroup indicator = host.view("il_pageIndicator");
        assertEquals(3, indicator.getChildCount());
        // kitchen is the index of the offline speaker's page, and 1 - kitchen is the other one.
        int kitchen = page(pager, 0).contains("厨房小音箱") ? 0 : 1;
        assertTrue(page(pager, kitchen).contains(host.app.getString(R.string.offline)));
        assertTrue(page(pager, 1 - kitchen).contains(host.app.getString(R.string.online)));
        // Paging to the add page must move the indicator's selection from the first dot to the
        // third. pump lets the page change settle.
        pager.setCurrentItem(2);
        host.pump(300);
        assertTrue(indicator.getChildAt(2).isSelected() && !indicator.getChildAt(0).isSelected());
        // an indicator row declared without its drawables shows 12dp dots
        IndicatorLinLayout plain = new IndicatorLinLayout(host.top());
        plain.setIndicatorCount(2);
        plain.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 12dp is 24px at xhdpi, the density fixed by the qualifiers.
        assertEquals(DpUtils.dpToPx(host.app, 12), plain.getChildAt(1).getMeasuredHeight());

        // a speaker page that Android recreates (on rotation) shows its speaker again
        ((CenterActivity) host.top()).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DeviceDetailFragment.newInstance(bedroom.uuid, ""), "page").commitNow();
        // recreate rebuilds the activity. The fragment found again by its tag must still show the
        // speaker it was created for.
        Fragment recreated = ((CenterActivity) host.recreate()).getSupportFragmentManager().findFragmentByTag("page");
        assertTrue(Host.texts(recreated.getView()).contains("卧室音箱"));
        host.click("lly_my");
        // The add page's button opens the reset guide.
        host.click("addSpeakerBtn");
        assertTrue(host.top() instanceof XiaoFeiResetGuideActivity);
        host.back();
        String[] entries = {"iv_userIcon", "tv_setting", "ll_addPhoneNumber", "ll_addXiaofeiNumber"};
        Class<?>[] screens = {RsdUserInfoActivity.class, MySettingActivity.class, PhoneBookActivity.class,
                ThridLoginAcitivy.class};
        // Each entry must open the screen at the same index. back returns to the main screen
        // before the next click.
        for (int i = 0; i < entries.length; i++) {
            host.click(entries[i]);
            assertEquals(screens[i], host.top().getClass());
            host.back();
        }
    }

    @Test
    public void speakerPageButtonsDoWhatTheirLabelsSay() {
        DeviceCloud.Device speaker = bind("ATARWBA3", "卧室音箱", true);
        host.signIn(phone, "pw123456");
        host.click("lly_my");
        host.until("the speaker's page", 5000, () -> host.shows("卧室音箱"));
        String[] entries = {"ctrlnaviTxtv", "gqnaviTxtv", "blenaviTxtv", "updatefwTxtv"};
        Class<?>[] screens = {XiaoFeiInfraredActivity.class, XiaoFeiClockActivity.class,
                XiaoFeiBleSetActivity.class, XiaoFeiFirmwareUpdateActivity.class};
        for (int i = 0; i < entries.length; i++) {
            host.click(entries[i]);
            assertEquals(screens[i], host.top().getClass());
            host.back();
        }
        host.clickText("设备信息");
        // The device info screen shows the uuid and the online label.
        assertTrue(host.shows(speaker.uuid) && host.shows("在线"));
        host.back();
        host.clickText("修改名称");
        host.type("editText", "书房音箱");
        host.clickText(host.app.getString(R.string.text_ok));
        host.until("the new name", 5000, () -> host.shows("书房音箱"));
        // The new name must reach the cloud record, not just the screen.
        assertEquals("书房音箱", speaker.name);
        host.clickText("恢复出厂");
        host.clickText("确定");
        // Confirming a factory reset sends this command to the speaker.
        host.until("the reset command", 5000, () -> speaker.commands.contains("steam_dev_recover="));
        host.clickText("解除绑定");
        host.clickText("取消");
        // Cancelling the unbind dialog leaves the owner unchanged.
        assertEquals(phone, speaker.owner);
        host.clickText("解除绑定");
        host.clickText("确定");
        host.until("the speaker's page gone", 5000, () -> !host.shows("书房音箱"));
        // Confirming clears the owner in the device cloud and the speaker in the speaker cloud,
        // and the page goes away.
        assertNull(speaker.owner);
        assertTrue(StandIns.speakerCloud.speakers(phone).isEmpty());
    }

    @Test
    public void speakerActionsOnAnOfflineSpeakerSayWhyTheyFail() {
        DeviceCloud.Device speaker = bind("ATARWBA3", "卧室音箱", false);
        host.signIn(phone, "pw123456");
        host.click("lly_my");
        host.until("the speaker's page", 5000, () -> host.shows(host.app.getString(R.string.offline)));
        host.clickText("设备信息");
        assertTrue(host.shows("不在线"));
        host.back();
        host.clickText("恢复出厂");
        host.clickText("确定");
        // An offline speaker refuses the reset with a toast, and no command reaches the cloud.
        host.until("the refusal", 5000, () -> host.screen().contains("last toast: 设备不在线"));
        assertTrue(speaker.commands.isEmpty());
        host.clickText("修改名称");
        host.clickText(host.app.getString(R.string.text_ok));
        // Renaming with the field left empty shows the empty-text hint instead of sending.
        assertTrue(host.shows(host.app.getString(R.string.text_no_empty)));
    }

    @Test
    public void skillsTabLoadsTheSkillsPageAndOpensThePagesItAsksFor() {
        host.signIn(phone, "pw123456");
        host.click("lly_skill");
        WebView web = host.view("wv_skill");
        String url = shadowOf(web).getLastLoadedUrl();
        // The skills page URL is built on the speaker cloud's base URL.
        assertTrue(url, url.startsWith(StandIns.speakerCloud.url()) && url.endsWith("sdk/pages/skills"));
        View progress = host.view("pb_skill");
        // At progress 40 the bar shows; at 100 it is hidden.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());
        // The page asks through the JavaScript bridge's openNewPage for this URL, and the app must
        // open it in its own web screen.
        String page = StandIns.speakerCloud.url() + "/sdk/pages/skill-detail";
        ((WebViewWrapper.Bridge) shadowOf(web).getJavascriptInterface(WebViewWrapper.BRIDGE_NAME))
                .callHandler("openNewPage", "{\"url\":\"" + page + "\"}", null);
        host.pump(300);
        assertTrue(host.top() instanceof XiaoFeiWebActivity);
        assertEquals(page, shadowOf((WebView) host.view("wv_xiaofei_page")).getLastLoadedUrl());
    }

    @Test
    public void thirdPartyAccountBindsAndItsTokenLoadsTheOutletsAtTheNextSignIn() {
        // The outlet account's id is the phone number with a prefix. bindOutletAccount gets a code
        // for it.
        String outlets = "hyt" + phone;
        StandIns.outletCloud.addDevice(outlets, "outlet", "o" + phone, "阳台插座", "阳台", true);
        host.signIn(phone, "pw123456");
        bindOutletAccount(outlets);
        // Binding stores the account on the outlet cloud and a token in this phone's tokenData on
        // the device cloud, which the later sign-in relies on.
        assertTrue(StandIns.outletCloud.account(outlets).boundAccount != null);
        assertTrue(StandIns.deviceCloud.account(phone).tokenData.contains("hyt_token"));
        host.back();
        assertTrue(host.shows("已绑定"));
        host.back();
        host.click("lly_home");
        host.until("the outlet on the home tab", 5000, () -> host.shows("阳台插座"));
        host.click("lly_my");
        host.click("tv_setting");
        // Logging out clears the auth code. The outlet must come back after signing in through the
        // login form, from the token kept in the cloud.
        host.click("btn_logout");
        assertFalse(App.instance.hasAuthCode());
        host.type("user_name", phone);
        host.type("pwd", "pw123456");
        host.click("login_button");
        // The full login runs through several requests, hence the longer wait.
        host.until("the main screen again", 15000, () -> host.top() instanceof CenterActivity && App.instance.isLoggedIn());
        host.click("lly_home");
        host.until("the outlet after signing in again", 5000, () -> host.shows("阳台插座"));
        host.click("lly_my");
        host.click("ll_addXiaofeiNumber");
        host.clickText("宏益通账号");
        // Confirming unbinds: the outlet account loses its binding, the auth code is cleared and
        // the outlet leaves the home tab.
        host.clickText(host.app.getString(R.string.dialog_positive_button_title));
        host.until("the row unbound", 5000, () -> host.shows("未绑定"));
        assertNull(StandIns.outletCloud.account(outlets).boundAccount);
        assertFalse(App.instance.hasAuthCode());
        host.back();
        host.click("lly_home");
        assertFalse(host.shows("阳台插座"));
    }

    @Test
    public void aRefusedOrInvalidAuthorisationShowsTheFailurePage() {
        host.signIn(phone, "pw123456");
        host.click("lly_my");
        host.click("ll_addXiaofeiNumber");
        host.clickText("宏益通账号");
        // A redirect without a code goes straight to the failure page, with no wait.
        redirect("http://www.baidu.com/?state=16");
        assertTrue(shadowOf((WebView) host.view("web_view")).getLastLoadedUrl().endsWith("oauth_fail.html"));
        host.back();
        host.clickText("宏益通账号");
        // A code the outlet cloud never issued fails only after the exchange answers, hence the
        // wait.
        redirect("http://www.baidu.com/?code=not-issued&state=16");
        host.until("the failure page", 5000,
                () -> shadowOf((WebView) host.view("web_view")).getLastLoadedUrl().endsWith("oauth_fail.html"));
        // Neither failure leaves an auth code or a token behind.
        assertFalse(App.instance.hasAuthCode());
        assertNull(StandIns.deviceCloud.account(phone).tokenData);
    }

    @Test
    public void outletScreenSwitchesTheOutletAndReadsItsStateBack() {
        String outlets = "hyt" + phone;
        // Two outlets: this one online, the second offline.
        OutletCloud.Device outlet = StandIns.outletCloud.addDevice(outlets, "outlet", "o" + phone, "阳台插座", "阳台", true);
        StandIns.outletCloud.addDevice(outlets, "outlet", "p" + phone, "车库插座", "车库", false);
        host.signIn(phone, "pw123456");
        bindOutletAccount(outlets);
        host.back();
        host.back();
        host.click("lly_home");
        host.until("the outlets", 5000, () -> host.shows("阳台插座") && host.shows("车库插座"));
        host.clickText("阳台插座");
        assertTrue(host.top() instanceof BrivovikSlotActivity);
        // The outlet starts switched off.
        assertTrue(host.shows(host.app.getString(R.string.tip_close)));
        host.click("brivovik_switch_image");
        host.until("the outlet on", 5000, () -> host.shows(host.app.getString(R.string.tip_open)));
        // The switch reaches the outlet cloud as state 1.
        assertEquals(1, outlet.switchState);
        host.back();
        host.pull("srl_home");
        host.pump(500);
        host.clickText("阳台插座");
        // After a refresh, the screen opens with the state read back from the cloud.
        assertTrue(host.shows(host.app.getString(R.string.tip_open)));
        host.back();
        host.clickText("车库插座");
        host.click("brivovik_switch_image");
        // The offline outlet refuses the switch with a toast and stays off.
        host.until("the refusal", 5000, () -> host.screen().contains("last toast: 设备离线"));
        assertTrue(host.shows(host.app.getString(R.string.tip_close)));
    }

    /** From the main screen: my tab, third-party account, the OAuth page, which redirects with a code. */
    private void bindOutletAccount(String outlets) {
        // Expects the main screen, a signed-in user and an unbound account. It leaves the success
        // page on top, so callers step back twice to reach the main screen.
        host.click("lly_my");
        host.click("ll_addXiaofeiNumber");
        assertTrue(host.shows("未绑定"));
        host.clickText("宏益通账号");
        assertTrue(host.top() instanceof BrivovikWebLoginViewActivity);
        // The code comes from the outlet cloud, so the exchange that follows succeeds.
        redirect("http://www.baidu.com/?code=" + StandIns.outletCloud.issueCode(outlets) + "&state=16");
        host.until("the success page", 5000,
                () -> shadowOf((WebView) host.view("web_view")).getLastLoadedUrl().endsWith("oauth_success.html"));
    }

    /** The OAuth page of the outlet cloud redirects the app's WebView. */
    private void redirect(String url) {
        WebView web = host.view("web_view");
        // The app must take over the redirect rather than let the WebView load it. pump then runs
        // the work this starts.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        host.pump(100);
    }

    private static String plug(DeviceCloud.Device socket) {
        // Reads the socket's plugseat1 value from the app's stream cache; null until the app holds
        // one.
        App.StreamInfo info = App.instance.getStreamInfo(socket.feedId, "plugseat1");
        return info == null ? null : info.streamValue;
    }

    private static String page(MyViewPager pager, int index) {
        // A page the pager hasn't created yet has no view and reads as an empty string, so callers
        // wait until both pages show.
        View v = ((Fragment) ((MyViewPager.MyPagerAdapter) pager.getAdapter()).getItem(index)).getView();
        return v == null ? "" : String.join("\n", Host.texts(v));
    }
}
