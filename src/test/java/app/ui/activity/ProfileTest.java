/*
 * Covers profile edits, avatar capture and crop with upload, settings, about, app updates, the
 * product page and phone-book sync. Outside apps are faked: otherApp registers an activity and
 * filter so the app's intents resolve, the intents it starts are read from host.otherApps, and
 * write and answer put an image where an intent's output uri points before handing a result to the
 * top activity. contacts feeds fixed rows through ContactsProvider. Account, token and
 * offered-version state is read and set through StandIns.deviceCloud, and tests that change the
 * offered version put version 1 back in finally.
 */
package app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import host.AppRunner;
import host.Host;
import rsd.ui.App;
import rsd.ui.service.UpdateDownloadService;
import standin.DeviceCloud;
import standin.StandIns;

/** Profile, avatar, settings, about, app update, product presentation and phone book. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    @Rule
    public final Host host = new Host();

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps the roots that it read once per JVM, but each test has its own files
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private static, hence setAccessible and get(null); clearing the map makes
        // FileProvider read its paths again for this test's files.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void profileShowsTheUserAndSavesEdits() {
        String phone = Host.newPhone();
        host.signIn(phone, "secret1");
        host.clickText("我的");
        host.click("iv_userIcon");
        // host.screen() is the failure message, so a wrong screen shows what is on top.
        assertTrue(host.screen(), host.top() instanceof RsdUserInfoActivity);
        assertTrue(host.shows(phone));

        // edit opens a row's dialog, types and confirms; saving is asynchronous, so each value is
        // polled for on the account record.
        edit("昵称", "小红");
        // The account record is the live object, so the waits below see each update as it lands.
        DeviceCloud.Account account = StandIns.deviceCloud.account(phone);
        host.until("the nickname saved", 5000, () -> "小红".equals(account.realname));
        host.until("the list showing it", 5000, () -> host.shows("小红"));
        edit("电子邮箱", "xh@home.example");
        host.until("the email saved", 5000, () -> "xh@home.example".equals(account.email));
        edit("我的地址", "花园路1号");
        host.until("the address saved", 5000, () -> "花园路1号".equals(account.address));
        assertTrue(host.shows("xh@home.example"));

        host.back();
        // Back on the my tab, the header name shows the new nickname.
        assertEquals("小红", ((TextView) host.view("tv_userName")).getText().toString());
    }

    @Test
    public void avatarFromTheCameraIsCroppedUploadedAndShown() throws Exception {
        String phone = Host.newPhone();
        host.signIn(phone, "secret1");
        // Without these filters the camera and crop intents would find no handler.
        otherApp(MediaStore.ACTION_IMAGE_CAPTURE, null, null);
        otherApp("com.android.camera.action.CROP", "image/*", null);
        // Camera permission is granted so the photo choice goes straight to the camera intent,
        // unlike the denied case below.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        host.clickText("我的");
        host.click("iv_userIcon");
        host.clickText("头像");
        // turned while the picker shows: shown again, and closed
        host.recreate();
        // The picker shown again after the turn is closed by back, and opened afresh.
        host.back();
        host.clickText("头像");
        host.clickText("拍照");

        Intent camera = last();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // turned while the camera app is open: the photo still reaches the new screen
        host.recreate();
        // A red 800x600 photo is written where the camera intent's output uri points.
        write(camera, Color.RED, 800, 600);
        // Request code 1 and no data intent: the recreated activity must find the photo from the
        // output uri alone.
        shadowOf(host.top()).callOnActivityResult(1, Activity.RESULT_OK, null);
        host.pump(300);
        // The next intent started is the crop request for that photo.
        Intent crop = last();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        answer(crop, Color.BLUE, 300, 300);
        host.until("the icon page", 5000, () -> host.top() instanceof RsdUserSetIconActivity);
        host.clickMenu("完成");
        host.until("the profile again", 10000, () -> host.top() instanceof RsdUserInfoActivity);

        // The cloud stores only the icon path; the app's icon URL is the cloud base URL plus that
        // path.
        String icon = StandIns.deviceCloud.account(phone).icon;
        assertEquals(StandIns.deviceCloud.url() + icon, App.instance.getUserIconUrl());
        // A 300-wide, blue image proves the cropped result, not the 800x600 red photo, was
        // uploaded.
        try (InputStream in = new URL(App.instance.getUserIconUrl()).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            assertEquals(300, uploaded.getWidth());
            assertTrue(Color.blue(uploaded.getPixel(150, 150)) > 200);
        }
        ImageView avatar = host.view("avatarimgv");
        // Polls the view until its bitmap is blue, since the avatar loads asynchronously.
        host.until("the new avatar", 10000, () -> avatar.getDrawable() instanceof BitmapDrawable
                && Color.blue(((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(5, 5)) > 200);
    }

    @Test
    public void profileEditsAreCheckedAndARefusalKeepsTheOldValue() {
        String phone = Host.newPhone();
        host.signIn(phone, "secret1");
        host.clickText("我的");
        host.click("iv_userIcon");
        edit("电子邮箱", "not-an-email");
        // An invalid email is refused locally, so the cloud is never asked.
        assertEquals("邮箱含有不合法字符", ShadowToast.getTextOfLatestToast());
        host.clickText("账号");
        // Clicking the account row opens no edit dialog.
        assertTrue(host.dialogs().isEmpty());

        // With tokens revoked the next save is refused; the address stays empty on the cloud and
        // in the list.
        StandIns.deviceCloud.revokeTokens(phone);
        edit("我的地址", "花园路2号");
        host.until("the refusal", 5000, () -> "token失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", StandIns.deviceCloud.account(phone).address);
        assertFalse(host.shows("花园路2号"));
    }

    @Test
    public void avatarCameraRefusedThenPickedFromTheGallery() throws Exception {
        host.signIn(Host.newPhone(), "secret1");
        otherApp(MediaStore.ACTION_IMAGE_CAPTURE, null, null);
        otherApp(Intent.ACTION_PICK, null, "content");
        otherApp("com.android.camera.action.CROP", "image/*", null);
        // With the camera denied, choosing a photo starts a permission request instead of the
        // camera.
        shadowOf(host.app).denyPermissions(Manifest.permission.CAMERA);
        host.clickText("我的");
        host.click("iv_userIcon");
        host.clickText("头像");
        host.clickText("拍照");
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, last().getAction());
        ((RsdUserInfoActivity) host.top()).onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("已被禁止使用相机权限,请到设置中打开", ShadowToast.getTextOfLatestToast());

        host.clickText("头像");
        host.clickText("从手机相册选择");
        Intent pick = last();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 640x480 JPEG in the cache dir plays the gallery's chosen image; its file uri comes
        // back as the result data.
        File picked = new File(host.app.getCacheDir(), "picked.jpg");
        Bitmap image = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(host.top()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        host.pump(300);
        Intent crop = last();
        // The crop request must carry the picked image's uri as its data.
        assertEquals(Uri.fromFile(picked), crop.getData());
        answer(crop, Color.GREEN, 300, 300);
        host.until("the icon page", 5000, () -> host.top() instanceof RsdUserSetIconActivity);
    }

    @Test
    public void settingsOpenPasswordChangeAndAboutAndLogOut() {
        host.signIn(Host.newPhone(), "secret1");
        host.clickText("我的");
        host.click("tv_setting");
        host.clickText("修改密码");
        assertTrue(host.top() instanceof ResetPwdActivity);
        host.back();
        host.clickText("关于");
        assertTrue(host.top() instanceof AboutActivity);
        host.back();
        host.click("btn_logout");
        assertTrue(host.top() instanceof LoginActivity);
        assertFalse(App.instance.isLoggedIn());
    }

    @Test
    public void aboutShowsTheVersionRatesShowsTheProtocolAndChecksForUpdates() {
        host.signIn(Host.newPhone(), "secret1");
        host.clickText("我的");
        host.click("tv_setting");
        host.clickText("关于");
        // The version is shown as name(code), here 1.0(1).
        assertTrue(host.shows("版本号:1.0(1)"));
        host.clickText("去评分");
        // The first intent started is the rating link for the market.
        assertEquals("market://details?id=com.example.remoteapp", host.otherApps.get(0).getDataString());
        host.clickText("服务协议");
        assertTrue(host.top() instanceof RsdWebViewActivity);
        assertEquals("服务协议", host.top().getTitle().toString());
        // The web view for the service agreement loads a URL whose path contains /html/protocol/.
        assertTrue(shadowOf((WebView) host.view("mWebView")).getLastLoadedUrl().contains("/html/protocol/"));
        host.back();
        host.clickText("检查更新");
        // The offer is version 1, the same as the app's, so the check answers with a toast and no
        // dialog.
        host.until("the answer", 5000, () -> "暂无更新！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.dialogs().isEmpty());
    }

    @Test
    public void aNewerVersionIsDownloadedWithProgressThenOfferedForInstall() throws Exception {
        // From here the cloud offers version 2 named 2.0; finally puts version 1 back so later
        // tests see no update.
        StandIns.deviceCloud.offerApp(2, "2.0", false);
        try {
            host.signIn(Host.newPhone(), "secret1");
            host.until("the offer", 5000, () -> host.shows("程序有更新"));
            host.clickText("立即下载");
            // The app warns about mobile data before downloading; 仍然下载 goes on anyway.
            assertTrue(host.shows("正在使用数据流量"));
            host.clickText("仍然下载");
            // The install offer shows up as an intent started for another app.
            host.until("the install offer", 10000, () -> !host.otherApps.isEmpty());

            // The progress dialog is found among all dialogs shown; it ended at 100 and was
            // dismissed.
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
                    .filter(d -> d instanceof ProgressDialog).findFirst().get();
            assertEquals(100, progress.getProgress());
            assertFalse(progress.isShowing());
            Intent install = host.otherApps.get(0);
            assertEquals("application/vnd.android.package-archive", install.getType());
            // getApkFile is keyed by the version name argument, here 2; the bytes are what the
            // cloud served for 2.0.
            File apk = UpdateDownloadService.getApkFile(host.app, "2");
            assertEquals("apk 2.0", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        } finally {
            StandIns.deviceCloud.offerApp(1, "1.0", false);
        }
    }

    @Test
    public void updateRulesDownloadedFileMandatoryNoMobileDataFailureFirstResumeOnly() throws Exception {
        StandIns.deviceCloud.offerApp(3, "3.0", true);
        try {
            // The apk for version 3 is written before sign-in, so the app offers to install at
            // once and downloads nothing.
            File apk = UpdateDownloadService.getApkFile(host.app, "3");
            Files.write(apk.toPath(), "apk 3.0".getBytes(StandardCharsets.UTF_8));
            host.signIn(Host.newPhone(), "secret1");
            host.until("the offer", 5000, () -> host.shows("立即安装"));
            host.back();
            // Back leaves the install dialog in place.
            assertTrue(host.shows("立即安装"));
            host.clickText("立即安装");
            // Installing starts an intent of the package-archive type.
            assertEquals("application/vnd.android.package-archive", host.otherApps.get(0).getType());
            host.clickText("我的");
            host.click("tv_setting");
            host.back();
            // Returning from settings shows no dialog again: the offer appeared only on the first
            // resume.
            assertTrue(host.dialogs().isEmpty());

            host.click("tv_setting");
            host.clickText("关于");
            // The apk is deleted so the next check downloads again, and the mobile network is
            // removed so no data warning comes first.
            apk.delete();
            ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
            host.clickText("检查更新");
            host.until("the offer", 5000, () -> host.shows("立即下载"));
            host.clickText("立即下载");
            host.until("the download", 10000, () -> apk.exists());
            StandIns.deviceCloud.offerApp(4, "4.0", true);
            // Version 4 is offered and withdrawn at once, so its download fails and the failure
            // dialog appears.
            StandIns.deviceCloud.withdrawApp(4);
            host.clickText("检查更新");
            host.until("the offer", 5000, () -> host.shows("立即下载"));
            host.clickText("立即下载");
            host.until("the failure", 10000, () -> host.shows("下载失败，点击确定去应用市场更新"));
            host.clickText("确定");
            // Confirming the failure opens the market page for the app.
            assertEquals("market://details?id=com.example.homeapp", last().getDataString());

            SecurityManager before = System.getSecurityManager();
            // This security manager allows everything but exit: checkPermission does nothing and
            // checkExit throws, so the exit the app attempts on cancel surfaces as a
            // SecurityException instead of ending the JVM.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
            try {
                host.clickText("检查更新");
                host.until("the offer", 5000, () -> host.shows("立即下载"));
                assertThrows(SecurityException.class, () -> host.clickText("取消"));
            } finally {
                // The earlier manager is always put back, even when an assertion fails.
                System.setSecurityManager(before);
            }
            // Cancelling also finishes the top activity before the exit attempt.
            assertTrue(host.top().isFinishing());
        } finally {
            StandIns.deviceCloud.offerApp(1, "1.0", false);
        }
    }

    @Test
    public void productPresentationOpensFromTheHomeHeader() {
        host.signIn(Host.newPhone(), "secret1");
        host.clickText("家居");
        // The home header's carousel opens the product page.
        host.click("iv_carousel");
        assertTrue(host.top() instanceof ProductPresentationActivity);
        assertTrue(host.shows("小飞音箱"));
    }

    @Test
    public void phoneBookSyncsTheCheckedContacts() {
        String phone = Host.newPhone();
        host.signIn(phone, "secret1");
        // Three contacts whose numbers use dashes, spaces and no separators.
        contacts("妈妈", "138-0000-0001", "爸爸", "138 0000 0002", "王老师", "13800000003");
        host.clickText("我的");
        host.clickText("同步通讯录");
        host.until("the contacts", 5000, () -> host.shows("王老师"));
        // Clicking a row takes that contact out of the sync.
        host.clickText("爸爸");
        host.click("sync_button");
        host.until("the sync", 5000, () -> host.top() instanceof CenterActivity);
        assertEquals("同步通讯录成功", ShadowToast.getTextOfLatestToast());
        List<String> synced = new ArrayList<>();
        for (Map<String, String> c : StandIns.contactCloud.contacts(phone)) {
            synced.add(c.get("nickname") + " " + c.get("phoneNo"));
        }
        // The cloud keeps the other two in list order with separators stripped: 138-0000-0001
        // becomes 13800000001.
        assertEquals(Arrays.asList("妈妈 13800000001", "王老师 13800000003"), synced);
    }

    @Test
    public void phoneBookAsksToReadThenSaysWhenNothingIsCheckedOrTheSyncFails() {
        String phone = Host.newPhone();
        host.signIn(phone, "secret1");
        contacts("妈妈", "13800000001");
        // With contacts denied, opening the phone book starts a permission request.
        shadowOf(host.app).denyPermissions(Manifest.permission.READ_CONTACTS);
        host.clickText("我的");
        host.clickText("同步通讯录");
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, last().getAction());
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ((PhoneBookActivity) host.top()).onRequestPermissionsResult(2,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        host.until("the contacts", 5000, () -> host.shows("妈妈"));
        host.click("select_all");
        host.click("sync_button");
        // After select_all, syncing gets the no-contacts toast and nothing is sent.
        assertEquals("无通讯录信息，在设置中打开获取通讯录信息权限！", ShadowToast.getTextOfLatestToast());
        host.click("select_toggle");
        // select_toggle selects again, then tokens are revoked so the sync is refused; the screen
        // stays and the cloud holds no contacts.
        StandIns.deviceCloud.revokeTokens(phone);
        host.click("sync_button");
        host.until("the refusal", 5000, () -> "token无效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.top() instanceof PhoneBookActivity);
        assertTrue(StandIns.contactCloud.contacts(phone).isEmpty());
    }

    /** Puts contacts (name, number, ...) in the phone's contacts provider, and lets the app read them. */
    private void contacts(String... nameNumber) {
        // Arguments are name, number pairs; an odd count ends in an index error on the missing
        // number.
        MatrixCursor rows = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
        for (int i = 0; i < nameNumber.length; i += 2) {
            rows.addRow(new Object[]{nameNumber[i], nameNumber[i + 1]});
        }
        // rows is static so the provider instance Robolectric creates returns what this call set.
        ContactsProvider.rows = rows;
        // Registered under the contacts authority, so the app's contact queries reach
        // ContactsProvider.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /**
     * Answers every query with the same rows, whatever the uri, projection or selection; writes
     * change nothing.
     */
    public static class ContactsProvider extends ContentProvider {
        static Cursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Intent last() {
        // The most recent intent started for another app; an empty list throws.
        return host.otherApps.get(host.otherApps.size() - 1);
    }

    /** Registers another app (camera, gallery, crop) that handles the action (for that type or scheme). */
    private void otherApp(String action, String type, String scheme) throws Exception {
        // The class name includes the action, so each faked app is a distinct component and a
        // second call for it adds nothing.
        ComponentName c = new ComponentName("other.app", "other.app." + action);
        ShadowPackageManager pm = shadowOf(host.app.getPackageManager());
        pm.addActivityIfNotPresent(c);
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents passed to startActivity only match filters with the default category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) {
            filter.addDataType(type);
        }
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        pm.addIntentFilterForActivity(c, filter);
    }

    /** Answers the other app's intent as it would: an image of that colour and size to its output. */
    private void answer(Intent request, int color, int width, int height) throws Exception {
        // The 300 ms pump lets the app handle the result before the caller checks the next screen.
        write(request, color, width, height);
        shadowOf(host.top()).receiveResult(request, Activity.RESULT_OK, null);
        host.pump(300);
    }

    private void write(Intent request, int color, int width, int height) throws Exception {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        // the file behind the output uri (the file provider's pictures path, or a file uri)
        Uri uri = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A file uri is written at its path; a content uri from the file provider maps to the
        // pictures dir by its last segment. A missing output extra gives a null uri and fails
        // here.
        File file = "file".equals(uri.getScheme()) ? new File(uri.getPath())
                : new File(host.app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    /**
     * The row opens a dialog with one editText, and 确定 confirms it.
     */
    private void edit(String row, String value) {
        host.clickText(row);
        host.type("editText", value);
        host.clickText("确定");
    }
}
