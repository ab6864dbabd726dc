package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import standin.StandIns;

/**
 * The start command (README): starts the app as Android would, against the stand-ins, through the
 * launcher activity of the manifest and the Application, lets it run, then prints the screen that
 * shows with its texts and writes a PNG screenshot to target/start/. Optional settings:
 * -Dstart.account=phone:password:name puts an account on the device-cloud stand-in;
 * -Dstart.devices=uuid,uuid gives that account devices set up earlier (a socket ATARW1A2..., a
 * speaker ATARWBA3...), on line;
 * -Dstart.speaker=serial:wifi:password puts the phone on that Wi-Fi with Bluetooth on (a fourth part,
 * :off, leaves it off), and a new speaker (serial RX...) in Wi-Fi set-up mode near it and that
 * network (host.SpeakerDevice);
 * -Dstart.steps="type:id=text;click:id;text:label;back;wait:ms" does what a user would, one step at
 * a time, printing the screen and writing a screenshot after each.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // The account value is split on ':'. Its first two parts are required, and fewer than two
        // makes a[1] throw. When no name is given, the phone doubles as the name, so "phone:pw"
        // adds an account named "phone".
        String account = System.getProperty("start.account", "");
        if (!account.isEmpty()) {
            String[] a = account.split(":");
            StandIns.deviceCloud.addAccount(a[0], a[1], a.length > 2 ? a[2] : a[0]);
            // Devices are read only when an account is given. Blank entries and surrounding spaces
            // are skipped, so "a, ,b" binds a and b, each as online.
            for (String uuid : System.getProperty("start.devices", "").split(",")) {
                if (!uuid.trim().isEmpty()) {
                    StandIns.deviceCloud.bind(a[0], uuid.trim(), true);
                }
            }
        }
        Host host = new Host();
        String[] speaker = System.getProperty("start.speaker", "").split(":");
        // Fewer than three parts leaves the network and the speaker unset. Bluetooth stays on only
        // with exactly three parts, so any fourth part turns it off, not only "off".
        if (speaker.length >= 3) {
            host.wifi(speaker[1]);
            SpeakerDevice.phoneBluetooth(speaker.length == 3);
            new SpeakerDevice(speaker[0], speaker[1], speaker[2]).switchOn();
        }
        // Resolves the start screen as the launcher would: the first activity in the app's package
        // that answers MAIN with the LAUNCHER category. get(0) throws when the manifest declares
        // none.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(host.app.getPackageName());
        List<ResolveInfo> launchers = host.app.getPackageManager().queryIntentActivities(main, 0);
        String launcher = launchers.get(0).activityInfo.name;
        host.launch(Class.forName(launcher).asSubclass(Activity.class));
        // Four seconds of pumped time let the start-up work settle before the first screen is
        // recorded as number 0.
        host.pump(4000);
        show(host, 0);
        String steps = System.getProperty("start.steps", "");
        int n = 0;
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            // The step is split only at its first ':', so the argument may hold more colons. For
            // example, "type:code=1:2" types "1:2" into the view with id "code". A step with no
            // ':' such as "back" gets an empty argument.
            String[] kv = step.split(":", 2);
            String arg = kv.length > 1 ? kv[1] : "";
            switch (kv[0]) {
                case "type":
                    // The argument splits at its first '='. Without one, indexOf gives -1 and
                    // substring(0, -1) throws.
                    host.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                    break;
                case "click":
                    host.click(arg);
                    break;
                case "text":
                    host.clickText(arg);
                    break;
                case "back":
                    host.back();
                    break;
                case "wait":
                    // The argument is in milliseconds. A non-number throws NumberFormatException
                    // and ends the run.
                    host.pump(Long.parseLong(arg));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            // Every step is followed by a fixed 2000 ms pump, so "wait:500" lets 2500 ms pass in
            // all. n counts only non-empty steps, so the screenshot numbers have no gaps.
            host.pump(2000);
            show(host, ++n);
        }
    }

    private static void show(Host host, int n) throws Exception {
        File png = new File("target/start/screen-" + n + ".png");
        host.screenshot(png);
        // The screen text is printed as Host returns it, followed by the screenshot path, giving
        // one block per recorded state.
        System.out.println(host.screen() + "screenshot: " + png.getPath() + "\n");
    }
}
