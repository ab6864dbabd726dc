/*
 * Drives the app's activities and services by hand under Robolectric, keeping its own back stack
 * of activity controllers whose last entry is the screen on top. Every user action and launch ends
 * in pump or until, which call step over and over. step is the one place where the app's requests
 * are carried out: it runs the main looper, turns started intents into new or reused stack
 * entries, runs started services, and tears down activities that called finish, handing their
 * results to the entry that started them. The screen readers look at the newest showing dialog
 * when one shows, else at the top activity.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brarevo.http.entity.LoginRequest;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.login.LoginCache;
import app.ui.activity.CenterActivity;
import app.ui.activity.FirstActivity;
import rsd.ui.App;
import standin.StandIns;

/**
 * Plays Android's part for the app under Robolectric: starts the activities and services the app
 * asks for (honouring the manifest's launch modes and the usual intent flags), finishes them and
 * hands their results back, lets the main looper and the app's background work run, and shows
 * what is on the screen (texts and a PNG screenshot). As a test's rule, it ends the activities left
 * open when the test ends, so that their timers do not run into the next test's application.
 */
public class Host extends ExternalResource {

    /**
     * One back-stack entry. caller is the entry that was on top when this one was launched, and
     * requestCode stays -1 unless the start was for a result. finish uses both to hand a result
     * back, and does so only while the caller is still on the stack.
     */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry caller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        /**
         * Read from the controller on every call, so after recreate it gives whatever instance the
         * controller then holds.
         */
        Activity activity() {
            return controller.get();
        }
    }

    /**
     * The back stack, bottom first; index size-1 is the top. Only the private launch adds to it,
     * and only finish and after remove from it.
     */
    private final List<Entry> stack = new ArrayList<>();
    /**
     * The running test's application, read once when the rule is built; intents, services and
     * system services below all go through it.
     */
    public final Application app = RuntimeEnvironment.getApplication();

    private static final java.util.Random RANDOM = new java.util.Random();

    /** A phone number that no account of the stand-ins has yet. */
    public static String newPhone() {
        // A fixed prefix and eight zero-padded random digits, eleven characters in all: nextInt
        // returning 4217 gives 13900004217.
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /**
     * Puts an account on the device-cloud stand-in and signs it in the way a returning user is:
     * with its login saved (app.login.LoginCache), the launcher signs in by itself. Returns once the
     * main screen shows the signed-in user.
     */
    public CenterActivity signIn(String phone, String password) {
        // Only a missing account is created. Its display name is a fixed prefix plus the phone
        // from the eighth character on, so 13900004217 gives a name ending 0004217; a phone
        // shorter than seven characters throws here.
        if (StandIns.deviceCloud.account(phone) == null) {
            StandIns.deviceCloud.addAccount(phone, password, "用户" + phone.substring(7));
        }
        // Must come before the launch, because the launcher reads the saved login when it starts.
        LoginCache.saveLoginRequest(app, new LoginRequest(phone, password));
        launch(FirstActivity.class);
        // Both checks are needed: a CenterActivity on top does not by itself show that
        // App.instance reports a signed-in user. The 15 s are wall-clock time.
        until("the signed-in main screen", 15000,
                () -> top() instanceof CenterActivity && App.instance.isLoggedIn());
        // This cannot be null, since the wait above has just seen a CenterActivity on top.
        return top(CenterActivity.class);
    }

    @Override
    protected void after() {
        // Destroys every entry still open, top first, without finish. No results are delivered,
        // and no screen below is resumed on the way down.
        while (!stack.isEmpty()) {
            stack.remove(stack.size() - 1).controller.pause().stop().destroy();
        }
    }

    /** Starts an activity as the launcher would, and lets the app run until it settles. */
    public Activity launch(Class<? extends Activity> cls) {
        // The new-task flag only ends up in the activity's intent, since the private launch reads
        // just the clear-task, clear-top and single-top flags. A null caller and request code -1
        // mean no result goes anywhere.
        launch(new Intent(app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null, -1);
        // Whatever the first screen starts or finishes within 300 ms is carried out, so the
        // activity returned is the top after that, which need not be of class cls.
        pump(300);
        return top();
    }

    public Activity top() {
        // Null before the first launch, and again once every activity has finished.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> cls) {
        Activity top = top();
        // Null both when the stack is empty and when the top is of another class; isInstance also
        // accepts subclasses.
        return cls.isInstance(top) ? (T) top : null;
    }

    /** Lets the app run for about the given time (main looper, timers, background work). */
    public void pump(long millis) {
        // Counts wall-clock time, not looper time. Each step moves the looper 20 ms but sleeps
        // only about 5 ms, so the app's clock can run several times faster than this span.
        long end = System.currentTimeMillis() + millis;
        // A do-while, so even pump(0) runs one step.
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Lets the app run until the condition holds; fails after the timeout. */
    public void until(String what, long timeoutMillis, BooleanSupplier condition) {
        // The condition is checked before each step, so one that already holds returns at once
        // without running anything.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The message carries the screen dump, so a failed wait shows what was on screen
                // instead.
                throw new AssertionError("timed out waiting for " + what + "\n" + screen());
            }
            step();
        }
    }

    /** One turn: the main looper's due work, started activities and services, finished ones. */
    public void step() {
        // Runs all main-looper work due within the next 20 ms of looper time and moves the clock
        // on. Delayed posts, such as a speaker's reports, come due only as steps add up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Gathered before the app's started activities are drained, so that each start can be
        // matched to its request code. Only the top activity's for-result starts are read.
        List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
        if (!stack.isEmpty()) {
            ShadowActivity.IntentForResult r;
            while ((r = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                forResult.add(r);
            }
        }
        Intent started;
        // Every activity start the app made, for a result or not. Each becomes a stack change
        // through launch, with the entry on top at that moment as its caller.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            int requestCode = -1;
            for (ShadowActivity.IntentForResult r : forResult) {
                // Matched by identity. If the top recorded intent i with code 7 and the app's
                // queue gives back that same i, the new entry gets 7; any other start keeps -1,
                // and no result is delivered for it.
                if (r.intent == started) {
                    requestCode = r.requestCode;
                }
            }
            launch(started, stack.isEmpty() ? null : stack.get(stack.size() - 1), requestCode);
        }
        Intent service;
        // Services run after the activities, each to completion within this step.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            runService(service);
        }
        // Walks from the top down, so removing index i never shifts an index still to be visited.
        // An entry is torn down only once its activity is finishing, and finish then hands its
        // result back and resumes the new top.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).activity().isFinishing()) {
                finish(i);
            }
        }
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that a caller can still see it; the step itself
            // carries on.
            Thread.currentThread().interrupt();
        }
    }

    /** The intents that the app sent to other apps (no component), oldest first; a test answers them. */
    public final List<Intent> otherApps = new ArrayList<>();

    /**
     * Turns one start into the stack change Android would make: either a reused entry given the
     * intent through onNewIntent, or a new entry on top. caller and requestCode are stored only on
     * a new entry, and a reused one keeps its own.
     */
    private void launch(Intent intent, Entry caller, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            // an implicit intent: another app (browser, market, camera...) that is not here
            otherApps.add(intent);
            return;
        }
        // Every explicit activity must be declared in the manifest; a missing one throws here
        // instead of starting.
        int launchMode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            launchMode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("not in the manifest: " + component, e);
        }
        int flags = intent.getFlags();
        // Clear-task first ends every entry, top first, through finish, so callers below still get
        // their results as each child goes. The new activity then starts on an empty stack, since
        // nothing is left to reuse.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                // Marks the activity as finishing before it is destroyed, so its isFinishing()
                // returns true during its own pause, stop and destroy.
                stack.get(stack.size() - 1).activity().finish();
                finish(stack.size() - 1);
            }
        }
        // reuse takes the nearest matching instance anywhere in the stack, while reuseTop takes
        // one only when it is already the top. With a stack of A, B, C, a clear-top start of A
        // finishes C, then B, and gives A the new intent; a single-top start of A creates a second
        // A, because A is not on top.
        boolean reuse = launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean reuseTop = launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            // Matched by class name alone. The search runs from the top, so the nearest instance
            // of that class wins.
            if (!e.activity().getClass().getName().equals(component.getClassName())) {
                continue;
            }
            if (reuse || (reuseTop && i == stack.size() - 1)) {
                while (stack.size() - 1 > i) {
                    stack.get(stack.size() - 1).activity().finish();
                    finish(stack.size() - 1);
                }
                // Delivers the intent through onNewIntent between a pause and a resume. No entry
                // is added, so this start's caller and request code are dropped.
                e.controller.pause().newIntent(intent).resume();
                return;
            }
        }
        // For a new instance, the old top is paused before the new one is created and is stopped
        // only after the new one is up.
        Entry previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null) {
            previous.controller.pause();
        }
        Class<? extends Activity> cls;
        try {
            // asSubclass throws ClassCastException when the component names a class that is not an
            // Activity.
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        // Added before setup, so an activity that finishes itself during start-up already has an
        // entry, which the next step's finishing pass removes.
        stack.add(new Entry(controller, caller, requestCode));
        // setup runs create, start, post-create and resume, and makes the activity visible.
        controller.setup();
        // A previous top that finished itself is left paused, and the step's finishing pass
        // destroys it.
        if (previous != null && !previous.activity().isFinishing()) {
            previous.controller.stop();
        }
    }

    /**
     * Removes entry index and tears its activity down. The result is read from the shadow only
     * after destroy, so a result set up to and during onDestroy is the one delivered.
     */
    private void finish(int index) {
        Entry e = stack.remove(index);
        // Worked out after the removal. For a stack of three, removing index 2 leaves a size of 2,
        // so wasTop is true; removing index 0 leaves a size of 2, so it is false.
        boolean wasTop = index == stack.size();
        Activity activity = e.activity();
        e.controller.pause().stop().destroy();
        // A result goes back only for a for-result start whose caller is still open. receiveResult
        // runs the caller's onActivityResult with the original intent, the result code and the
        // data.
        if (e.caller != null && e.requestCode >= 0 && stack.contains(e.caller)) {
            ShadowActivity finished = shadowOf(activity);
            shadowOf(e.caller.activity()).receiveResult(activity.getIntent(), finished.getResultCode(),
                    finished.getResultIntent());
        }
        // Only removing the top uncovers a screen. That screen is restarted and resumed, unless it
        // is itself finishing, in which case the step's pass removes it next.
        if (wasTop && !stack.isEmpty()) {
            Entry top = stack.get(stack.size() - 1);
            if (!top.activity().isFinishing()) {
                top.controller.restart().resume();
            }
        }
    }

    /**
     * Runs one started service right here, on the calling thread. The intent must name a
     * component; with none, getComponent() is null and the next line throws NullPointerException.
     */
    private void runService(Intent intent) {
        try {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            // An IntentService goes through create, onHandleIntent and destroy at once, so its
            // work is done when the step returns. Any other service gets create and onStartCommand
            // with flags 0 and start id 1, a fresh instance for every start, and is never
            // destroyed.
            if (IntentService.class.isAssignableFrom(cls)) {
                Robolectric.buildIntentService(cls.asSubclass(IntentService.class), intent).create()
                        .handleIntent().destroy();
            } else {
                Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ what is on the screen

    public List<Dialog> dialogs() {
        // Keeps only the dialogs still showing, in the order they were shown, so the last one is
        // the newest.
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                shown.add(d);
            }
        }
        return shown;
    }

    /** The views that the user sees: the top activity's, or the last dialog's while one shows. */
    public View window() {
        // Needs either a showing dialog or an open activity; with neither, top() is null and this
        // throws NullPointerException.
        List<Dialog> dialogs = dialogs();
        return dialogs.isEmpty() ? top().getWindow().getDecorView()
                : dialogs.get(dialogs.size() - 1).getWindow().getDecorView();
    }

    /**
     * A plain-text dump for failure messages: the top activity's class name and texts, then each
     * showing dialog's texts under a dialog: line, then the latest toast.
     */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity top = top();
        sb.append("screen: ").append(top == null ? "none" : top.getClass().getName()).append('\n');
        if (top != null) {
            texts(top.getWindow().getDecorView(), sb);
        }
        for (Dialog d : dialogs()) {
            sb.append("dialog:\n");
            texts(d.getWindow().getDecorView(), sb);
        }
        // The latest toast the shadow recorded, which need not still be on screen.
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            sb.append("last toast: ").append(toast).append('\n');
        }
        return sb.toString();
    }

    /** The visible texts under a view, one per line (an empty field shows its hint in brackets). */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void texts(View root, StringBuilder sb) {
        for (String text : texts(root)) {
            sb.append("  ").append(text).append('\n');
        }
    }

    /**
     * Goes depth-first in child order, and a view that is not shown hides its whole subtree. A
     * field's text is bracketed like a hint, so an EditText holding abc gives [abc], and an empty
     * field with the hint Name gives [Name]. A view with neither text nor hint adds nothing.
     */
    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        // Buttons and the other TextView subclasses count too, so their labels appear in the list.
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence text = tv.getText();
            if (text != null && text.length() > 0) {
                out.add(v instanceof EditText ? "[" + text + "]" : text.toString());
            } else if (tv.getHint() != null) {
                out.add("[" + tv.getHint() + "]");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /**
     * True when any text line of the window contains text as a substring. Only the window the user
     * sees is searched, so a text behind a showing dialog counts as not shown; bracketed field
     * values and hints match too.
     */
    public boolean shows(String text) {
        for (String t : texts(window())) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Draws the top activity and the dialogs over it into a PNG file. */
    public void screenshot(File file) throws IOException {
        // Needs an open activity. Sizes are raised to at least 1, because Bitmap.createBitmap
        // rejects a zero width or height, which a window that has not been laid out would have.
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White first, so the parts of the window that are not painted do not come out transparent
        // in the PNG.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (Dialog d : dialogs()) {
            View dv = d.getWindow().getDecorView();
            // Each showing dialog first dims everything drawn so far with translucent black, and
            // is then drawn centred. A 1080 by 1920 bitmap and an 800 by 400 dialog give an offset
            // of 140, 760.
            canvas.drawColor(0x66000000);
            // save and restore keep each dialog's offset from adding to the next one's.
            canvas.save();
            canvas.translate((bitmap.getWidth() - dv.getWidth()) / 2f, (bitmap.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        // The path must have a parent directory: getParentFile() is null for a bare file name, and
        // this line then throws.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // For PNG the quality argument has no effect, as the format is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // ------------------------------------------------------------------ what the user does

    /** The view of the given id name (R.id.name) in the window the user sees. */
    @SuppressWarnings("unchecked")
    public <V extends View> V view(String idName) {
        // getIdentifier gives 0 for a name that is not an id in the app's package, and then the
        // window is not searched.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View v = id == 0 ? null : window().findViewById(id);
        // While a dialog shows, an id missing from it is looked up in the activity behind, so
        // views under a dialog can still be reached.
        if (v == null && !dialogs().isEmpty()) {
            v = top().findViewById(id);
        }
        if (v == null) {
            throw new AssertionError("no view " + idName + "\n" + screen());
        }
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (V) v;
    }

    public void click(String idName) {
        View v = view(idName);
        // performClick returns false when no click listener is set, and that becomes a test
        // failure here.
        if (!v.performClick()) {
            throw new AssertionError(idName + " has no click listener");
        }
        pump(100);
    }

    public void type(String idName, String text) {
        TextView v = view(idName);
        // setText skips key events and the input method, though the field's text watchers still
        // run; pump then lets the app react.
        v.setText(text);
        pump(50);
    }

    /** Clicks the shown view whose text is the given text (a button, a list row, a dialog button). */
    public void clickText(String text) {
        // The first shown view, depth-first, whose whole text equals text. Unlike shows, a partial
        // match is not enough.
        View v = findText(window(), text);
        if (v == null) {
            throw new AssertionError("no view shows " + text + "\n" + screen());
        }
        // a row of a list: the list hands the tap to its item click listener
        for (View row = v; row != null && !row.isClickable(); row = row.getParent() instanceof View ? (View) row.getParent() : null) {
            // Climbs from the matched view through parents that are not clickable. If one of them
            // sits directly in an AdapterView, it is a row, and the tap goes to the list's item
            // click listener with the row's position and id. A clickable view met on the way, such
            // as a button inside a row, ends the climb and is clicked below.
            if (row.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                pump(100);
                return;
            }
        }
        // Otherwise the nearest clickable view, the matched one or an ancestor, takes the click.
        // Finding none, or a performClick that returns false, fails the test.
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null || !v.performClick()) {
            throw new AssertionError(text + " does nothing");
        }
        pump(100);
    }

    /** Long-presses the shown view whose text is the given text (or its first long-clickable parent). */
    public void longClickText(String text) {
        View v = findText(window(), text);
        // Climbs to the nearest long-clickable view, and a false result from performLongClick
        // fails the test.
        while (v != null && !v.isLongClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null || !v.performLongClick()) {
            throw new AssertionError("nothing long-clickable shows " + text + "\n" + screen());
        }
        pump(100);
    }

    private static View findText(View v, String text) {
        // The same traversal as collect: hidden subtrees are skipped, and the first match in child
        // order wins.
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Recreates the top activity as Android does on rotation: its state saved, then given back. */
    public Activity recreate() {
        // Saves state, destroys the activity and creates it again through the same controller, so
        // the entry stays in place and top() then gives the new instance.
        stack.get(stack.size() - 1).controller.recreate();
        pump(300);
        return top();
    }

    /** The user leaves the top activity for another app, then comes back to it. */
    public void leaveAndReturn() {
        // Only the top activity is stopped and restarted, and the pump in between runs whatever
        // the app posted while stopped.
        stack.get(stack.size() - 1).controller.pause().stop();
        pump(100);
        stack.get(stack.size() - 1).controller.restart().resume();
        pump(300);
    }

    public void back() {
        List<Dialog> dialogs = dialogs();
        // A showing dialog takes the back press first, the newest one only. Otherwise the top
        // activity gets it; if that activity finishes, the step inside pump removes it, resumes
        // the one below and delivers its result.
        if (!dialogs.isEmpty()) {
            dialogs.get(dialogs.size() - 1).onBackPressed();
        } else {
            top().onBackPressed();
        }
        pump(100);
    }

    /**
     * Pulls the list of a pull-to-refresh layout down. The layout ends the gesture with an animation
     * that only runs when it is drawn, and then calls its listener: that last part is done here.
     */
    public void pull(String idName) {
        // The cast to SwipeRefreshLayout fails if the id names another kind of view.
        android.support.v4.widget.SwipeRefreshLayout layout = view(idName);
        try {
            // mListener is a private field of the support library's layout and is read by
            // reflection. If the field is absent, the test fails with IllegalStateException; if
            // the layout has no listener set, the call throws NullPointerException.
            java.lang.reflect.Field listener =
                    android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // Set to refreshing before the listener runs, so the spinner shows during the refresh,
            // as after a real pull.
            layout.setRefreshing(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        pump(100);
    }

    /** Connects the phone to the Wi-Fi network of that name, and tells the app as Android does. */
    public void wifi(String ssid) {
        // Makes a connected Wi-Fi network the active one, both by type and as the active network
        // info, so connectivity checks see Wi-Fi.
        android.net.ConnectivityManager cm =
                (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, network);
        shadowOf(cm).setActiveNetworkInfo(network);
        // The connection info the app reads: the given name, with a fixed hardware address and IP
        // address.
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("a4:56:02:3b:7c:10");
        // a WPA2 network, saved on the phone, that gave it an address
        shadowOf(info).setInetAddress(android.net.InetAddresses.parseNumericAddress("192.168.1.23"));
        android.net.wifi.WifiConfiguration saved = new android.net.wifi.WifiConfiguration();
        // WifiConfiguration keeps an SSID in double quotes, so MyNet is stored as "MyNet". The id
        // that addNetwork returns goes into the connection info, which ties the current connection
        // to this saved network.
        saved.SSID = "\"" + ssid + "\"";
        saved.allowedKeyManagement.set(android.net.wifi.WifiConfiguration.KeyMgmt.WPA_PSK);
        shadowOf(info).setNetworkId(((android.net.wifi.WifiManager) app.getSystemService(
                android.content.Context.WIFI_SERVICE)).addNetwork(saved));
        shadowOf((android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE))
                .setConnectionInfo(info);
        // Sent sticky, so a receiver that the app registers later still gets this latest
        // connectivity change when it registers.
        app.sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        pump(50);
    }

    /** The titles of the items of the top screen's toolbar menu (in the bar and its overflow). */
    public List<String> menu() {
        // Only visible items, in menu order. An item with no title appears as the word null
        // through String.valueOf.
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) view("toolbar")).getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                titles.add(String.valueOf(menu.getItem(i).getTitle()));
            }
        }
        return titles;
    }

    /** Picks the item of the top screen's toolbar menu that has the given title. */
    public void clickMenu(String title) {
        // Picks the first visible item whose title equals title exactly, through
        // performIdentifierAction, as a tap on it would. Hidden items cannot be picked.
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) view("toolbar")).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible() && title.contentEquals(menu.getItem(i).getTitle())) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                pump(100);
                return;
            }
        }
        // The failure lists the visible titles through menu(), which looks the toolbar up again.
        throw new AssertionError("no menu item " + title + " in " + menu());
    }
}
