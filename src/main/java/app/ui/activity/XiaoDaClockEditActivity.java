/*
 * Edits one alarm clock for a paired device. With a clock id from the launching intent, it loads
 * that clock from the clock API and can update or delete it; without one, it creates a new clock.
 * The screen state lives in fields (repeatType, time, weekdays, content, selectedDeviceId). The
 * repeat dialog, the time picker and the load callback write these fields, and saveClock reads
 * them to build one of four request types. Every network call runs on the io scheduler, delivers
 * on the main thread and is held in a Disposable that onDestroy cancels. A successful save or
 * delete closes the screen, and any failure shows a toast built by parseError.
 */
package app.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rsd.auth.entity.AddRepeatClockRequest;
import rsd.auth.entity.AddSingleClockRequest;
import rsd.auth.entity.UpdateRepeatClockRequest;
import rsd.auth.entity.UpdateSingleClockRequest;
import rsd.ui.App;
import rsd.ui.R;
import rsd.xiaofei.entity.ErrorMessage;
import rsd.xiaofei.entity.XiaoFeiRsdDevice;

/**
 * Expects the extras written by start. Without an intent or an extras bundle, onCreate finishes
 * before any view is bound.
 */
public class XiaoDaClockEditActivity extends BaseActivity {

    protected String deviceId;
    /**
     * An empty or null clockId means create mode; otherwise it names the clock to load, update and
     * delete.
     */
    protected String clockId;

    /**
     * Device every save request targets. It is set from deviceId in bindViews and not changed
     * anywhere else in this class.
     */
    String selectedDeviceId;
    TextView deviceText;
    /**
     * Read once when the activity object is constructed. It may be null, which setDevice treats as
     * an empty list.
     */
    List<XiaoFeiRsdDevice> devices = App.instance.getXiaofeiRsdDevices();

    EditText contentEdit;
    /**
     * Mirror of the edit text that saveClock sends; saveClock turns a null or empty value into an
     * empty string.
     */
    String content;

    Button saveButton;
    /**
     * Save request in flight, if any.
     */
    private Disposable saveDisposable;

    TextView repeatText;
    String repeatType;
    /**
     * The order matches the labels in showRepeatDialog and the labels set in setRepeatType, so an
     * index names the same type in both. For example, 0 is NONE and 8 is WEEKLY.
     */
    String[] repeatTypes = new String[] {
        "NONE", "DAILY", "MONTHLY", "YEARLY", "WORKDAY", "RESTDAY", "WEEKEND", "WEEKDAY", "WEEKLY",
    };

    /**
     * Pass a null or empty clockId to open the screen in create mode. The extra keys here must
     * match the ones readExtras reads.
     */
    public static void start(Context context, String deviceId, String clockId) {
        Intent intent = new Intent(context, XiaoDaClockEditActivity.class);
        intent.putExtra("xiaoda_deviceid", deviceId);
        intent.putExtra("xiaoda_clockid", clockId);
        context.startActivity(intent);
    }

    /**
     * Returns false only when there is no intent or no extras bundle. Missing keys still return
     * true with null ids, which leaves the screen in create mode with no device.
     */
    private boolean readExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        Bundle b = intent.getExtras();
        if (b == null) {
            return false;
        }
        deviceId = b.getString("xiaoda_deviceid");
        clockId = b.getString("xiaoda_clockid");
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!readExtras()) {
            finish();
            return;
        }
        // The layout must be set before bindViews, because bindViews looks up every view by id.
        setContentView(R.layout.activity_xiaoda_alert_edit);

        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The clock is fetched on the first resume only, so edits not saved yet stay when the
        // screen comes back. The delete button is shown only in edit mode.
        if (!TextUtils.isEmpty(clockId)) {
            if (loadDisposable == null) {
                loadClock();
            }
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending load, save and delete requests are cancelled and the dialog dismissed before the
        // activity is torn down.
        cancelLoad();
        // Each of these helpers checks for null, so this also runs cleanly when onCreate finished
        // early and nothing was started.
        cancelSave();
        cancelDelete();
        dismissDialog();
        super.onDestroy();
    }

    /**
     * Wires the rows and buttons and sets the initial values. The setRepeatType call builds the
     * first time picker, which must exist before loadClock calls timePicker.setDate.
     */
    private void bindViews() {
        LinearLayout repeatLayout = findViewById(R.id.xiaoda_alert_edit_repeat_layout);
        repeatLayout.setOnClickListener( v -> showRepeatDialog() );
        repeatText = findViewById(R.id.xiaoda_alert_edit_repeat_textview);
        // This is the first call, so it always runs updateTimePicker, starting the picker at the
        // current time held in time.
        setRepeatType(repeatTypes[0]);

        LinearLayout layout = findViewById(R.id.xiaoda_alert_edit_content_layout);
        layout.setOnClickListener( v -> {} );
        contentEdit = findViewById(R.id.xiaoda_alert_edit_content_edittext);
        contentEdit.addTextChangedListener(new ContentWatcher(this));

        LinearLayout deviceLayout = findViewById(R.id.xiaoda_alert_edit_device_layout);
        deviceLayout.setOnClickListener(v ->{});
        deviceText = findViewById(R.id.xiaoda_alert_edit_device_textview);
        // If no paired device matches, the label stays empty but selectedDeviceId still takes
        // deviceId, so saves target it anyway.
        setDevice(deviceId);

        saveButton = findViewById(R.id.xiaoda_alert_edit_save_button);
        // throttleFirst accepts a click and then ignores further clicks for one second, so a
        // double tap sends a single save request. The error consumer keeps a stream error from
        // being reported as unhandled.
        RxView.clicks(saveButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(v -> saveClock(),
                   t -> {
                   });

        // Bound the same way as save. onResume makes it visible only when a clockId is present.
        deleteButton = findViewById(R.id.xiaoda_alert_edit_delete_button);
        RxView.clicks(deleteButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(v -> showDeleteDialog(),
                        t -> {
                });
    }

    /**
     * Builds a new picker for the current repeatType on every call, replaces timePicker, and
     * starts it at time. The six flags follow the label order set below, year through second. An
     * unrecognised type leaves all six flags false.
     */
    private void updateTimePicker() {
        boolean[] type = new boolean[] {false, false, false, false, false, false};
        switch (repeatType) {
        case "NONE":
            type = new boolean[] {true, true, true, true, true, false}; // 显示 年 月 日 时 分
            break;
        case "WEEKLY":
        case "DAILY":
        case "WORKDAY":
        case "RESTDAY":
        case "WEEKEND":
        case "WEEKDAY":
            type = new boolean[] {false, false, false, true, true, false}; // 显示 时 分
            break;
        case "MONTHLY":
            type = new boolean[] {false, false, true, true, true, false};  // 显示 日 时 分
            break;
        case "YEARLY":
            type = new boolean[] {false, true, true, true, true, false};   // 显示 月 日 时 分
            break;
        default:
            break;
        }

        // The picker is embedded in this frame rather than shown as a dialog, and it cannot be
        // closed by the back key or an outside touch.
        FrameLayout timeFrameLayout = findViewById(R.id.xiaoda_alert_edit_time_picker_layout);
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(time);

        TimePickerBuilder builder = new TimePickerBuilder(this, new ClockEditDateViewListener(this));
        builder.setTimeSelectChangeListener(new ClockEditDatePickListener(this));
        builder.setLayoutRes(R.layout.xiaoda_pickerview_custom_time, new ClockEditTimeLayoutListener(this));
        builder.setType(type).setLabel("年", "月", "日", "时", "分", "秒");
        builder.setDate(selectedDate);
        builder.setContentTextSize(14);
        // setDecorView combined with isDialog(false) attaches the picker view to the frame above
        // instead of the window's root.
        builder.setDecorView(timeFrameLayout);
        builder.setOutSideColor(0);
        builder.setOutSideCancelable(false);
        builder.isDialog(false);
        timePicker = builder.build();
        timePicker.setKeyBackCancelable(false);
        timePicker.show();
    }

    /**
     * The listener receives the tapped index, which lines up with repeatTypes.
     */
    private void showRepeatDialog() {
        String[] items = new String[] {
                "不重复", "每天", "每月", "每年", "法定工作日",
                "法定节假日", "周末", "周一至周五", "自定义",
        };
        AlertDialog dialog = new AlertDialog.Builder(this).setItems(items, new ClockEditRepeatListener(this)).
                setNegativeButton("取消", new ClockEditDialogCancelListener(this)).create();
        dialog.show();
    }

    /**
     * One Date holds the chosen moment. For repeating types, saveClock reads only the parts the
     * picker shows: HH:mm, plus dd for MONTHLY or MM-dd for YEARLY.
     */
    Date time = new Date();
    /**
     * Weekday numbers for WEEKLY. In setRepeatType, 1 to 6 are labelled Monday to Saturday, and
     * any other value is labelled Sunday. loadClock replaces the whole list with the loaded one.
     */
    List<Integer> weekdays = new ArrayList<>();
    Button deleteButton;
    TimePickerView timePicker;
    OptionsPickerView<String> weekPicker;

    /**
     * Builds a new week picker on each call and replaces weekPicker. It uses the custom week
     * layout, an empty options list, and shows the picker straight away.
     */
    final void initWeekPicker() {
        List<String> weeks = new ArrayList<>();

        OptionsPickerBuilder builder = new OptionsPickerBuilder(this, new EmptyOptionsSelectListener(this));
        builder.setLayoutRes(R.layout.xiaoda_pickerview_custom_week, new WeekdayPickerLayoutListener(this));
        builder.isCenterLabel(false);
        weekPicker = builder.build();
        weekPicker.setPicker(weeks);

        weekPicker.show();
    }

    final void setRepeatType(String repeatType) {
        // The first call always goes through. Later calls with the same type return early and do
        // not rebuild the picker, except WEEKLY, whose label follows the chosen weekdays. Once a
        // type is set, a null argument throws at equals.
        if (!TextUtils.isEmpty(this.repeatType) && repeatType.equals(this.repeatType) && !repeatType.equals("WEEKLY")) {
            return;
        }

        this.repeatType = repeatType;
        // The picker is rebuilt before the label changes, so its visible fields match the new
        // type. It starts from time, which loadClock sets before calling this method.
        updateTimePicker();

        String repeatText = null;
        switch (this.repeatType) {
        case "NONE":
            repeatText = "不重复";
            break;
        case "DAILY":
            repeatText = "每天";
            break;
        case "MONTHLY":
            repeatText = "每月";
            break;
        case "YEARLY":
            repeatText = "每年";
            break;
        case "WORKDAY":
            repeatText = "法定工作日";
            break;
        case "RESTDAY":
            repeatText = "法定节假日";
            break;
        case "WEEKEND":
            repeatText = "周末";
            break;
        case "WEEKDAY":
            repeatText = "周一至周五";
            break;
        case "WEEKLY":
            if (weekdays.size() == 0) {
                repeatText = "自定义";
            } else {
                // Labels are joined with commas in list order. For example, [1, 3, 7] gives
                // 周一,周三,周日, and values such as 0 or 7 both count as Sunday.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < weekdays.size(); i++) {
                    Integer weekday = weekdays.get(i);
                    if (i != 0) {
                        sb.append(",");
                    }
                    if (weekday == 1) {
                        sb.append("周一");
                    } else if (weekday == 2) {
                        sb.append("周二");
                    } else if (weekday == 3) {
                        sb.append("周三");
                    } else if (weekday == 4) {
                        sb.append("周四");
                    } else if (weekday == 5) {
                        sb.append("周五");
                    } else if (weekday == 6) {
                        sb.append("周六");
                    } else {
                        sb.append("周日");
                    }
                }
                repeatText = sb.toString();
            }
            break;
        default:
            break;
        }
        // An unrecognised type leaves repeatText null, which clears the label.
        this.repeatText.setText(repeatText);
    }

    /**
     * Uses the same early return as setRepeatType. Once content is non-empty, an equal value skips
     * setText, so the text watcher is not triggered again for the same text.
     */
    private void setContent(String content) {
        if (!TextUtils.isEmpty(this.content) && content.equals(this.content)) {
            return;
        }

        this.content = content;
        contentEdit.setText(this.content);
    }

    private void setDevice(String deviceId) {
        // When no device matches selectedDeviceId, or no device is paired, deviceName stays null
        // and the text view is cleared.
        if (!TextUtils.isEmpty(this.selectedDeviceId) && deviceId.equals(this.selectedDeviceId)) {
            return;
        }

        this.selectedDeviceId = deviceId;
        String deviceName = null;
        // The first device whose device_id equals selectedDeviceId supplies the name. Entries with
        // an empty device_id are skipped.
        for (XiaoFeiRsdDevice device : devices != null ? devices : Collections.<XiaoFeiRsdDevice>emptyList()) {
            if (!TextUtils.isEmpty(device.xiaofeiDevice.device_id) &&
                device.xiaofeiDevice.device_id.equals(selectedDeviceId)) {
                deviceName = device.rsdDevice.deviceName;
                break;
            }
        }
        this.deviceText.setText(deviceName);
    }

    /**
     * Fetches the clock by clockId and maps its fields back into time, weekdays, repeatType and
     * content. Without a token it returns before assigning loadDisposable, so the next onResume
     * tries again.
     */
    private void loadClock() {
        String iflyosToken = App.instance.iflyosToken;
        if (TextUtils.isEmpty(iflyosToken)) {
            return;
        }

        String accessToken = "Bearer " + iflyosToken;
        loadDisposable = App.instance.getClockApi().getAlert(clockId, accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryResponse -> {
                    Log.e("XiaoDaClockEditActivity", "getClock success");

                    String repeat_type = queryResponse.repeat_type;

                    if (repeat_type.equals("NONE")) {
                        // The timestamp arrives in seconds. Multiplying as a long keeps the
                        // millisecond value from overflowing; for example, 90 becomes 90000.
                        long timestamp = ((long)queryResponse.timestamp) * 1000L;
                        // Only this branch changes the existing Date in place. The others replace
                        // time with a newly parsed Date.
                        time.setTime(timestamp);
                    } else if (repeat_type.equals("MONTHLY")) {
                        String time_text;
                        // Day numbers below 10 get a leading zero to fit the dd pattern; for
                        // example, 5 becomes "05". January is used because it has every day number
                        // from 1 to 31.
                        if (queryResponse.repeat_date_number < 10) {
                            time_text = String.format("2019-01-%s %s", "0" + queryResponse.repeat_date_number, queryResponse.time);
                        } else {
                            time_text = String.format("2019-01-%s %s", queryResponse.repeat_date_number, queryResponse.time);
                        }
                        // A ParseException thrown here leaves the lambda. RxJava then routes it to
                        // the error consumer below, which shows its message as a toast.
                        time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time_text);
                    } else if (repeat_type.equals("YEARLY")) {
                        // repeat_date is used as "MM-dd", so the year is only a placeholder: a leap
                        // year, so that "02-29" stays the 29th of February.
                        String time_text = String.format("2020-%s %s", queryResponse.repeat_date, queryResponse.time);
                        time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time_text);
                    } else {
                        // The remaining types keep only the time of day. The date part is fixed
                        // text, and saveClock formats only HH:mm for these types.
                        String time_text = String.format("2019-01-01 %s", queryResponse.time);
                        time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time_text);

                        if (repeat_type.equals("WEEKLY")) {
                            // The server's list replaces the current one before setRepeatType
                            // builds the WEEKLY label from it.
                            weekdays = queryResponse.repeat_weekdays;
                        }
                    }
                    // Called after time is set, so a rebuilt picker opens at the loaded time.
                    setRepeatType(repeat_type);

                    setContent(queryResponse.content);

                    // When the type is already NONE, setRepeatType returns early and does not
                    // rebuild the picker from the new time. The picker is moved to that time here
                    // instead.
                    if (repeat_type.equals("NONE")) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(time);
                        timePicker.setDate(calendar);
                    }
                },
                error -> {
                    Log.e("XiaoDaClockEditActivity", "getClock fail");

                    String errorMessage = parseError(error);
                    showShortToast(errorMessage);
                });
    }

    /**
     * cancelLoad never clears this field. It stays non-null after the load completes or is
     * cancelled, which is what makes onResume load only once.
     */
    private Disposable loadDisposable;

    private void cancelLoad() {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }

    private void cancelSave() {
        if (saveDisposable != null && !saveDisposable.isDisposed()) {
            saveDisposable.dispose();
            saveDisposable = null;
        }
    }

    /**
     * Picks one of four requests. It chooses create or update by whether clockId is empty, then
     * single or repeating by whether repeatType is NONE. Without a token it returns with no toast.
     */
    private void saveClock() {
        if (TextUtils.isEmpty(content)) {
            content = "";
        }

        String iflyosToken = App.instance.iflyosToken;
        if (TextUtils.isEmpty(iflyosToken)) {
            return;
        }

        String accessToken = "Bearer " + iflyosToken;

        if (TextUtils.isEmpty(clockId)) {
            if (repeatType.equals("NONE")) {
                AddSingleClockRequest request = new AddSingleClockRequest();
                request.device_id = selectedDeviceId;
                request.content = content;
                // Converts to whole seconds for the full date and time shown by the picker; for
                // example, 90000 ms becomes 90. The int cast holds values up to 2147483647
                // seconds.
                request.timestamp = new Integer((int)(time.getTime() / 1000L));

                saveDisposable = App.instance.getClockApi().addSingleAlert(accessToken, request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                                    Log.e("XiaoDaClockEditActivity", "addClock success");

                                    showShortToast(response.message);
                                    // The server's message is always shown, but the screen closes
                                    // only when the response reports success.
                                    if (response.isSuccess()) {
                                        finish();
                                    }
                                },
                                throwable -> {
                                    Log.e("XiaoDaClockEditActivity", "addClock fail");

                                    String errorMessage = parseError(throwable);
                                    showShortToast(errorMessage);
                                });
            } else {
                AddRepeatClockRequest request = new AddRepeatClockRequest();
                request.device_id = selectedDeviceId;
                request.content = content;

                // Sends only the hour and minute in 24-hour form. The extra fields below depend on
                // the repeat type.
                request.time = new SimpleDateFormat("HH:mm").format(time);
                request.repeat_type = repeatType;
                if (repeatType.equals("MONTHLY")) {
                    // MONTHLY sends the day of the month as a number; for example, "05" becomes 5.
                    String dayText = new SimpleDateFormat("dd").format(time);
                    request.repeat_date_number = Integer.valueOf(dayText);
                } else if (repeatType.equals("YEARLY")) {
                    // YEARLY sends month and day as zero-padded MM-dd text, the same form
                    // loadClock reads back.
                    String monthDayText = new SimpleDateFormat("MM-dd").format(time);
                    request.repeat_date = monthDayText;
                } else if (repeatType.equals("WEEKLY")) {
                    // WEEKLY sends the current list as it is; for the other repeating types this
                    // field is left unset.
                    request.repeat_weekdays = weekdays;
                }

                saveDisposable = App.instance.getClockApi().addRepeatAlert(accessToken, request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                                    Log.e("XiaoDaClockEditActivity", "addClock success");

                                    showShortToast(response.message);
                                    if (response.isSuccess()) {
                                        finish();
                                    }
                                },
                                throwable -> {
                                    Log.e("XiaoDaClockEditActivity", "addClock fail");

                                    String errorMessage = parseError(throwable);
                                    showShortToast(errorMessage);
                                });
            }
        } else {
            // Mirrors the create branch but targets the existing clock through alert_id.
            if (repeatType.equals("NONE")) {
                UpdateSingleClockRequest request = new UpdateSingleClockRequest();
                request.device_id = selectedDeviceId;
                request.alert_id = this.clockId;
                request.content = content;
                request.timestamp = new Integer((int)(time.getTime() / 1000L));

                saveDisposable = App.instance.getClockApi().updateSingleAlert(accessToken, request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                                    Log.e("XiaoDaClockEditActivity", "updateClock success");

                                    showShortToast(response.message);
                                    if (response.isSuccess()) {
                                        finish();
                                    }
                                },
                                throwable -> {
                                    Log.e("XiaoDaClockEditActivity", "updateClock fail");

                                    String errorMessage = parseError(throwable);
                                    showShortToast(errorMessage);
                                });
            } else {
                UpdateRepeatClockRequest request = new UpdateRepeatClockRequest();
                request.device_id = selectedDeviceId;
                request.alert_id = this.clockId;
                request.content = content;

                request.time = new SimpleDateFormat("HH:mm").format(time);
                request.repeat_type = repeatType;
                if (repeatType.equals("MONTHLY")) {
                    String dayText = new SimpleDateFormat("dd").format(time);
                    request.repeat_date_number = Integer.valueOf(dayText);
                } else if (repeatType.equals("YEARLY")) {
                    String monthDayText = new SimpleDateFormat("MM-dd").format(time);
                    request.repeat_date = monthDayText;
                } else if (repeatType.equals("WEEKLY")) {
                    request.repeat_weekdays = weekdays;
                }

                saveDisposable = App.instance.getClockApi().updateRepeatAlert(accessToken, request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                                    Log.e("XiaoDaClockEditActivity", "updateClock success");

                                    showShortToast(response.message);
                                    if (response.isSuccess()) {
                                        finish();
                                    }
                                },
                                throwable -> {
                                    Log.e("XiaoDaClockEditActivity", "updateClock fail");

                                    String errorMessage = parseError(throwable);
                                    showShortToast(errorMessage);
                                });
            }
        }
    }

    /**
     * Holds only the delete confirmation dialog, which dismissDialog closes and clears.
     */
    private AlertDialog dialog;
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The dialog cannot be cancelled, so it closes only through its two buttons. OK leads to
     * deleteClock, which dismisses the dialog first.
     */
    private void showDeleteDialog() {
        dialog = new AlertDialog.Builder(XiaoDaClockEditActivity.this)
                .setMessage("确定要删除该闹钟？")
                .setPositiveButton(R.string.dialog_ok, (dialogInterface, which) -> deleteClock())
                .setNegativeButton(R.string.dialog_cancel, (dialogInterface, which) -> dialogInterface.dismiss())
                .setCancelable(false)
                .create();
        dialog.show();
    }

    private Disposable deleteDisposable;
    private void cancelDelete() {
        if (deleteDisposable != null && !deleteDisposable.isDisposed()) {
            deleteDisposable.dispose();
            deleteDisposable = null;
        }
    }

    private void deleteClock() {
        // The dismiss happens before the token check, so a missing token closes the dialog with no
        // request and no toast.
        dismissDialog();

        String iflyosToken = App.instance.iflyosToken;
        if (TextUtils.isEmpty(iflyosToken)) {
            return;
        }

        String accessToken = "Bearer " + iflyosToken;
        // Deletes by clockId, using the same bearer header as the load and save calls.
        deleteDisposable = App.instance.getClockApi().deleteAlert(clockId, accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            Log.e("XiaoDaClockEditActivity", "deleteClock success");

                            showShortToast(response.message);
                            if (response.isSuccess()) {
                                finish();
                            }
                        },
                        throwable -> {
                            Log.e("XiaoDaClockEditActivity", "deleteClock fail");

                            String errorMessage = parseError(throwable);
                            showShortToast(errorMessage);
                        });
    }

    private String parseError(Throwable throwable) {
        // For an HttpException, the message from an ErrorMessage built from it is used. On
        // IOException or a null result, getMessage() is used instead, which may itself be null.
        if (throwable instanceof retrofit2.HttpException) {
            retrofit2.HttpException httpError = (retrofit2.HttpException)throwable;
            try {
                ErrorMessage errorMessage = new Gson().fromJson(httpError.response().errorBody().string(), ErrorMessage.class);
                if (errorMessage != null) {
                    return errorMessage.message;
                }
            } catch (IOException | JsonParseException e) {
                // An error body that is not JSON (a gateway's page, say) leaves getMessage().
                e.printStackTrace();
            }
        }
        // Also the result for non-HTTP errors, such as a network failure or the ParseException
        // from loadClock.
        return throwable.getMessage();
    }
}
