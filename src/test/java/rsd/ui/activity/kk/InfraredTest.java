package rsd.ui.activity.kk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.contrarywind.view.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.background.IrManager;
import app.kk.xml.HexCodeFormatter;
import app.kk.xml.KkXmlParser;
import app.ui.activity.XiaoFeiInfraredActivity;
import host.AppRunner;
import host.Host;
import rsd.kk.entity.RemoteController;
import rsd.ui.R;
import standin.DeviceCloud;
import standin.SpeakerCloud;
import standin.StandIns;

/** The infrared remotes, from the speaker page's remote entry (issue 13). */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InfraredTest {

    @Rule
    public final Host host = new Host();
    private String phone;
    private DeviceCloud.Device speaker;

    /** Signs in with a bound speaker, puts the given appliances (type, name, remote id) on it and opens its remotes. */
    private void openRemotes(boolean online, String... appliances) {
        // A new phone per call makes the speaker id "ATARWBA3" plus the phone unique to the test.
        // The speaker is bound online or offline as the test asks.
        phone = Host.newPhone();
        speaker = StandIns.deviceCloud.bind(phone, "ATARWBA3" + phone, online);
        // Appliances come in triples of type, name and remote id, so a count that is not a
        // multiple of three throws. The record id and sortNo use the index 0, 3, 6, which keeps
        // the stored order the same as the argument order.
        for (int i = 0; i < appliances.length; i += 3) {
            Map<String, Object> v = new HashMap<>();
            v.put("id", "vd-" + phone + "-" + i);
            v.put("deviceType", appliances[i]);
            v.put("name", appliances[i + 1]);
            v.put("codeId", appliances[i + 2]);
            v.put("deviceId", speaker.id);
            v.put("sortNo", i);
            v.put("codeType", "1");
            StandIns.deviceCloud.virtualDevices(speaker.id).add(v);
        }
        host.signIn(phone, "pw1234");
        host.click("lly_my");
        // The appliance list counts as open only when the infrared activity is on top and shows
        // its add entry.
        host.until("the speaker page", 10000, () -> host.shows("红外遥控"));
        host.clickText("红外遥控");
        host.until("the appliance list", 10000, () -> host.top() instanceof XiaoFeiInfraredActivity && host.shows("添加家电"));
    }

    private List<String> commands() {
        // Returns a copy, so a comparison is not affected when the live list is cleared
        // afterwards.
        return new ArrayList<>(speaker.commands);
    }

    private String toast() {
        // String.valueOf turns "no toast yet" into the text "null", so the equality checks in the
        // waits never hit a null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private void toast(String text) {
        host.until("the toast " + text, 5000, () -> toast().equals(text));
    }

    /** Waits for the speaker to receive these commands, then forgets them. */
    private void sent(String... expected) {
        // Waits for at least as many commands as expected, then pumps 200 ms more, so any extra
        // command also arrives and fails the exact comparison. The list is then cleared for the
        // next check.
        host.until("the commands", 5000, () -> speaker.commands.size() >= expected.length);
        host.pump(200);
        assertEquals(Arrays.asList(expected), commands());
        speaker.commands.clear();
    }

    private RemoteController remote(int id) throws Exception {
        return KkXmlParser.parseRemoteControllerById(host.app.getAssets().open("kk/IrRemoteController.xml"), id);
    }

    /** The command that the key of the remote sends the first time. */
    private String code(int remoteId, int keyId) throws Exception {
        RemoteController rc = remote(remoteId);
        // Finds the key by id in the parsed remote and fails the test if that remote has no such
        // key.
        for (RemoteController.Key key : rc.keys) {
            if (key.id == keyId) {
                return "sendcontrol1=" + HexCodeFormatter.buildCodeString(rc.frequency, key.pulse, new SparseIntArray());
            }
        }
        throw new AssertionError("no key " + keyId);
    }

    /** The command of the air conditioner remote 4001 in a state "power,mode,temperature,speed,direction". */
    private String acCode(String state) throws Exception {
        RemoteController rc = remote(4001);
        // The exts are put in a map from tag to value, as init takes them. The frame then follows
        // from the restored state. For example, "0,0,26,0,0" means power on (0 is on), cool, 26
        // °C, auto speed and swing.
        HashMap<Integer, String> exts = new HashMap<>();
        for (RemoteController.Ext ext : rc.exts) {
            exts.put(ext.tag, ext.value);
        }
        IrManager manager = new IrManager();
        manager.init(rc.id, exts, null);
        manager.restoreState(state);
        return "sendcontrol1=" + HexCodeFormatter.buildHexCodeString(rc.frequency, manager.getPatterns());
    }

    /** The first wheel of the picker. */
    private static View wheel(View v) {
        // Depth-first search in child order that returns the first WheelView, or null when the
        // tree has none.
        if (v instanceof WheelView) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = wheel(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void waitFor(String text) {
        host.until(text, 10000, () -> host.shows(text));
    }

    /** Taps each text in turn, once it shows. */
    private void pick(String... texts) {
        for (String text : texts) {
            waitFor(text);
            host.clickText(text);
        }
    }

    private void opened(Class<?> screen) {
        // Polls until the top activity is of the given class, then pumps 500 ms more before the
        // test goes on.
        host.until(screen.getSimpleName(), 5000, () -> screen.isInstance(host.top()));
        host.pump(500);
    }

    /** On the match screen: the first remote answers both test keys. */
    private void confirmBothKeys() {
        // Two rounds of test key and confirm. After them exactly two commands must have reached
        // the speaker, and they are cleared so later sent() calls start from an empty list.
        opened(KKDeviceMatchActivity.class);
        host.click("match_test_key");
        host.click("match_confirm");
        host.click("match_test_key");
        host.click("match_confirm");
        host.until("the test keys", 5000, () -> speaker.commands.size() == 2);
        speaker.commands.clear();
    }

    /** Types a name into the name dialog and confirms it. */
    private void name(String name) {
        host.type("editText", name);
        host.clickText("确定");
        host.pump(300);
    }

    @Test
    public void applianceListOpensEditsAndDeletes() {
        openRemotes(true, "1", "客厅电视", "1001", "2", "卧室空调", "4001", "1", "书房电视", "1002",
                "9", "未知家电", "1001");
        assertTrue(host.shows("客厅电视") && host.shows("卧室空调") && host.shows("书房电视"));
        assertFalse(host.shows("未知家电"));

        // The long click enters edit mode and selects 客厅电视: the edit bar shows and the add entry
        // hides. Tapping 书房电视 selects it too, so the delete reports two successes.
        host.longClickText("客厅电视");
        assertTrue(host.view("infrared_edit_bar").isShown());
        assertFalse(host.shows("添加家电"));
        host.clickText("书房电视");
        host.click("infrared_edit_delete");
        host.clickText("确定");
        host.until("the list without both", 5000, () -> !host.shows("客厅电视") && !host.shows("书房电视"));
        toast("删除操作完成！成功2个，失败0个。");
        assertEquals(2, StandIns.deviceCloud.virtualDevices(speaker.id).size());

        // Outside edit mode a tap opens the remote, titled with the appliance's name.
        host.clickText("卧室空调");
        opened(KKACActivity.class);
        assertEquals("卧室空调", host.top().getTitle().toString());
        host.back();
        host.clickText("添加家电");
        opened(KKDeviceTypeSelectActivity.class);
    }

    @Test
    public void typeSelectionShowsTheTypesOfTheData() {
        openRemotes(true);
        pick("添加家电");
        waitFor("电视");
        assertEquals("添加家电", host.top().getTitle().toString());
        assertTrue(host.shows("空调") && host.shows("机顶盒") && host.shows("网络机顶盒"));
    }

    @Test
    public void brandSelectionListsTheBrandsOfTheTypeAndGoesOnToMatching() {
        openRemotes(true);
        pick("添加家电", "电视");
        waitFor("海信");
        assertEquals("选择品牌", host.top().getTitle().toString());
        for (String brand : Arrays.asList("创维", "长虹", "TCL", "海尔", "小米")) {
            assertTrue(brand, host.shows(brand));
        }
        // 格力 serves as the brand that must not appear in the TV brand list.
        assertFalse(host.shows("格力"));
        pick("创维");
        opened(KKDeviceMatchActivity.class);
        assertEquals("创维", host.top().getTitle().toString());
        assertTrue(host.shows("正在匹配第1/1套"));
    }

    @Test
    public void setTopBoxOperatorsFollowTheCity() {
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        openRemotes(true);
        pick("添加家电", "机顶盒");
        waitFor("安徽有线电视");
        assertEquals("选择运营商", host.top().getTitle().toString());
        assertTrue(host.shows("安徽省合肥市") && host.shows("中国电信") && host.shows("IPTV"));

        host.click("kk_city_text");
        View provinces = wheel(host.window());
        // Taps one seventh of the wheel's height below its centre; for a 700 px wheel that is y =
        // 350 + 100 = 450. The up event comes 50 ms after the down event, and the 1000 ms pump
        // lets the wheel settle before the choice is confirmed. The asserts then expect the
        // Beijing operators in place of the Anhui ones.
        float rowBelow = provinces.getHeight() / 2f + provinces.getHeight() / 7f;
        long now = SystemClock.uptimeMillis();
        provinces.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, rowBelow, 0));
        provinces.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, rowBelow, 0));
        host.pump(1000);
        host.clickText("确定");
        waitFor("北京有线电视");
        assertTrue(host.shows("北京市北京市") && host.shows("中国联通") && host.shows("中国电信"));
        assertFalse(host.shows("安徽有线电视"));

        pick("IPTV");
        waitFor("华为");
        assertTrue(host.shows("中兴"));
        assertEquals("选择品牌", host.top().getTitle().toString());
        host.clickText("华为");
        opened(KKDeviceMatchActivity.class);
        assertTrue(host.shows("正在匹配第1/2套"));
    }

    @Test
    public void matchingTriesRemotesAndTwoConfirmedKeysOpenTheRemote() throws Exception {
        openRemotes(true);
        pick("添加家电", "电视", "海信");
        opened(KKDeviceMatchActivity.class);
        assertTrue(host.shows("正在匹配第1/2套"));

        // The test key sends key 1 of the current remote (1001 first). Down steps to the second
        // remote and up steps back.
        host.click("match_test_key");
        sent(code(1001, 1));
        host.click("match_down");
        host.pump(1000);
        assertTrue(host.shows("正在匹配第2/2套"));
        host.click("match_up");
        host.pump(1000);
        assertTrue(host.shows("正在匹配第1/2套"));

        // held down, the test key sends and steps on by itself
        host.view("match_test_key").performLongClick();
        host.pump(2000);
        assertTrue(host.shows("正在匹配第2/2套"));
        sent(code(1001, 1), code(1002, 1));

        // Confirming on remote 1002 moves on to the second test key, key 50 of that remote. A
        // second confirm opens the remote screen, titled with the brand, which asks for a name.
        host.click("match_confirm");
        host.click("match_test_key");
        sent(code(1002, 50));
        host.click("match_confirm");
        opened(KKCommonDeviceActivity.class);
        assertEquals("海信", host.top().getTitle().toString());
        assertTrue(host.shows("填写名称"));
    }

    @Test
    public void airConditionerIsAddedUsedRenamedAndDeleted() throws Exception {
        openRemotes(true, "1", "卧室", "1001", "2", "客厅空调", "4001");
        // With the skill authorised for this phone, the later check waits for three synced
        // devices: the two seeded ones and the new one.
        StandIns.speakerCloud.authorizeSkill(phone, SpeakerCloud.RSD_SKILL, phone);
        pick("添加家电", "空调", "格力");
        confirmBothKeys();
        opened(KKACActivity.class);
        assertEquals("格力", host.top().getTitle().toString());

        // A name already used by a seeded appliance is refused with a toast, and the second, new
        // name is accepted.
        name("卧室");
        toast("名称已存在，请换一个名称");
        host.back();
        name("卧室空调");
        waitFor("卧室空调");
        toast("添加家电成功");
        assertTrue(host.top() instanceof XiaoFeiInfraredActivity);
        // The new record is appended after the two seeded ones, at index 2.
        Map<String, Object> saved = StandIns.deviceCloud.virtualDevices(speaker.id).get(2);
        assertEquals(Arrays.asList("卧室空调", "2", "格力", "4001"),
                Arrays.asList(saved.get("name"), saved.get("deviceType"), saved.get("brand"), saved.get("codeId")));
        host.until("the sync", 5000, () -> StandIns.speakerCloud.syncedDevices(phone).size() == 3);

        host.clickText("卧室空调");
        opened(KKACActivity.class);
        // While the unit is off, the temperature key only shows a toast and sends nothing.
        host.click("yidou_kk_ac_increase_temperature");
        toast("请按电源键打开空调");
        assertTrue(commands().isEmpty());
        // Each press sends a frame for the whole state. Power on gives 0,0,26,0,0; temperature up
        // gives 27; wind gives speed 1; mode gives heat (1); direction gives 1.
        host.click("yidou_kk_ac_power");
        host.click("yidou_kk_ac_increase_temperature");
        host.click("yidou_kk_ac_wind_layout");
        host.click("yidou_kk_ac_mode_layout");
        host.click("yidou_kk_ac_direction_layout");
        sent(acCode("0,0,26,0,0"), acCode("0,0,27,0,0"), acCode("0,0,27,1,0"), acCode("0,1,27,1,0"),
                acCode("0,1,27,1,1"));
        assertTrue(host.shows("制热"));
        toast("发送成功");

        // the state is kept for the next remote that starts
        host.back();
        // The second 4001 remote opens in the last state: heat and a shown 7. Reducing the
        // temperature sends 26 and keeps the other fields.
        host.clickText("客厅空调");
        opened(KKACActivity.class);
        assertTrue(host.shows("制热") && host.shows("7"));
        host.click("yidou_kk_ac_reduce_temperature");
        sent(acCode("0,1,26,1,1"));

        shadowOf(host.top()).clickMenuItem(R.id.menu_devices_yx_rename);
        name("主卧空调");
        host.until("the new name", 5000, () -> "主卧空调".equals(host.top().getTitle().toString()));
        toast("重命名成功");
        // Index 1 holds the seeded 客厅空调, which is the appliance being renamed here.
        assertEquals("主卧空调", StandIns.deviceCloud.virtualDevices(speaker.id).get(1).get("name"));

        shadowOf(host.top()).clickMenuItem(R.id.menu_devices_yx_remove);
        host.clickText("确定");
        opened(XiaoFeiInfraredActivity.class);
        toast("删除成功");
        // After the removal, the stored list is 卧室 and 卧室空调, so its second entry is the record
        // saved earlier.
        assertEquals(Arrays.asList(saved), StandIns.deviceCloud.virtualDevices(speaker.id).subList(1, 2));
    }

    @Test
    public void tvRemoteIsAddedAndSendsItsKeys() throws Exception {
        openRemotes(true, "1", "客厅电视", "1001", "3", "机顶盒", "2001");
        // added from the match screen with a name
        pick("添加家电", "网络机顶盒", "小米");
        confirmBothKeys();
        opened(KKCommonDeviceActivity.class);
        name("盒子");
        waitFor("盒子");
        Map<String, Object> saved = StandIns.deviceCloud.virtualDevices(speaker.id).get(2);
        // A 网络机顶盒 is stored as type "4", and its 小米 remote as 3001.
        assertEquals(Arrays.asList("4", "小米", "3001"),
                Arrays.asList(saved.get("deviceType"), saved.get("brand"), saved.get("codeId")));

        host.clickText("客厅电视");
        opened(KKCommonDeviceActivity.class);
        waitFor("信息");
        host.click("tv_ui_volume_up");
        host.click("tv_ui_num_7");
        host.clickText("信息");
        // Volume up, number 7 and 信息 map to keys 50, 91 and 126 of remote 1001, sent in that
        // order.
        sent(code(1001, 50), code(1001, 91), code(1001, 126));
        toast("发送成功");

        shadowOf(host.top()).clickMenuItem(R.id.menu_devices_yx_rename);
        name("大电视");
        host.until("the new name", 5000, () -> "大电视".equals(host.top().getTitle().toString()));
        shadowOf(host.top()).clickMenuItem(R.id.menu_devices_yx_remove);
        host.clickText("确定");
        host.until("the list without the TV", 5000, () -> host.shows("盒子") && !host.shows("客厅电视"));
        assertFalse(host.shows("大电视"));

        host.clickText("机顶盒");
        opened(KKCommonDeviceActivity.class);
        // On set-top box remote 2001, channel up is key 43 and 退出 under the extra keys is key 131.
        // After back, the test expects 频道+ to show.
        host.click("key_channel_up");
        host.clickText("更多按键");
        host.clickText("退出");
        sent(code(2001, 43), code(2001, 131));
        host.back();
        assertTrue(host.shows("频道+"));
    }

    @Test
    public void offlineSpeakerAndRefusedDeletesAreReported() {
        // The speaker is bound offline for the whole test.
        openRemotes(false, "1", "客厅电视", "1001", "1", "书房电视", "1002", "1", "卧室电视", "1001");
        // a selection emptied again deletes nothing; one appliance gone meanwhile counts as failed
        host.longClickText("客厅电视");
        host.clickText("客厅电视");
        host.click("infrared_edit_delete");
        toast("请选择要删除的设备");
        host.clickText("客厅电视");
        host.clickText("书房电视");
        StandIns.deviceCloud.virtualDevices(speaker.id).remove(1);
        host.click("infrared_edit_delete");
        host.clickText("确定");
        host.until("the list without both", 5000, () -> !host.shows("客厅电视") && !host.shows("书房电视"));
        toast("删除操作完成！成功1个，失败1个。");
        assertFalse(host.view("infrared_edit_bar").isShown());

        // the remote of an offline speaker sends nothing
        host.clickText("卧室电视");
        opened(KKCommonDeviceActivity.class);
        waitFor("信息");
        // With the speaker offline, the power key must send nothing. The success toast is checked
        // through the screen text.
        host.click("tv_ui_power");
        host.pump(500);
        assertTrue(commands().isEmpty());
        assertFalse(host.screen().contains("发送成功"));
    }
}
