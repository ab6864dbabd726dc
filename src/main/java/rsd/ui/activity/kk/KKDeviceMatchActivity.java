/*
 * Walks the user through candidate infrared remote definitions one at a time until one works their
 * appliance, then opens the matching control screen. The launch methods put a device uuid, type,
 * name and candidate remote ids into the intent. onCreate checks them, builds a three-card stack
 * and loads the matching controller definitions from a bundled XML asset on a background thread.
 * Test-key presses turn the current candidate's key into an IR code string and send it to the
 * bound device through the API service, while up, down or holding the test key move between
 * candidates with card animations. Confirming the keys opens the device activity with request code
 * 1, and an OK result from it finishes this screen with RESULT_OK.
 */
package rsd.ui.activity.kk;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.background.IrManager;
import app.background.SignatureVerifier;
import app.background.prefs.PrefsUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.brirebex.smarthome.base.ui.widget.HasDrawableImageView;
import com.brirebex.smarthome.base.ui.widget.HasDrawableTextView;
import com.brarevo.http.entity.DeviceControlRequest;
import com.brarevo.http.entity.DeviceCustomerbindlistResponse;

import app.kk.xml.HexCodeFormatter;
import app.kk.xml.KkXmlParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import rsd.kk.entity.BrandRemoteRel;
import rsd.kk.entity.DeviceType;
import rsd.kk.entity.RemoteController;
import rsd.kk.entity.SpRemoteRel;
import rsd.ui.App;
import rsd.ui.R;
import app.ui.activity.BaseActivity;

public class KKDeviceMatchActivity extends BaseActivity {

    /**
     * Number of keys that must be confirmed for a match (1 or 2).
     */
    public static int matchMode = 2;

    /**
     * Pending asset parse; cancelLoad disposes it before a new load starts and from onDestroy.
     */
    private Disposable loadSubscription;
    /**
     * Latest control request, disposed by cancelSend from onDestroy.
     */
    private Disposable sendSubscription;
    protected ImageView upButton;
    protected ImageView downButton;
    protected TextView progressText;
    protected HasDrawableTextView powerButton;
    protected HasDrawableTextView keyButton;
    RelativeLayout stackContainer;
    /**
     * sendKey rebuilds this on every AC send; it holds the restored AC state that the patterns are
     * taken from.
     */
    private IrManager acController;

    /**
     * Drives the long-press repeat: message 0 is scheduled 1200 ms apart and handled by
     * handleRepeat.
     */
    private Handler handler;
    /**
     * True while the test key is held after a long press; the touch listener clears it on
     * ACTION_UP or ACTION_CANCEL, and handleRepeat then stops rescheduling.
     */
    private boolean keyHeld = false;
    /**
     * Pulse arrays filled by HexCodeFormatter, keyed first by controller id and then by controller
     * key id, so a repeated send of the same key reuses its array.
     */
    private SparseArray<SparseArray<SparseIntArray>> keyCache = new SparseArray<>();
    /**
     * 1-based position of the candidate being tried; 0 means there are no candidates, and sendKey
     * and openMatchedDevice then do nothing. E.g. with three remote ids it runs from 1 to 3, and
     * currentIndex - 1 indexes remoteIds.
     */
    public int currentIndex = 0;
    public int totalCount = 0;
    /**
     * 0 means no key has been tested on the front card, 1 the first key of keyPair, 2 the second;
     * moving to another candidate resets it to 0.
     */
    protected int keyState = 0;




    DeviceCustomerbindlistResponse.Result bindResult;
    long feedId;
    /**
     * Null until the background load delivers; before that, lookups in sendKey and
     * openMatchedDevice return quietly.
     */
    private List<RemoteController> remoteControllers;
    DeviceType deviceType;
    String cname;
    String uuid;
    /**
     * Candidate remote ids in match order; non-empty once readArguments has succeeded.
     */
    List<Integer> remoteIds;

    /**
     * Each launcher sets one of three id sources next to uuid, devicetype and cname; readArguments
     * merges whichever sources are present.
     */
    public static void launchWithBrandRels(Activity context, String uuid, DeviceType deviceType, String cname, ArrayList<BrandRemoteRel> brandRemoteRels, int requestCode) {
        Intent intent = new Intent(context, KKDeviceMatchActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("devicetype", deviceType);
        intent.putExtra("cname", cname);
        intent.putExtra("brandRemoteRels", brandRemoteRels);
        context.startActivityForResult(intent, requestCode);
    }

    public static void launchWithSpRels(Activity context, String uuid, DeviceType deviceType, String cname, ArrayList<SpRemoteRel> spRemoteRels, int requestCode) {
        Intent intent = new Intent(context, KKDeviceMatchActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("devicetype", deviceType);
        intent.putExtra("cname", cname);
        intent.putExtra("spRemoteRels", spRemoteRels);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * remoteIds is a single string that KkXmlParser.parseIntList splits into ids.
     */
    public static void launchWithRemoteIds(Activity context, String uuid, DeviceType deviceType, String cname, String remoteIds, int requestCode) {
        Intent intent = new Intent(context, KKDeviceMatchActivity.class);
        intent.putExtra("uuid", uuid);
        intent.putExtra("devicetype", deviceType);
        intent.putExtra("cname", cname);
        intent.putExtra("remoteIds", remoteIds);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns false, and onCreate then finishes, when extras are missing, uuid is empty or has no
     * bind result in App, cname is empty, devicetype is absent, or no remote id can be collected
     * from any source.
     */
    private boolean readArguments() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }
        uuid = bundle.getString("uuid");
        // The bind result supplies feedId, the target of every control request.
        bindResult = App.instance.findBindResultByUuid(uuid);
        if (TextUtils.isEmpty(uuid) || bindResult == null) {
            return false;
        }
        feedId = bindResult.feedId;
        cname = bundle.getString("cname");
        if (TextUtils.isEmpty(cname)) {
            return false;
        }

        deviceType = bundle.getParcelable("devicetype");
        if (deviceType == null) {
            return false;
        }
        ArrayList<BrandRemoteRel> brandRemoteRels = bundle.getParcelableArrayList("brandRemoteRels");
        ArrayList<SpRemoteRel> spRemoteRels = bundle.getParcelableArrayList("spRemoteRels");
        String remoteIds = bundle.getString("remoteIds");

        // Any mix of the three sources is accepted; the merged list only has to be non-empty.
        this.remoteIds = collectRemoteIds(brandRemoteRels,spRemoteRels,remoteIds);
        return this.remoteIds != null && !this.remoteIds.isEmpty();
    }

    /**
     * Concatenates ids in this order: brand relations, then sp relations, then the parsed string.
     * Duplicates are kept, so the same remote can be tried twice. E.g. brand ids [5, 7] and sp ids
     * [7] give [5, 7, 7].
     */
    private List<Integer> collectRemoteIds(List<BrandRemoteRel> brandRemoteRels, List<SpRemoteRel> spRemoteRels, String remoteIds) {
        List<Integer> ids = new ArrayList<>();
        if (brandRemoteRels != null && !brandRemoteRels.isEmpty()) {
            for (BrandRemoteRel brandRemoteRel : brandRemoteRels) {
                ids.add(brandRemoteRel.remote_id);
            }
        }

        if (spRemoteRels != null && !spRemoteRels.isEmpty()) {
            for (SpRemoteRel spRemoteRel : spRemoteRels) {
                ids.add(spRemoteRel.remote_id);
            }
        }

        if (remoteIds != null) {
            List<Integer> integers = KkXmlParser.parseIntList(remoteIds);
            ids.addAll(integers);
        }
        return ids;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing before setContentView leaves no views bound, so nothing below may run.
        if (!readArguments()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_kk_device_match);

        setTitle(cname);

        // Returning false lets the Handler's own handleMessage run as well after handleRepeat.
        handler = new Handler(message -> {
            handleRepeat(message);
            return false;
        });

        // bindViews depends on remoteIds set by readArguments, because initProgress sets the
        // counters from it.
        bindViews();
        // The result is only logged; loading goes ahead either way.
        boolean b = SignatureVerifier.verify(getApplicationContext(), "YOUR_KOOKONG_APP_KEY");
        Log.e("KKDeviceActivity", "KookongSDK.init result1 = " + b);
        loadRemoteControllers(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        cancelSend();
        cancelLoad();
        super.onDestroy();
    }

    private void cancelLoad() {
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
            loadSubscription = null;
        }
    }

    /**
     * The id list is copied so the background parse reads a snapshot, and any earlier load is
     * disposed first.
     */
    private void loadRemoteControllers(Context context) {
        Log.e("KKDeviceMatch", "mRemoteIds = " + remoteIds);
        if (remoteIds == null || remoteIds.isEmpty()) {
            return;
        }
        final List<Integer> remoteIds = new ArrayList<>(this.remoteIds);
        cancelLoad();
        loadSubscription = Observable.create((ObservableEmitter<List<RemoteController>> emitter) -> {
            // The XML asset is parsed on the io scheduler, and try-with-resources closes the
            // stream; any exception, including a missing asset, goes to onError and is only
            // logged.
            try (InputStream open = context.getAssets().open("kk/IrRemoteController.xml")) {
                List<RemoteController> remoteControllers = KkXmlParser.parseRemoteControllersByIds(open, remoteIds);
                emitter.onNext(remoteControllers);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((List<RemoteController> remoteControllers) -> {
            Log.e("KKMain", "" + remoteControllers);
            // Stored on the main thread, where sendKey and openMatchedDevice read it.
            this.remoteControllers = remoteControllers;
        }, (Throwable e) -> Log.e("KKMain", "", e));
    }

    /**
     * Wires the four buttons, then builds the card stack and the progress label. The test key gets
     * click, long-click and touch listeners that together give tap-to-send and hold-to-scan.
     */
    private void bindViews() {

        upButton = findViewById(R.id.match_up);
        downButton = findViewById(R.id.match_down);
        powerButton = findViewById(R.id.match_confirm);
        keyButton = findViewById(R.id.match_test_key);
        progressText = findViewById(R.id.match_progress_text);

        upButton.setOnClickListener(v -> onButtonClick(v.getId(),v));
        downButton.setOnClickListener(v -> onButtonClick(v.getId(),v));
        powerButton.setOnClickListener(v -> onButtonClick(v.getId(),v));
        keyButton.setOnClickListener(v -> onButtonClick(v.getId(),v));

        // Returning true consumes the long press, so the click listener does not also fire on
        // release.
        keyButton.setOnLongClickListener(v -> {
            startRepeatSend(keyButton.getId(),keyButton);
            return true;
        });

        initStack();
        initProgress();
        // Returns false so the click and long-click handlers still get the events; it only stops
        // the repeat cycle on release.
        keyButton.setOnTouchListener((v, event) -> {
            final int action = MotionEventCompat.getActionMasked(event);
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                keyHeld = false;
                handler.removeMessages(0);
            }
            return false;
        });
    }

    private void cancelSend() {
        if (sendSubscription != null && !sendSubscription.isDisposed()) {
            sendSubscription.dispose();
            sendSubscription = null;
        }
    }

    /**
     * Does nothing without a token. The code string is sent as one command named sendcontrol1 to
     * the bound feed; the response value and any error are ignored.
     */
    private void sendControlCommand(long feedId, String content) {
        String token = App.instance.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        DeviceControlRequest.Command command
                = new DeviceControlRequest.Command("sendcontrol1", content);
        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(command);
        DeviceControlRequest request = new DeviceControlRequest(feedId, commands);
        Log.e("KKDeviceMatch", "request:" + request);
        sendSubscription = getApiService()
                .controlDevice(token, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceControlResponse -> deviceControlResponse.isSuccess(), t -> {
                });
    }

    /**
     * Long-press entry: sends the current candidate's key at once and starts the 1200 ms repeat.
     * When the last candidate is already showing, it only sets keyHeld.
     */
    private void startRepeatSend(int vId, View view) {
        if (vId == R.id.match_test_key) {
            keyHeld = true;
            if(currentIndex == totalCount)return;
            // Enabling the primary button here switches it from its disabled image once the first
            // key has gone out.
            if (keyState == 0) {
                keyState = 1;
                ItemViewHolder vh = frontItemHolder();
                if (vh != null) {
                    vh.primaryButton.setEnabled(true);
                }
            }
            sendCurrentKey();
            // handleRepeat acts only on message 0, and the touch listener removes it on release.
            Message m = handler.obtainMessage(0);
            handler.sendMessageDelayed(m, 1200);
        }
    }

    /**
     * Sends the key for the current keyState, treating state 0 as 1; any state other than 1 or 2
     * also sends the first key. handleRepeat resets the state to 0 just before calling this, so
     * each repeat step sends the first key.
     */
    private void sendCurrentKey(){
        List<Integer> key = keyPair();
        // A device type without a key pair has nothing to send.
        if (key == null) {
            return;
        }
        if(keyState == 0){
            keyState = 1;
        }
        int k;
        if(keyState == 1){
            k=key.get(0);
        }else if(keyState == 2){
            k=key.get(1);
        }else{
            k=key.get(0);
        }
        sendKey(k);
    }

    /**
     * Returns the logical key pair for the device type: 1,2 for BOX/TV/STB/Pro and 3,4 for AC.
     * Other types get null, and no key is sent. sendKey maps these to controller key ids.
     */
    protected List<Integer> keyPair(){
        List<Integer> key;
        switch (deviceType.name){
            case "BOX":
            case "TV":
            case "STB":
            case "Pro":
                key = Arrays.asList(1,2);
                break;
            case "AC":
                key = Arrays.asList(3,4);
                break;
            default:
                key = null;
                break;
        }
        return key;
    }

    /**
     * Handles taps on all four buttons. Up and down move between candidates and reset keyState,
     * the test key sends the first or second key of keyPair, and confirm marks the card and checks
     * for a match.
     */
    public void onButtonClick(int vId, View view) {
        final ItemViewHolder vh = frontItemHolder();
        if (vId == R.id.match_up) {
            // Up stops at the first candidate (1) and at 0, the no-candidate state.
            if (currentIndex == 0) return;
            if(currentIndex == 1)return;
            // Both flags must be true for either move.
            if (!canStepBack || !canStepForward) return;
            currentIndex--;
            progressText.setText(progressLabel());
            keyState = 0;
            // Moving back brings a new card in on top; moving forward drops the front card.
            pushItem();
        } else if (vId == R.id.match_down) {
            // Down stops at the last candidate.
            if(currentIndex == totalCount)return;
            if(!canStepBack || !canStepForward)return;
            currentIndex++;
            progressText.setText(progressLabel());
            keyState = 0;
            popItem();
        } else if (vId == R.id.match_test_key) {
            if(keyState == 0){
                keyState = 1;
            }
            // Once the primary button is selected, meaning the first key was confirmed, taps send
            // the second key.
            if(vh != null && vh.primaryButton.isSelected()){
                keyState = 2;
            }
            List<Integer> key = keyPair();
            if (key == null) {
                return;
            }
            int k;
            if(keyState == 1){
                k=key.get(0);
            }else if(keyState == 2){
                k=key.get(1);
            }else{
                return;
            }
            sendKey(k);

        } else if (vId == R.id.match_confirm) {
            // In two-key mode, confirming after the first key enables and selects the primary
            // button, and confirming after the second selects the secondary; in one-key mode only
            // the first key counts.
            if(matchMode == 2){
                if(keyState == 1){
                    vh.primaryButton.setEnabled(true);
                    vh.primaryButton.setSelected(true);
                }else if(keyState == 2){
                    vh.secondaryButton.setSelected(true);
                }
            }else{
                if(keyState == 1) {
                    vh.primaryButton.setSelected(true);
                }
            }

            // A match needs keyState equal to matchMode. E.g. in mode 2: a tap sends key 1 (state
            // 1), and confirm selects primary, but 1 != 2. A second tap sends key 2 because
            // primary is selected (state 2), confirm selects secondary, and with both selected the
            // match succeeds.
            boolean matchSuccess = false;
            if(keyState == matchMode){
                if(matchMode == 2){
                    if(vh.secondaryButton.isSelected() && vh.primaryButton.isSelected()){
                        matchSuccess = true;
                    }
                }else{
                    if(vh != null){
                        matchSuccess = vh.primaryButton.isSelected();
                    }
                }
            }
            if(matchSuccess) {
                keyState = 0;
                // keyState is reset before the device screen opens.
                openMatchedDevice();
            }
        }
    }

    /**
     * Finds the controller for the current candidate the same way sendKey does and opens the
     * control screen for its device type with request code 1; AC goes to the add flow. Other
     * types, a missing controller or an out-of-range index open nothing.
     */
    private void openMatchedDevice() {
        if(currentIndex == 0)return;

        int index;
        index = currentIndex - 1;
        if(remoteIds == null || remoteIds.isEmpty() || index < 0 || index >= remoteIds.size()) {
            Log.e("matchSuccess", "mRemoteIds == null || mRemoteIds.isEmpty() || index < 0 || index >= mRemoteIds.size()");
            return ;
        }
        Integer remote_id = remoteIds.get(index);
        Log.e("matchSuccess", "remote_id = " + remote_id);
        if (remote_id == null) {
            return ;
        }
        if (remoteControllers == null) {
            return ;
        }
        RemoteController controller = null;
        for (RemoteController rc : remoteControllers) {
            if (remote_id == rc.id) {
                controller = rc;
                break;
            }
        }
        Log.e("matchSuccess", "controller = " + controller);
        if (controller == null) {
            return ;
        }
        switch (deviceType.name){
            case "BOX":
            case "TV":
            case "STB":
            case "Pro":
                KKCommonDeviceActivity.startForDevice(this, uuid, deviceType, cname, controller.id, 1);
                break;
            case "AC":
                KKACActivity.startAdd(this, uuid, deviceType, cname, controller.id, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only request code 1, used by openMatchedDevice, is handled; an OK result there is passed
        // on to this screen's caller and this screen closes.
        switch (requestCode) {
            case 1:
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * One repeat step: advances to the next candidate, drops the front card, sends the first key,
     * and reschedules while the key is still held. At the last candidate it returns without
     * rescheduling, which ends the cycle.
     */
    public void handleRepeat(Message msg) {
        int what = msg.what;
        if (what == 0) {
            if(currentIndex == totalCount)return;
            currentIndex++;
            progressText.setText(progressLabel());
            keyState = 0;
            popItem();
            sendCurrentKey();
            if (keyHeld) {
                Message m = handler.obtainMessage(0);
                handler.sendMessageDelayed(m, 1200);
            }
        }
    }

    /**
     * Turns a logical key (1 to 4) into an IR code string for the current candidate and sends it.
     * Nothing is sent when there is no candidate, the controllers haven't loaded, the id has no
     * controller, or the controller type is neither 1 nor 2.
     */
    private void sendKey(int k) {
        Log.e("KKDeviceMatch", "key = " + k + ", curr = " + currentIndex);
        if(currentIndex == 0)return;

        int index;
            index = currentIndex - 1;
        Log.e("KKDeviceMatch", "index = " + index + ", mRemoteIds = "+remoteIds);
        if(remoteIds == null || remoteIds.isEmpty() || index < 0 || index >= remoteIds.size()) {
            Log.e("KKDeviceMatch", "mRemoteIds == null || mRemoteIds.isEmpty() || index < 0 || index >= mRemoteIds.size()");
            return;
        }
        Integer remote_id = remoteIds.get(index);
        Log.e("KKDeviceMatch", "remote_id = " + remote_id);
        if (remote_id == null) {

            return;
        }
        if (remoteControllers == null) {
            return;
        }
        RemoteController controller = null;
        for (RemoteController rc : remoteControllers) {
            if (remote_id == rc.id) {
                controller = rc;
                break;
            }
        }
        Log.e("KKDeviceMatch", "controller = " + controller);
        if (controller == null) {
            return;
        }
        // Type 1 controllers store a pulse string per key, and the logical key picks which key id
        // to look up. E.g. logical key 2 looks up key id 50.
        if (controller.type == 1) {
            int controlType = 1;
            if (1 == k) {
                controlType = 1;
            } else if (2 == k) {
                controlType = 50;
            } else if(3 == k) {
                controlType = 9402;
            } else if (4 == k) {
                controlType = 5912;
            } else {
               // Logical keys outside 1 to 4 send nothing.
               return;
            }
            List<RemoteController.Key> keys = controller.keys;
            if (keys == null || keys.isEmpty()) {
                return;
            }
            String pulse = null;
            for (RemoteController.Key key : controller.keys) {
                if (key.id == controlType) {
                    pulse = key.pulse;
                    break;
                }
            }
            Log.e("KKDeviceMatch", remote_id + "," + pulse);
            if (TextUtils.isEmpty(pulse)) {
                return;
            }

            // An array is cached only after the formatter has filled it; an empty array is not
            // stored, so the next send for that key starts a fresh one.
            String codeString;
            SparseArray<SparseIntArray> cache = keyCache.get(controller.id);
            SparseIntArray pulses = null;
            if (cache != null) {
                pulses = cache.get(controlType);
            }
            if (pulses == null) {
                pulses = new SparseIntArray();
                codeString = HexCodeFormatter.buildCodeString(controller.frequency, pulse, pulses);
                if (pulses.size() > 0) {
                    if (cache == null) {
                        cache = new SparseArray<>();
                        cache.put(controlType, pulses);
                        keyCache.put(controller.id, cache);
                    } else {
                        cache.put(controlType, pulses);
                    }
                }
            } else {
                // A cached array is passed back to the formatter together with the pulse string.
                codeString = HexCodeFormatter.buildCodeString(controller.frequency, pulse, pulses);
            }

            sendControlCommand(feedId, codeString);
        } else if (controller.type == 2) {
            if (TextUtils.equals(deviceType.name, "AC")) {

                // Ext tags map to values; a repeated tag keeps its last value.
                HashMap<Integer, String> exts = new HashMap<>();
                for (RemoteController.Ext ext : controller.exts) {
                    exts.put(ext.tag, ext.value);
                }
                // A new IrManager is built on each send and restored from the saved AC_STATE
                // preference, which defaults to empty; if restoring throws, it is restored from an
                // empty string instead.
                acController = new IrManager();
                acController.init(controller.id, exts, null);
                try {
                    String acState = PrefsUtil.getInstance().getString("AC_STATE", "");
                    Log.e("KKDeviceMatch", "acState = " + acState);
                    acController.restoreState(acState);
                } catch (Exception e) {
                    acController.restoreState("");
                }

                // Key 3 switches the unit on when it is off (power state 1) and sets mode 0, cool.
                // Key 4 switches it off when it is on.
                if (3 == k) {
                    if (acController.getPowerState() == 1) {
                        acController.changePowerState();
                    }
                    acController.setMode(0);
                } else if (4 == k) {
                    if (acController.getPowerState() != 1) {
                        acController.changePowerState();
                    }
                }


                // The patterns reflect the state after the power and mode changes above and are
                // formatted with the controller frequency.
                int[] patternsInArray = acController.getPatterns();
                Log.e("KKDeviceMatch", remote_id + "," + Arrays.toString(patternsInArray));
                String codeString = HexCodeFormatter.buildHexCodeString(controller.frequency,
                        patternsInArray);
                // Without pulses there is nothing to send.
                if (codeString == null) {
                    return;
                }

                sendControlCommand(feedId, codeString);
            }

        }
    }

    /**
     * With ids, the count is the list size and the first candidate is 1, so the label reads 1/N;
     * without ids both counters stay 0.
     */
    private void initProgress() {
        if (remoteIds == null || remoteIds.isEmpty()) {
            progressText.setText(progressLabel());
        } else {
            totalCount = remoteIds.size();
            currentIndex = 1;
            progressText.setText(progressLabel());
        }
    }

    /**
     * The label reads "matching set current/total", e.g. 正在匹配第2/5套 for the second of five
     * candidates.
     */
    private String progressLabel() {
        return "正在匹配第" + currentIndex + "/" + totalCount+"套";
    }

    /**
     * Three cards are stacked: child 0 is the back card and child 2 the front one.
     */
    int itemCount = 3;
    /**
     * Step between cards in pixels, set from 11.5 dp in initStack.
     */
    int itemMargin;
    /**
     * Alpha lost for each step away from the front card.
     */
    int alphaStep = 60;

    protected boolean canStepBack = true;
    protected boolean canStepForward = true;


    /**
     * Alpha for a card position: the front card (2) gets 255, the middle (1) 195 and the back (0)
     * 135.
     */
    int alphaForIndex(int index) {
        return 255 - (alphaStep * (((itemCount - 1) - index)));
    }

    private void initStack() {
        this.stackContainer = findViewById(R.id.match_card_stack);
        this.itemMargin = dpToPx(this, 11.5f);
        buildStack();
    }

    /**
     * Adds cards back to front, so the last one added, at index itemCount - 1, draws on top and
     * carries the controls.
     */
    public void buildStack() {
        // Build the initial stack of items
        for (int i = 0; i < itemCount; i++) {
            LinearLayout item = createStackItem(itemMargin, i, itemCount);
            stackContainer.addView(item);
        }
    }

    /**
     * Shows the previous candidate. A new front card with bound controls slides up from 1.2 card
     * heights below while fading in over 650 ms, with ViewRemoveAnimListener attached. Meanwhile
     * children 1 and 2 move one margin up over 500 ms.
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void pushItem() {
        // Add a new layout to the stack
        LinearLayout incomingItem = createStackItem(itemMargin, itemCount - 1, itemCount);
        incomingItem.setAlpha(0);
        // Index itemCount places it after the three existing cards, so it draws above them.
        stackContainer.addView(incomingItem, itemCount);
        final int itemHeight = createItemLayoutParams().height;

        // Animate accept in
        float translateInFrom = itemHeight * 1.2f;
        ObjectAnimator slideDown = ObjectAnimator.ofFloat(incomingItem, View.TRANSLATION_Y, translateInFrom, 0);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(incomingItem, View.ALPHA, 0, 1);

        AnimatorSet animS1 = new AnimatorSet();
        animS1.setDuration(650).setInterpolator(new LinearInterpolator());
        animS1.play(slideDown).with(fadeIn);
        animS1.addListener(new ViewRemoveAnimListener(this));

        // Animate reorder others
        AnimatorSet animSet2 = new AnimatorSet();
        AnimatorSet.Builder set2builder = null;
        // The loop starts at 1, so child 0 is not offset; set2builder joins all the offset
        // animators so they run together.
        for (int i = 1; i <= itemCount - 1; i++) {
            View target = stackContainer.getChildAt(i);
            ValueAnimator slideUp = createOffsetAnimator(i, target, 0, -itemMargin);
            if (i == 1) {
                set2builder = animSet2.play(slideUp);
            }else{
                set2builder.with(slideUp);
            }
        }
        animSet2.setInterpolator(new LinearInterpolator());
        animSet2.setDuration(500);
        //接受
        animS1.start();
        //整理
        animSet2.start();
    }

    public void onItemPopped() {
    }

    /**
     * Shows the next candidate. The front card slides down 1.2 card heights from its current
     * offset and fades out over 650 ms, with RowSwapAnimListener attached. Meanwhile children 0
     * and 1 move down one margin over 500 ms.
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void popItem() {

        // Animate currently front item down

        View target = stackContainer.getChildAt(itemCount - 1);
        final int itemHeight = createItemLayoutParams().height;
        // down
        float translateFromY = target.getTranslationY();
        // E.g. a 128 dp card at density 2 is 256 px tall, so from offset 0 the card ends 307.2 px
        // lower.
        float translateToY = translateFromY + itemHeight * 1.2f;

        ObjectAnimator slideDown = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, translateFromY, translateToY);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(target, View.ALPHA, 1, 0);

        AnimatorSet animSet1 = new AnimatorSet();
        animSet1.setDuration(650).setInterpolator(new LinearInterpolator());
        animSet1.play(slideDown).with(fadeOut);
        animSet1.addListener(new RowSwapAnimListener(this));

        // Reorder on front-most item as top with increased alpha
        AnimatorSet animSet2 = new AnimatorSet();
        AnimatorSet.Builder set2builder = null;
        for (int i = 0; i <= itemCount - 2; i++) {
            View childTarget = stackContainer.getChildAt(i);
            ValueAnimator slideDown2 = createOffsetAnimator(i, childTarget, 0, itemMargin);
            if (i == 0) {
                set2builder = animSet2.play(slideDown2);
            } else {
                set2builder.with(slideDown2);
            }
        }

        animSet2.setInterpolator(new LinearInterpolator());
        animSet2.setDuration(500);

        // Execute anims
        animSet1.start();
        animSet2.start();
    }

    /**
     * The evaluator interpolates linearly between from and to, e.g. fraction 0.25 from 0 to -23
     * gives -5.75; TranslateAlphaUpdater gets each update together with the child index.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private ValueAnimator createOffsetAnimator(final int index, View target, float from, float to) {
        ValueAnimator animator = ObjectAnimator.ofObject(new TypeEvaluator<Float>() {
            public Float evaluate(float fraction, Float startValue, Float endValue) {
                return startValue + (fraction * (endValue - startValue));
            }
        }, from, to);
        animator.addUpdateListener(new TranslateAlphaUpdater(this, target, index));
        return animator;
    }

    /**
     * Positions card itemIndex: the back card is inset most at the sides, and the front card sits
     * lowest. E.g. with a 23 px margin, index 0 has side margins 46 and top 0, while index 2 has
     * side margins 0 and top 46.
     */
    final LinearLayout createStackItem(int itemMargin, int itemIndex, int itemCount) {
        RelativeLayout.LayoutParams layoutParams = createItemLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        final int leftIndex = ((itemCount - 1) - itemIndex);

        layoutParams.leftMargin = leftIndex * itemMargin;
        layoutParams.rightMargin = leftIndex * itemMargin;
        layoutParams.topMargin = itemIndex * itemMargin;

        LinearLayout itemLayout = createItemLayout(layoutParams);
        Drawable background = ContextCompat.getDrawable(this, R.drawable.bg_match_card);
        // mutate() gives this card its own drawable state, so tinting it does not change other
        // cards loaded from the same resource.
        background = DrawableCompat.wrap(background.mutate());
        final int bgColor = 0xff00cbff;
        final int alpha = alphaForIndex(itemIndex);
        // The fixed colour keeps its RGB and takes the alpha for the card's position.
        DrawableCompat.setTint(background, ColorUtils.setAlphaComponent(bgColor, alpha));
        itemLayout.setBackground(background);

        // Add result panel in to top most layout
        if ((itemIndex + 1) == itemCount) {
            bindItemViews(itemLayout);
        }

        return itemLayout;
    }

    /**
     * Fills the front card from item_kk_match_card and stores the holder as the card's tag, which
     * frontItemHolder reads back. The primary button starts disabled, so it shows its disabled
     * image until a long press or a first confirm enables it.
     */
    void bindItemViews(LinearLayout itemLayout) {
        // Clear existing views
        itemLayout.removeAllViews();

        // Inflate child layout in this case inside
        itemLayout.setGravity(Gravity.CENTER);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.item_kk_match_card, itemLayout, true);

        // Pull in the views
        ItemViewHolder viewHolder = new ItemViewHolder(itemLayout);
        viewHolder.primaryButton.setImageDrawable(primaryDrawable());
        viewHolder.primaryButton.setEnabled(false);
        viewHolder.secondaryButton.setImageDrawable(secondaryDrawable());
        viewHolder.primaryText.setText(primaryLabel());
        viewHolder.secondaryText.setText(secondaryLabel());
        itemLayout.setTag(viewHolder);
    }


    /**
     * Holds the four views of a front card; the buttons' enabled and selected states carry the
     * match progress that onButtonClick reads.
     */
    class ItemViewHolder {
        HasDrawableImageView primaryButton;
        HasDrawableImageView secondaryButton;
        TextView primaryText;
        TextView secondaryText;

        ItemViewHolder(View view) {
            this.primaryButton = view.findViewById(R.id.match_primary_button);
            this.secondaryButton= view.findViewById(R.id.match_secondary_button);
            this.primaryText = view.findViewById(R.id.match_primary_text);
            this.secondaryText = view.findViewById(R.id.match_secondary_text);
        }
    }

    /**
     * Reads the holder of child 2, which is the front card after buildStack. Returns null with
     * fewer than three children, or when that child was built without bound views and so has no
     * tag.
     */
    protected ItemViewHolder frontItemHolder(){
        if(stackContainer.getChildCount()>2){
            View target = stackContainer.getChildAt(2);
            return (ItemViewHolder) target.getTag();
        }
        return null;
    }

    /**
     * Images for the first key: power for TV-like types, cool for AC; other types get null.
     */
    protected StateListDrawable primaryDrawable() {
        StateListDrawable drawable;
        switch (deviceType.name){
            case "BOX":
            case "TV":
            case "STB":
            case "Pro":
                drawable = buildStateDrawable(R.drawable.ic_match_power, R.drawable.ic_match_power_disabled, R.drawable.ic_match_power_selected);
                break;
            case "AC":
                drawable = buildStateDrawable(R.drawable.ic_match_cool, R.drawable.ic_match_cool_disabled, R.drawable.ic_match_cool_selected);
                break;
            default:
                drawable = null;
                break;
        }
        return drawable;
    }

    /**
     * Images for the second key: volume up for TV-like types, power for AC; other types get null.
     */
    protected StateListDrawable secondaryDrawable() {
        StateListDrawable drawable;
        switch (deviceType.name){
            case "BOX":
            case "TV":
            case "STB":
            case "Pro":
                drawable = buildStateDrawable(R.drawable.ic_match_volume_up, R.drawable.ic_match_volume_up, R.drawable.ic_match_volume_up_selected);
                break;
            case "AC":
                drawable = buildStateDrawable(R.drawable.ic_match_power, R.drawable.ic_match_power, R.drawable.ic_match_power_disabled);
                break;
            default:
                drawable = null;
                break;
        }
        return drawable;
    }

    /**
     * Label for the first key: power for TV-like types, cool for AC.
     */
    protected String primaryLabel(){
        String primary;
        switch (deviceType.name){
            case "BOX":
            case "TV":
            case "STB":
            case "Pro":
                primary = "电源";
                break;
            case "AC":
                primary = "制冷";
                break;
            default:
                primary = null;
                break;
        }
        return primary;
    }

    /**
     * Label for the second key: volume up for TV-like types, power off for AC.
     */
    protected String secondaryLabel() {
        String secondary;
        switch (deviceType.name){
            case "BOX":
            case "TV":
            case "STB":
            case "Pro":
                secondary = "音量+";
                break;
            case "AC":
                secondary = "电源关";
                break;
            default:
                secondary = null;
                break;
        }
        return secondary;
    }




    /**
     * StateListDrawable uses the first state set that matches, so a disabled button shows the
     * disabled image even when selected; the empty set matches any state and serves as the
     * fallback.
     */
    public StateListDrawable buildStateDrawable(int normal, int disabledRes, int selectedRes) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, ContextCompat.getDrawable(this, disabledRes));
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, ContextCompat.getDrawable(this, selectedRes));
        stateListDrawable.addState(new int[]{}, ContextCompat.getDrawable(this, normal));
        return stateListDrawable;
    }

    /**
     * Cards fill the width and are 128 dp tall; the push and pop slides are scaled from this
     * height.
     */
    private RelativeLayout.LayoutParams createItemLayoutParams() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(getApplicationContext(), 128.0f));
    }

    /**
     * Adds 0.5 before truncating, to round to the nearest pixel. E.g. 11.5 dp at density 1.5 is
     * 17.25, and 17.75 truncates to 17.
     */
    public static int dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics) + 0.5f);
    }

    private LinearLayout createItemLayout(ViewGroup.LayoutParams layoutParams) {
        LinearLayout itemLayout = new LinearLayout(this);
        itemLayout.setLayoutParams(layoutParams);
        return itemLayout;
    }
}
