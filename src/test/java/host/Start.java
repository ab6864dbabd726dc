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
 * -Dstart.steps="type:id=text;click:id;text:label;back;wait:ms" does what a user would, one step at
 * a time, printing the screen and writing a screenshot after each.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        String account = System.getProperty("start.account", "");
        if (!account.isEmpty()) {
            String[] a = account.split(":");
            StandIns.deviceCloud.addAccount(a[0], a[1], a.length > 2 ? a[2] : a[0]);
        }
        Host host = new Host();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(host.app.getPackageName());
        List<ResolveInfo> launchers = host.app.getPackageManager().queryIntentActivities(main, 0);
        String launcher = launchers.get(0).activityInfo.name;
        host.launch(Class.forName(launcher).asSubclass(Activity.class));
        host.pump(4000);
        show(host, 0);
        String steps = System.getProperty("start.steps", "");
        int n = 0;
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            String[] kv = step.split(":", 2);
            String arg = kv.length > 1 ? kv[1] : "";
            switch (kv[0]) {
                case "type":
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
                    host.pump(Long.parseLong(arg));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            host.pump(2000);
            show(host, ++n);
        }
    }

    private static void show(Host host, int n) throws Exception {
        File png = new File("target/start/screen-" + n + ".png");
        host.screenshot(png);
        System.out.println(host.screen() + "screenshot: " + png.getPath() + "\n");
    }
}
