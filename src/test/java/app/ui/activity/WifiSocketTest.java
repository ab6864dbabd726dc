/*
 * Tests the Wi-Fi socket against an in-process socket and device cloud. openBindScreen signs in on
 * a phone connected to "Home-AP" and reaches the bind screen. There the app sends the SSID and
 * password to the socket, which then gets bound in the cloud. openSocket binds a socket straight
 * in the cloud and opens its control screen. Assertions read the socket's received ssid and
 * password, the device's owner, streams and commands, and the app's toasts, dialogs and menu.
 */
package app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppRunner;
import host.Host;
import rsd.ui.activity.device.RsdSlotActivity;
import standin.DeviceCloud;
import standin.StandIns;

/** The Wi-Fi socket: add it over Wi-Fi set-up and UDP, switch it, its menu. */
@RunWith(AppRunner.class)
public class WifiSocketTest {

    @Rule
    public final Host host = new Host();

    @Test
    public void addsASocketOverWifi() {
        String phone = Host.newPhone();
        // unbox returns the uuid of a socket waiting for set-up, found later by deviceByUuid.
        String uuid = StandIns.wifiSocket.unbox();
        openBindScreen(phone);
        // The SSID field is filled from the phone's current Wi-Fi.
        assertEquals("Home-AP", host.<EditText>view("edit_ssid").getText().toString());

        host.type("edit_password", "pw-1234");
        host.click("btn_start");
        // A long wait, since set-up and binding run in the background before 100% shows.
        host.until("the socket bound", 30000, () -> host.shows("设备绑定成功") && host.shows("100%"));
        assertEquals("Home-AP", StandIns.wifiSocket.ssid);
        assertEquals("pw-1234", StandIns.wifiSocket.password);
        DeviceCloud.Device device = StandIns.deviceCloud.deviceByUuid(uuid);
        assertEquals(phone, device.owner);
        // The socket holds the feed id the cloud gave its device.
        assertEquals(device.feedId, StandIns.wifiSocket.feedId);
        assertTrue(device.online);

        host.click("retry_btn");
        host.until("the home list with the socket", 10000,
                () -> host.top() instanceof CenterActivity && host.shows(uuid));
    }

    @Test
    public void refusesWhatCannotBeBound() {
        String uuid = StandIns.wifiSocket.unbox();
        openBindScreen(Host.newPhone());
        // no Wi-Fi name: refused before anything is sent
        host.type("edit_ssid", "");
        host.type("edit_password", "pw-1234");
        host.click("btn_start");
        // An empty Wi-Fi name is refused by a toast and the progress layout stays GONE.
        assertEquals("请输入Wi-Fi名称和密码", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, host.view("progress_layout").getVisibility());

        // a socket that answers nothing
        StandIns.wifiSocket.on = false;
        // Shortens the set-up wait to 2000 ms so the not-found case ends within the 15 s wait; the
        // finally block clears it and powers the socket back on.
        System.setProperty("esptouch.timeout", "2000");
        try {
            host.type("edit_ssid", "Home-AP");
            host.click("btn_start");
            host.until("the socket not found", 15000, () -> host.shows("未找到设备"));
        } finally {
            System.clearProperty("esptouch.timeout");
            StandIns.wifiSocket.on = true;
        }
        host.click("retry_btn");
        // After a failure, retry leaves the progress layout INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, host.view("progress_layout").getVisibility());

        // a socket that another account has bound
        String owner = Host.newPhone();
        StandIns.deviceCloud.addAccount(owner, "secret2", "owner");
        StandIns.deviceCloud.bind(owner, uuid, true);
        host.click("btn_start");
        host.until("the bind refused", 30000, () -> host.shows("设备绑定失败"));
        // The cloud's code and message naming the owner's phone are shown as they are, and the
        // owner stays unchanged.
        assertEquals("4000:设备已经与" + owner + "绑定", ShadowToast.getTextOfLatestToast());
        assertEquals(owner, StandIns.deviceCloud.deviceByUuid(uuid).owner);

        // started without a device: the new screen closes at once
        Activity shown = host.top();
        // Started with no device, the activity finishes at once, so the same activity stays on
        // top.
        host.app.startActivity(new Intent(host.app, RsdWifiEspBindActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.pump(300);
        assertSame(shown, host.top());
    }

    @Test
    public void switchesTheSocket() {
        DeviceCloud.Device device = openSocket(Host.newPhone(), true, 0);
        host.until("its state", 5000, () -> host.shows("已关闭"));

        host.click("plug_button");
        host.until("switched on", 5000, () -> host.shows("已打开"));
        // Switching on sends plugseat1=1 and stores "1" at the device.
        assertEquals("[plugseat1=1]", device.commands.toString());
        assertEquals("1", device.streams.get("plugseat1"));

        // switched at the socket itself: pushed over the websocket
        StandIns.deviceCloud.report(device.feedId, "plugseat1", "2");
        // A reported "2" shows as off.
        host.until("switched off", 5000, () -> host.shows("已关闭"));
        host.click("plug_button");
        host.until("switched on again", 5000, () -> host.shows("已打开"));
        // The second tap sends "1" again, going by the shown off state.
        assertEquals("[plugseat1=1, plugseat1=1]", device.commands.toString());
    }

    @Test
    public void socketMenuShowsOwnerInfoAndUpdates() {
        String phone = Host.newPhone();
        DeviceCloud.Device device = openSocket(phone, true, 0);
        // A main device's menu has no rename or delete.
        assertEquals("[查询管理员, 设备信息, 检查更新]", host.menu().toString());

        host.clickMenu("查询管理员");
        // The admin query names the phone the socket is bound to.
        host.until("the admin", 5000, () -> host.shows("该设备已被管理员" + phone + "绑定"));
        host.clickText("确定");

        host.clickMenu("设备信息");
        assertTrue(host.shows("设备uuid：" + device.uuid));
        assertTrue(host.shows("是否在线：在线"));
        assertTrue(host.shows("设备程序版本号：1.0.0"));
        host.clickText("确定");

        // Makes a newer version available, so the check offers it.
        device.newSoftVersion = "1.1.0";
        host.clickMenu("检查更新");
        host.until("the offer", 5000, () -> host.shows("设备程序最新版本为（1.1.0），是否更新？"));
        host.clickText("更新");
        host.until("updated", 10000, () -> host.dialogs().isEmpty()
                && "更新成功！".equals(ShadowToast.getTextOfLatestToast()));
        // the progress that showed until the socket reported its new version
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        // The update ends with the socket's _soft_version stream at 1.1.0.
        assertEquals("1.1.0", device.streams.get("_soft_version"));

        host.clickMenu("检查更新");
        host.until("no newer version", 5000, () -> host.shows("设备程序版本（1.1.0）已经是最新版本，不需要更新！"));
    }

    @Test
    public void subSocketIsRenamedAndDeletedAndOfflineOneIsNotSwitched() {
        // Offline sub device: the tap is refused, no command is sent and the shown state stays
        // off.
        DeviceCloud.Device device = openSocket(Host.newPhone(), false, 1);
        host.click("plug_button");
        host.until("refused", 5000, () -> "设备不在线".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.shows("已关闭"));
        assertTrue(device.commands.isEmpty());

        // A sub device's menu adds rename and delete.
        assertEquals("[重命名, 删除设备, 设备信息, 检查更新]", host.menu().toString());
        host.clickMenu("重命名");
        host.type("editText", "客厅插座");
        host.clickText("确定");
        host.until("renamed", 5000, () -> "客厅插座".equals(device.name) && host.shows("客厅插座"));

        host.clickMenu("删除设备");
        ((AlertDialog) host.dialogs().get(0)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting clears the device's owner and returns to the home list.
        host.until("deleted", 5000, () -> device.owner == null && host.top() instanceof CenterActivity);
        host.until("the home list without it", 5000, () -> !host.shows("客厅插座"));
    }

    /** Signed in on the phone's Wi-Fi, from the home tab through the add list to the socket row. */
    private void openBindScreen(String phone) {
        host.signIn(phone, "secret1");
        // Sets the phone's Wi-Fi name that the bind screen pre-fills.
        host.wifi("Home-AP");
        host.clickText("家居");
        host.click("v_addDevice");
        host.clickText("插座RSD-YCZ001W");
        host.until("the Wi-Fi bind screen", 5000, () -> host.top() instanceof RsdWifiEspBindActivity);
    }

    /** A socket bound to the account as a main (0) or sub (1) device, opened from the home tab. */
    private DeviceCloud.Device openSocket(String phone, boolean online, int mainSubType) {
        StandIns.deviceCloud.addAccount(phone, "secret1", "小明");
        DeviceCloud.Device device = StandIns.deviceCloud.bind(phone, StandIns.wifiSocket.unbox(), online);
        // Set after binding and before sign-in, so the socket screen sees it when it opens.
        device.mainSubType = mainSubType;
        host.signIn(phone, "secret1");
        host.clickText("家居");
        host.until("the socket row", 5000, () -> host.shows(device.uuid));
        host.clickText(device.uuid);
        host.until("the socket screen", 5000, () -> host.top() instanceof RsdSlotActivity);
        return device;
    }
}
