/*
 * Drives the app under Robolectric against in-process device and speaker clouds to check a
 * speaker's Bluetooth, DLNA and firmware screens and its alarm list. Each test binds one or two
 * speakers to the test's phone number and signs in on the my tab. It then uses open to tap an
 * entry on the matching speaker page. Writes from the app land in the device's streams and
 * commands maps, while cloud.report pushes changes from the speaker's side back to the screen.
 * Refusals are provoked by an offline speaker, by rebinding the speaker to another phone, or by
 * setting a gatewayError that a finally block puts back to 0.
 */
package app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Switch;

import com.contrarywind.view.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import host.AppRunner;
import host.Host;
import rsd.ui.R;
import rsd.ui.device.DeviceDetailFragment;
import standin.DeviceCloud;
import standin.StandIns;

/** The speaker's settings pages (Bluetooth, DLNA, firmware) and its alarms, from its page on the my tab. */
@RunWith(AppRunner.class)
public class SpeakerSettingsTest {

    @Rule
    public final Host host = new Host();
    private final DeviceCloud cloud = StandIns.deviceCloud;
    /**
     * One phone number per test instance; every speaker is bound to it and the sign-in uses it.
     */
    private final String phone = Host.newPhone();

    private DeviceCloud.Device speaker(String name, boolean online) {
        // The uuid is a fixed prefix followed by a newly made phone number, so two speakers in one
        // test get different uuids; the name set next is what open looks for.
        DeviceCloud.Device d = cloud.bind(phone, "ATARWBA3RX" + Host.newPhone(), online);
        d.name = name;
        return d;
    }

    private void signIn() {
        // Opens the my tab where the speaker pages are, so tests bind their speakers before
        // calling this.
        host.signIn(phone, "secret1");
        host.click("lly_my");
    }

    /** Taps the entry of the given id on the speaker's page of the my tab. */
    private void open(DeviceCloud.Device speaker, int entry, Class<?> screen) {
        // Waits up to 10 s for the name to appear, then clicks the entry on every page whose texts
        // contain it; if no page matches, nothing is clicked and the 5 s wait for the screen
        // fails.
        host.until("the speaker page", 10000, () -> host.shows(speaker.name));
        for (Fragment f : host.top(CenterActivity.class).getSupportFragmentManager().getFragments()) {
            // With two speakers bound, matching on the name picks the right page's entry rather
            // than the first page's.
            if (f instanceof DeviceDetailFragment && Host.texts(f.getView()).contains(speaker.name)) {
                f.getView().findViewById(entry).performClick();
            }
        }
        host.until(screen.getSimpleName(), 5000, () -> screen.isInstance(host.top()));
        // Gives the new screen time to load the speaker's state before the test reads it.
        host.pump(500);
    }

    private String toast() {
        // A missing toast becomes the text "null", so the equals checks inside waits never throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private int background(String id) {
        // Resource id the view's background was inflated from, used to tell which mode icon
        // carries ic_device_select.
        return shadowOf(host.view(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void bluetoothShowsSwitchesAndFollowsTheSpeaker() {
        DeviceCloud.Device speaker = speaker("客厅音箱", true);
        // Bluetooth starts on at the speaker, so the switch must come up checked from the cloud's
        // state.
        speaker.streams.put("stream_ble_open", "1");
        signIn();
        open(speaker, R.id.blenaviTxtv, XiaoFeiBleSetActivity.class);
        Switch toggle = host.view("toggle_bluetooth");
        host.until("bluetooth on", 5000, toggle::isChecked);
        // The shown name is "小飞音箱-" followed by the last four characters of the uuid.
        assertTrue(host.shows("小飞音箱-" + speaker.uuid.substring(speaker.uuid.length() - 4)));
        // With stream_ble_mode unset, the right icon is selected; btn_enable selects the left and
        // writes mode "1".
        assertEquals(R.drawable.ic_device_select, background("iv_right"));

        host.click("btn_enable");
        host.until("mode on", 5000, () -> background("iv_left") == R.drawable.ic_device_select);
        assertEquals("1", speaker.streams.get("stream_ble_mode"));
        host.click("toggle_bluetooth");
        // Turning Bluetooth off writes "0" and hides the mode controls as INVISIBLE.
        host.until("bluetooth off", 5000, () -> "0".equals(speaker.streams.get("stream_ble_open")));
        assertFalse(toggle.isChecked());
        assertEquals(View.INVISIBLE, host.view("layout_control").getVisibility());

        // Changes reported by the speaker itself must move the switch and icons without any tap;
        // mode "0" selects the right icon again.
        cloud.report(speaker.feedId, "stream_ble_open", "1");
        cloud.report(speaker.feedId, "stream_ble_mode", "0");
        host.until("the speaker's own change", 5000, () -> toggle.isChecked()
                && background("iv_right") == R.drawable.ic_device_select);
        assertEquals(View.VISIBLE, host.view("layout_control").getVisibility());
    }

    @Test
    public void dlnaEntrySwitchesAndFollowsTheSpeaker() {
        DeviceCloud.Device speaker = speaker("客厅音箱", true);
        speaker.streams.put("stream_dlna_open", "1");
        signIn();
        open(speaker, R.id.dlnanaviTxtv, XiaoFeiDlnaSetActivity.class);
        Switch toggle = host.view("dlna_switch");
        host.until("dlna on", 5000, toggle::isChecked);
        host.click("dlna_switch");
        host.until("dlna off", 5000, () -> "0".equals(speaker.streams.get("stream_dlna_open")));
        assertFalse(toggle.isChecked());
        cloud.report(speaker.feedId, "stream_dlna_open", "1");
        host.until("the speaker's own change", 5000, toggle::isChecked);
    }

    @Test
    public void firmwareChecksUpgradesWithProgressAndSwitchesAutoUpgrade() {
        DeviceCloud.Device speaker = speaker("客厅音箱", true);
        // Serial number used by the upgrade server: the uuid past its first eight characters.
        String sn = speaker.uuid.substring(8);
        signIn();
        open(speaker, R.id.updatefwTxtv, XiaoFeiFirmwareUpdateActivity.class);
        View check = host.view("firmware_check_button");
        // The check button is enabled only while auto-upgrade is off, so this also waits for the
        // mode to load.
        host.until("auto-upgrade off", 5000, check::isEnabled);
        host.click("firmware_check_button");
        // With no firmware set for this serial, the check reports the current 1.0.0 as latest.
        host.until("the latest", 5000, () -> host.shows("当前版本号1.0.0已是最新版本"));
        host.clickText("确定");

        // Offers 1.1.0 over 1.0.0 with manual upgrade allowed; the refusal test passes false and
        // gets a toast instead.
        StandIns.upgradeServer.setFirmware(sn, "1.0.0", "1.1.0", true);
        host.click("firmware_check_button");
        host.until("the offer", 5000, () -> host.shows("当前版本号为1.0.0，最新版本号为1.1.0，是否要升级？"));
        host.clickText("确定");
        host.until("installed", 5000, () -> host.shows("升级完成"));
        // Accepting the offer sends an empty stream_ota_upgrade command to the speaker.
        assertTrue(speaker.commands.contains("stream_ota_upgrade="));
        cloud.report(speaker.feedId, "stream_ota_download", "0.3");
        // A download report of 0.3 shows as 30%.
        host.until("downloading", 5000, () -> host.shows("正在下载中") && host.shows("30%"));
        cloud.report(speaker.feedId, "stream_ota_install", "1");
        host.until("installed", 5000, () -> host.shows("升级完成"));
        host.click("progress_close");
        host.click("firmware_check_button");
        // After the install report, a new check sees 1.1.0 as current.
        host.until("the new version", 5000, () -> host.shows("当前版本号1.1.0已是最新版本"));
        host.clickText("确定");

        host.click("firmware_ota_switch");
        // Auto-upgrade on writes "1" to stream_ota_mode and disables manual checks.
        host.until("auto-upgrade on", 5000, () -> "1".equals(speaker.streams.get("stream_ota_mode")));
        assertFalse(check.isEnabled());
    }

    @Test
    public void refusedSettingsRevertAndSaySo() {
        // Offline speaker: every switch write is refused with "设备不在线" and the switch goes back.
        DeviceCloud.Device speaker = speaker("客厅音箱", false);
        signIn();
        open(speaker, R.id.blenaviTxtv, XiaoFeiBleSetActivity.class);
        host.click("toggle_bluetooth");
        host.until("the refusal", 5000, () -> toast().equals("设备不在线"));
        assertFalse(((Switch) host.view("toggle_bluetooth")).isChecked());
        host.back();
        open(speaker, R.id.dlnanaviTxtv, XiaoFeiDlnaSetActivity.class);
        // Cleared so the wait sees the DLNA refusal, not the Bluetooth toast with the same text.
        ShadowToast.reset();
        host.click("dlna_switch");
        host.until("the refusal", 5000, () -> toast().equals("设备不在线"));
        assertFalse(((Switch) host.view("dlna_switch")).isChecked());
        host.back();

        // no manual upgrade allowed; the auto-upgrade switch refused while the speaker is off line
        StandIns.upgradeServer.setFirmware(speaker.uuid.substring(8), "1.0.0", "1.1.0", false);
        open(speaker, R.id.updatefwTxtv, XiaoFeiFirmwareUpdateActivity.class);
        host.until("auto-upgrade off", 5000, () -> host.view("firmware_check_button").isEnabled());
        host.click("firmware_check_button");
        // A manual upgrade that the server disallows ends in a toast without opening the offer
        // dialog.
        host.until("no manual upgrade", 5000, () -> toast().equals("暂时不允许手动升级"));
        assertTrue(host.dialogs().isEmpty());
        ShadowToast.reset();
        host.click("firmware_ota_switch");
        host.until("the refusal", 5000, () -> toast().equals("设备不在线"));
        assertFalse(((Switch) host.view("firmware_ota_switch")).isChecked());
        // A refused auto-upgrade leaves the manual check button usable.
        assertTrue(host.view("firmware_check_button").isEnabled());
        // the device cloud cannot be reached: the switch goes back as well
        cloud.gatewayError = 502;
        ShadowToast.reset();
        // The finally block puts the error back even if the wait fails, so later tests reach a
        // working cloud.
        try {
            host.click("firmware_ota_switch");
            host.until("the failure", 5000, () -> toast().equals("操作失败"));
        } finally {
            cloud.gatewayError = 0;
        }
        // On a gateway failure the switch and the check button come back to their previous state
        // as well.
        assertFalse(((Switch) host.view("firmware_ota_switch")).isChecked());
        assertTrue(host.view("firmware_check_button").isEnabled());
    }

    // ------------------------------------------------------------------ alarms

    /** Taps the hour wheel of the time picker that shows, below its centre; returns the hour it shows then. */
    private String tapHour() {
        ViewGroup frame = host.view("xiaoda_alert_edit_time_picker_layout");
        // The picker's newest view is the frame's last child, so its hour wheel is the one tapped.
        WheelView wheel = frame.getChildAt(frame.getChildCount() - 1).findViewById(R.id.hour);
        long t = SystemClock.uptimeMillis();
        // Two pixels above the wheel's bottom, below the selected row, so the tap lands on a
        // different hour.
        float y = wheel.getHeight() - 2;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        // Lets the wheel finish moving before its item is read.
        host.pump(1000);
        // Two digits, so hour 7 becomes "07" and matches the saved time's "07:" prefix.
        return String.format("%02d", wheel.getCurrentItem());
    }

    private void save(String message) {
        host.click("xiaoda_alert_edit_save_button");
        // Waits for the toast and the return to the clock list together, since the list reloads
        // after saving.
        host.until(message, 5000, () -> toast().equals(message) && host.top() instanceof XiaoFeiClockActivity);
        host.pump(300);
    }

    private Map<String, Object> alert(String content) {
        // First alarm of the phone's account with this content, or null, in which case the
        // caller's get throws.
        for (Map<String, Object> a : StandIns.speakerCloud.alerts(phone)) {
            if (content.equals(a.get("content"))) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void alarmsOfTheSpeakerAddEditAndDelete() {
        DeviceCloud.Device kitchen = speaker("厨房音箱", true);
        // Two speakers, because alarms are listed per speaker: the living-room list must not show
        // the kitchen alarm.
        DeviceCloud.Device living = speaker("客厅音箱", true);
        signIn();
        open(kitchen, R.id.gqnaviTxtv, XiaoFeiClockActivity.class);
        host.click("btn_add");
        host.until("the new alarm", 5000, () -> host.top() instanceof XiaoDaClockEditActivity);
        // A new alarm shows the speaker's name, no repeat and no delete button.
        assertTrue(host.shows("厨房音箱") && host.shows("不重复") && !host.shows("删除"));
        host.type("xiaoda_alert_edit_content_edittext", "煮饭");
        save("添加成功");
        host.back();

        open(living, R.id.gqnaviTxtv, XiaoFeiClockActivity.class);
        host.click("btn_add");
        host.until("the new alarm", 5000, () -> host.top() instanceof XiaoDaClockEditActivity);
        host.type("xiaoda_alert_edit_content_edittext", "起床");
        String hour = tapHour();
        save("添加成功");
        host.until("the single alarm", 5000, () -> host.shows("起床"));
        assertFalse(host.shows("煮饭"));
        // The saved time starts with the hour the wheel showed after the tap.
        assertTrue(((String) alert("起床").get("time")).startsWith(hour + ":"));

        host.click("btn_add");
        host.until("the new alarm", 5000, () -> host.top() instanceof XiaoDaClockEditActivity);
        host.click("xiaoda_alert_edit_repeat_layout");
        ((android.app.AlertDialog) host.dialogs().get(0)).getListView().setSelection(8);
        host.pump(100);
        host.clickText("自定义");
        ((CheckBox) host.view("modayCheckBox")).performClick();
        ((CheckBox) host.view("wednesdayCheckBox")).performClick();
        host.click("sureTextView");
        assertTrue(host.shows("周一,周三"));
        host.type("xiaoda_alert_edit_content_edittext", "跑步");
        save("添加成功");
        host.until("the weekly alarm", 5000, () -> host.shows("跑步") && host.shows("周一,周三"));
        // Monday and Wednesday are stored as weekdays 1 and 3.
        assertEquals(List.of(1, 3), alert("跑步").get("repeat_weekdays"));

        host.clickText("起床");
        host.until("the alarm", 5000, () -> host.shows("起床") && host.top() instanceof XiaoDaClockEditActivity);
        host.click("xiaoda_alert_edit_repeat_layout");
        host.clickText("每天");
        host.type("xiaoda_alert_edit_content_edittext", "早起");
        // away and back before saving: the edits stay
        host.leaveAndReturn();
        host.pump(1000);
        assertTrue(host.shows("早起") && host.shows("每天"));
        save("修改成功");
        host.until("the changed alarm", 5000, () -> host.shows("早起") && host.shows("每天"));
        // "每天" is saved as repeat type DAILY.
        assertEquals("DAILY", alert("早起").get("repeat_type"));

        host.clickText("跑步");
        host.until("the weekly alarm", 5000, () -> host.shows("周一,周三") && host.top() instanceof XiaoDaClockEditActivity);
        host.click("xiaoda_alert_edit_delete_button");
        assertTrue(host.shows("确定要删除该闹钟？"));
        host.clickText("取消");
        // Cancel closes only the dialog; the alarm stays and the edit screen remains.
        assertTrue(host.dialogs().isEmpty() && host.top() instanceof XiaoDaClockEditActivity);
        host.pump(1000);
        host.click("xiaoda_alert_edit_delete_button");
        host.clickText("确定");
        host.until("deleted", 5000, () -> toast().equals("删除成功") && host.top() instanceof XiaoFeiClockActivity);
        host.until("the list without it", 5000, () -> !host.shows("跑步"));

        host.click("clock_delete");
        host.until("deleted", 5000, () -> !host.shows("早起"));
        // The kitchen alarm is the one left, since the account's alarm list spans both speakers.
        assertEquals(1, StandIns.speakerCloud.alerts(phone).size());
    }

    @Test
    public void alarmsOfASpeakerGivenAwayFailWithTheServersMessage() {
        DeviceCloud.Device speaker = speaker("客厅音箱", true);
        signIn();
        open(speaker, R.id.gqnaviTxtv, XiaoFeiClockActivity.class);
        host.click("btn_add");
        host.until("the new alarm", 5000, () -> host.top() instanceof XiaoDaClockEditActivity);
        host.type("xiaoda_alert_edit_content_edittext", "午睡");
        save("添加成功");
        host.until("the alarm", 5000, () -> host.shows("午睡"));

        // Binding the uuid to another phone takes the speaker away; deleting, opening or saving
        // its alarm then fails with the server's "闹钟不存在", and a new alarm with "设备不存在".
        cloud.bind(Host.newPhone(), speaker.uuid, true);
        host.click("clock_delete");
        host.until("the refusal", 5000, () -> toast().equals("闹钟不存在"));
        ShadowToast.reset();
        host.clickText("午睡");
        host.until("the refusal", 5000, () -> toast().equals("闹钟不存在"));
        ShadowToast.reset();
        host.click("xiaoda_alert_edit_save_button");
        host.until("the refusal", 5000, () -> toast().equals("闹钟不存在"));
        assertTrue(host.top() instanceof XiaoDaClockEditActivity);
        host.back();
        // Going back reloads the list, and the alarm is no longer there.
        host.until("the empty list", 5000, () -> !host.shows("午睡"));
        host.click("btn_add");
        host.until("the new alarm", 5000, () -> host.top() instanceof XiaoDaClockEditActivity);
        host.click("xiaoda_alert_edit_save_button");
        host.until("the refusal", 5000, () -> toast().equals("设备不存在"));
        assertTrue(host.top() instanceof XiaoDaClockEditActivity);

        // the speaker cloud's gateway answers with its own error page
        host.pump(1000);
        StandIns.speakerCloud.gatewayError = 502;
        ShadowToast.reset();
        try {
            host.click("xiaoda_alert_edit_save_button");
            // The toast carries the gateway's status code; the finally block puts the error back.
            host.until("the gateway's error", 5000, () -> toast().contains("502"));
        } finally {
            StandIns.speakerCloud.gatewayError = 0;
        }
    }
}
