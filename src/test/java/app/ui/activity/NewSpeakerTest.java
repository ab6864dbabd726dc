/*
 * Drives the add-speaker flow end to end through the Host rule. openWifiScreen signs in a fresh
 * account on the home network and stops on the Wi-Fi form with the password typed. send picks a
 * scanned speaker if one is given, then waits for either the bound text or the error view. Each
 * SpeakerDevice is switched on before the flow and records what the app handed it, so tests
 * compare its fields, and the resulting owner in StandIns.deviceCloud, with the signed-in phone.
 * The last test skips the screens and feeds datagrams over loopback straight into
 * SmartConfigPresenterImpl.UdpListener.
 */
package app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import rsd.xiaofei.entity.XiaoFeiSmartConfigInfo;

import host.AppRunner;
import host.Host;
import host.SpeakerDevice;
import standin.StandIns;

/** Adding a new speaker from the my tab: Wi-Fi details, then Bluetooth LE or Neeze, activation, binding. */
@RunWith(AppRunner.class)
public class NewSpeakerTest {

    /**
     * Each test gets its own Host, which every helper below uses for clicks, typing, waits and
     * view lookups.
     */
    @Rule
    public final Host host = new Host();

    /** Signs in on the home Wi-Fi, goes from the my tab's add page to the Wi-Fi screen, types the password. */
    private String openWifiScreen(String password) {
        // The new number is returned so callers can check it later as the speaker's account and
        // the cloud owner.
        String phone = Host.newPhone();
        host.signIn(phone, "secret1");
        host.wifi("HomeWiFi");
        host.click("lly_my");
        host.click("addSpeakerBtn");
        host.click("btn_guide_next");
        // Only the password is typed here; callers click btn_config_next themselves, so they can
        // check or change the fields first.
        host.type("edit_config_password", password);
        return phone;
    }

    /** Sends the Wi-Fi details (to the speaker chosen, if any) and waits for the end of the set-up. */
    private void send(SpeakerDevice speaker) {
        // Null means no speaker is picked from a list, as on the path used when the phone has no
        // Bluetooth.
        if (speaker != null) {
            host.until("the speaker in the list", 5000, () -> host.shows(speaker.name));
            // List rows read name, two spaces, address, and clickText needs that exact text.
            host.clickText(speaker.name + "  " + speaker.address);
        }
        host.click("ble_send_button");
        // Either outcome ends the wait, so a failed set-up returns within the 60 s too; callers
        // then assert which one they got.
        host.until("the end of the set-up", 60000, () -> host.shows("音箱已绑定")
                || host.view("ble_error_text").isShown());
    }

    @Test
    public void resetGuideLeadsThroughTheWifiDetailsToBluetooth() {
        openWifiScreen("home-pass");
        assertTrue(host.shows("HomeWiFi") && host.shows("WPA/WPA2") && host.shows("192.168.1.23"));
        host.click("btn_config_next");
        Intent handedOver = host.top(XiaoFeiBluetoothActivity.class).getIntent();
        assertEquals("HomeWiFi", handedOver.getStringExtra("ssid"));
        assertEquals("home-pass", handedOver.getStringExtra("password"));
        // The phone IP travels as an int extra; ipToString turns it back, so this checks the round
        // trip to 192.168.1.23.
        assertEquals("192.168.1.23", SmartConfigPresenterImpl.ipToString(handedOver.getIntExtra("localIp", 0)));
        // The security extra is 2 for this WPA/WPA2 network, the same value the speaker reports in
        // the next test.
        assertEquals(2, handedOver.getIntExtra("security", -1));
    }

    @Test
    public void speakerGetsTheWifiOverBluetoothAndIsBound() throws Exception {
        SpeakerDevice speaker = new SpeakerDevice("RX20000001", "HomeWiFi", "home-pass").switchOn();
        String phone = openWifiScreen("home-pass");
        host.click("btn_config_next");
        // Bluetooth is still off here, so the app asks for it; the test confirms, visits help, and
        // only then turns Bluetooth on.
        assertTrue(host.shows("请打开手机蓝牙"));
        host.clickText("确定");
        host.clickMenu("帮助");
        assertEquals("http://doc.vendor.example:2000/xf/index.html", host.top(RsdWebViewActivity.class).getIntent().getStringExtra("url"));
        host.back();
        SpeakerDevice.phoneBluetooth(true);
        send(speaker);
        host.until("the main screen", 15000, () -> host.top() instanceof CenterActivity && host.shows(speaker.uuid()));
        assertTrue(host.shows("在线"));
        // All received fields are joined into one string so a mismatch shows every value at once;
        // the account is the signed-in phone and hide is 0.
        assertEquals("2|HomeWiFi|home-pass|192.168.1.23|" + phone + "|0", speaker.security + "|" + speaker.ssid
                + "|" + speaker.password + "|" + speaker.phoneIp + "|" + speaker.account + "|" + speaker.hide);
        assertEquals(phone, StandIns.deviceCloud.deviceByUuid(speaker.uuid()).owner);
    }

    @Test
    public void phoneWithoutBluetoothHandsTheWifiOverByNeeze() throws Exception {
        SpeakerDevice speaker = new SpeakerDevice("RX20000002", "HomeWiFi", "home-pass").switchOn();
        // With Bluetooth unsupported there is no speaker list, hence send(null) below.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        String phone = openWifiScreen("home-pass");
        host.click("btn_config_next");
        host.clickText("确定");
        send(null);
        host.until("the main screen", 15000, () -> host.top() instanceof CenterActivity && host.shows(speaker.uuid()));
        assertEquals("HomeWiFi|home-pass|192.168.1.23", speaker.ssid + "|" + speaker.password + "|" + speaker.phoneIp);
        assertEquals(phone, StandIns.deviceCloud.deviceByUuid(speaker.uuid()).owner);
    }

    @Test
    public void setUpStopsOnMissingDetailsASpeakerOfAnotherAccountAndAWrongPassword() throws Exception {
        // taken is bound in advance to another account; fresh is free and is the one that receives
        // the wrong password.
        SpeakerDevice taken = new SpeakerDevice("RX20000003", "HomeWiFi", "home-pass").switchOn();
        SpeakerDevice fresh = new SpeakerDevice("RX20000004", "HomeWiFi", "home-pass").switchOn();
        String owner = Host.newPhone();
        StandIns.deviceCloud.addAccount(owner, "secret2", "别人");
        StandIns.deviceCloud.bind(owner, taken.uuid(), true);
        SpeakerDevice.phoneBluetooth(true);
        openWifiScreen("home-pass");
        // An empty SSID stops the flow with a toast, before the Bluetooth screen opens.
        host.type("edit_config_ssid", "");
        host.click("btn_config_next");
        assertEquals("请先连接Wi-Fi", ShadowToast.getTextOfLatestToast());
        host.type("edit_config_ssid", "HomeWiFi");
        host.click("btn_config_next");
        // Sending with no speaker chosen is refused with a toast as well.
        host.click("ble_send_button");
        assertEquals("未选择音箱设备", ShadowToast.getTextOfLatestToast());

        send(taken);
        // The error names the phone of the account that owns the speaker.
        assertTrue(host.shows("音箱已被" + owner + "绑定"));
        // Tapping the error leads back to the Wi-Fi form, where the password is typed again.
        host.click("ble_error_text");
        host.type("edit_config_password", "wrong-pass");
        host.click("btn_config_next");
        host.until("the speaker in the list", 5000, () -> host.shows(fresh.name));
        host.clickText(fresh.name + "  " + fresh.address);
        host.click("ble_send_button");
        // A non-null password means the speaker has received the details once.
        host.until("the Wi-Fi details sent", 5000, () -> fresh.password != null);
        // sent again 50 s on: the set-up starts over, with its 100 s from then
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        host.click("ble_send_button");
        // 60 s later the time since the first send is 110 s, over 100, but only 60 s since the
        // resend, so no error must show yet.
        host.pump(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        host.pump(300);
        assertFalse(host.view("ble_error_text").isShown());
        // the speaker cannot join the network: the 100 s of the set-up pass without an answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        // 40 s more makes 100 s since the resend, so the error now appears.
        host.until("the error", 5000, () -> host.view("ble_error_text").isShown());
        assertTrue(host.shows("音箱接收Wi-Fi信息出错"));
        assertEquals("wrong-pass", fresh.password);
        // The speaker kept the wrong password and no device was bound in the cloud.
        assertNull(StandIns.deviceCloud.deviceByUuid(fresh.uuid()));
    }

    @Test
    public void speakerRepliesOverUdpAreReadOneDatagramEach() throws Exception {
        // A thread-safe list, since the subscriber adds from an io thread while the test thread
        // reads.
        List<XiaoFeiSmartConfigInfo> replies = new CopyOnWriteArrayList<>();
        // Errors are swallowed so that disposing the listener at the end raises nothing.
        Disposable listening = Observable.create(new SmartConfigPresenterImpl.UdpListener())
                .subscribeOn(Schedulers.io()).subscribe(replies::add, e -> { });
        try (DatagramSocket socket = new DatagramSocket()) {
            // The first datagram is resent until one reply arrives, since the listener may not be
            // bound to its port yet and UDP drops unheard packets.
            while (replies.isEmpty()) {
                send(socket, "{\"sn\":\"RX30000001\",\"ip\":\"192.168.1.40\"}");
                Thread.sleep(500);
            }
            // Counting from here means the wait only passes on a reply newer than any extra copies
            // of the first one.
            int before = replies.size();
            // This text is much shorter than the first; getting exactly RX2 back shows each
            // datagram is parsed on its own, with no bytes left over from the longer one.
            send(socket, "{\"sn\":\"RX2\"}");
            host.until("the second reply", 5000, () -> replies.size() > before);
            assertEquals("RX2", replies.get(replies.size() - 1).sn);
        } finally {
            // Ends the subscription even when an assertion fails.
            listening.dispose();
        }
    }

    private static void send(DatagramSocket socket, String text) throws Exception {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Port 1222 on loopback is where UdpListener must be listening for these replies to
        // arrive.
        socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), 1222));
    }
}
