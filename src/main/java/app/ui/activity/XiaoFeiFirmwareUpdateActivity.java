/*
 * Manages over-the-air firmware settings and upgrade progress for one bound device. Like the DLNA
 * screen, it resolves feedId from the "uuid" extra, registers a transmission listener and re-reads
 * "stream_ota_mode" on each resume; the switch sends the new mode to the control API, and while
 * OTA mode is on the check button is disabled. The check button asks the upgrade API about the
 * device and shows a dialog, whose confirmation sends a "stream_ota_upgrade" command. After that,
 * pushed "stream_ota_download" and "stream_ota_install" datapoints drive the progress panel.
 * otaMode, the switch/button pair and the progress views are written by both the request callbacks
 * and the listener.
 */
package app.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.brarevo.http.entity.DeviceControlRequest;
import com.brarevo.http.entity.DeviceCustomerbindlistResponse;
import com.brarevo.ws.entity.TransmissionStateMessage;
import com.brarevo.ws.entity.WsConstant;

import java.util.ArrayList;
import java.util.List;

import rsd.ui.App;
import rsd.ui.R;

public class XiaoFeiFirmwareUpdateActivity extends BaseActivity {

	public static void start(Context context, String deviceUuid) {
		Intent intent = new Intent(context, XiaoFeiFirmwareUpdateActivity.class);
		intent.putExtra("uuid", deviceUuid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishing here skips view binding and listener registration, which onDestroy's null
		// check allows for.
		if (!loadDevice()) {
			finish();
			return;
		}
		setContentView(R.layout.activity_xiaofei_firmware_update);
		bindViews();
		stateListener = createStateListener();
		App.instance.addTransmissionListener(stateListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		queryOtaState();
	}

	@Override
	protected void onDestroy() {
		// Dismissing first avoids leaving a dialog window attached to a destroyed activity; the
		// four disposals stop request callbacks from touching views afterwards.
		dismissDialog();
		disposeQuery();
		disposeControl();
		disposeVersion();
		disposeUpgrade();
		if (stateListener != null) {
			App.instance.removeTransmissionListener(stateListener);
		}
		super.onDestroy();
	}

	private boolean loadDevice() {
		Intent intent = getIntent();
		if (intent == null) {
			return false;
		}

		Bundle arguments = intent.getExtras();
		if (arguments == null) {
			return false;
		}

		deviceUuid = arguments.getString("uuid");
		if (TextUtils.isEmpty(deviceUuid)) {
			return false;
		}

		DeviceCustomerbindlistResponse.Result device = App.instance.findBindResultByUuid(deviceUuid);
		if (device == null) {
			return false;
		}

		feedId = device.feedId;

		return true;
	}

	private void bindViews() {
		otaSwitch = findViewById(R.id.firmware_ota_switch);
		// A Switch has already flipped its checked state when the click listener runs, so otaMode
		// takes the new value before toggleOtaMode sends it.
		otaSwitch.setOnClickListener(v -> {
			otaMode = otaSwitch.isChecked();
			toggleOtaMode();
		});
		otaButton = findViewById(R.id.firmware_check_button);
		otaButton.setOnClickListener(v -> checkVersion());
		progressLayout = findViewById(R.id.progress_layout);
		statusText = findViewById(R.id.progress_status);
		progressBar = findViewById(R.id.progress_bar);
		percentText = findViewById(R.id.progress_percent);
		closeText = findViewById(R.id.progress_close);
		// Closing only hides the panel; the next pushed download or install datapoint makes it
		// visible again.
		closeText.setOnClickListener(v -> {
			progressLayout.setVisibility(View.GONE);
		});
	}

	// 查询状态部分代码
	private void disposeQuery() {
		if (queryDisposable != null) {
			if (!queryDisposable.isDisposed()) {
				queryDisposable.dispose();
				queryDisposable = null;
			}
		}
	}

	private void queryOtaState() {
		String token = App.instance.getToken();
		if (TextUtils.isEmpty(token)) {
			return;
		}

		// On success the mode is read back through App.getStreamInfo; errors are swallowed and the
		// UI keeps its current state.
		queryDisposable = App.instance.getDeviceStream(token, feedId).subscribe(
				reponse -> {
					if (reponse.isSuccess()) {
						updateOtaUi();
					}
				}
				, t -> {
				});
	}

	private void updateOtaUi() {
		App.StreamInfo streamInfo = App.instance.getStreamInfo(feedId, "stream_ota_mode");
		// Only an exact "1" means on; on checks the switch and disables the check button, so
		// version checks are possible only while OTA mode is off.
		otaMode = (streamInfo != null && TextUtils.equals(streamInfo.streamValue, "1"));
		if (otaMode) {
			otaSwitch.setChecked(true);
			otaButton.setEnabled(false);
		} else {
			otaSwitch.setChecked(false);
			otaButton.setEnabled(true);
		}
	}

	//接收到传输层消息回调服务端的状态
	private App.TransmissionListener createStateListener() {

		// Handles only CODE_S2C_TRANSMISSION_DATA messages for this feedId, dispatching each
		// non-null datapoint on its stream id: mode, download fraction or install state.
		return msg -> {
			if (msg != null) {
				TransmissionStateMessage.Data data = (TransmissionStateMessage.Data) msg.data;
				if (data != null && data.streams != null && data.device != null) {
					if (feedId != data.device.feed_id) {
						return;
					}
					switch (msg.code) {
						case WsConstant.CODE_S2C_TRANSMISSION_DATA:
							for (TransmissionStateMessage.Streams item : data.streams) {
								if (item != null && !TextUtils.isEmpty(item.stream_id)) {
									List<TransmissionStateMessage.Datapoints> points = item.datapoints;
									if (points == null) {
										continue;
									}
									for (TransmissionStateMessage.Datapoints point : points) {
										if (point == null) {
											continue;
										}
										if (item.stream_id.equals("stream_ota_mode")) {
											otaMode = point.value.equals("1");
											if (otaMode) {
												otaSwitch.setChecked(true);
												otaButton.setEnabled(false);
											} else {
												otaSwitch.setChecked(false);
												otaButton.setEnabled(true);
											}
										} else if (item.stream_id.equals("stream_ota_download")) {
											// The value is a fraction scaled to percent and
											// truncated: "0.456" gives 45, "1" gives 100 and the
											// waiting-for-install text, "-1" gives -100 and the
											// failure state, while "-0.005" truncates to 0 and
											// shows as 0% downloading. Non-numeric text makes
											// Float.valueOf throw NumberFormatException.
											float percent = Float.valueOf(point.value);
											int percentInt = (int) (percent * 100);
											if (percentInt >= 0) {
												progressLayout.setVisibility(View.VISIBLE);
												progressBar.setProgress(percentInt);
												progressBar.setVisibility(View.VISIBLE);
												percentText.setText(percentInt + "%");
												percentText.setVisibility(View.VISIBLE);
												closeText.setVisibility(View.GONE);
												if (percentInt == 100) {
													statusText.setText("下载完成，等待安装");
												} else {
													statusText.setText("正在下载中");
												}
											} else {
												progressLayout.setVisibility(View.VISIBLE);
												statusText.setText("下载失败，等待重新下载");
												progressBar.setVisibility(View.GONE);
												percentText.setVisibility(View.GONE);
												closeText.setVisibility(View.GONE);
											}
										} else if (item.stream_id.equals("stream_ota_install")) {
											// Install value 1 means finished and shows the close
											// link; any other integer shows the installing text
											// with the close link hidden. Non-integer text makes
											// parseInt throw.
											int installState = Integer.parseInt(point.value);
											progressLayout.setVisibility(View.VISIBLE);
											progressBar.setVisibility(View.GONE);
											percentText.setVisibility(View.GONE);
											if (installState == 1) {
												statusText.setText("升级完成");
												closeText.setVisibility(View.VISIBLE);
											} else {
												statusText.setText("开始安装升级包，请耐心等待");
												closeText.setVisibility(View.GONE);
											}
										}
									}
								}
							}
							break;
					}
				}
			}
		};
	}

	//提交服务端开关状态

	Disposable controlDisposable;

	private void disposeControl() {
		if (controlDisposable != null) {
			if (!controlDisposable.isDisposed()) {
				controlDisposable.dispose();
				controlDisposable = null;
			}
		}
	}

	private void toggleOtaMode() {
		String token = App.instance.getToken();
		if (TextUtils.isEmpty(token)) {
			return;
		}

		// Sends otaMode as already updated by the switch click, e.g. checked sends
		// ("stream_ota_mode", "1").
		final String value = (otaMode ? "1" : "0");
		List<DeviceControlRequest.Command> commands = new ArrayList<>();
		commands.add(new DeviceControlRequest.Command("stream_ota_mode", value));
		DeviceControlRequest requestEntity = new DeviceControlRequest(feedId, commands);
		controlDisposable = getApiService().controlDevice(token, requestEntity)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(response -> {
					if (!response.isSuccess()) {
						if (!TextUtils.isEmpty(response.msg)) {
							showShortToast(response.msg);
						} else {
							showShortToast("操作失败");
						}
						otaMode = !otaMode;
					}
					// The UI is re-applied on success as well, so the check button's enabled state
					// always follows the final otaMode; on refusal otaMode was inverted first, so
					// the prior state is shown.
					if (otaMode) {
						otaSwitch.setChecked(true);
						otaButton.setEnabled(false);
					} else {
						otaSwitch.setChecked(false);
						otaButton.setEnabled(true);
					}
				}, t -> {
					showShortToast("操作失败");
					// A failed request reverts otaMode as a refusal does.
					otaMode = !otaMode;
					if (otaMode) {
						otaSwitch.setChecked(true);
						otaButton.setEnabled(false);
					} else {
						otaSwitch.setChecked(false);
						otaButton.setEnabled(true);
					}
				});
	}

	//检查版本
	Disposable versionDisposable;
	private void disposeVersion() {
		if (versionDisposable != null) {
			if (!versionDisposable.isDisposed()) {
				versionDisposable.dispose();
				versionDisposable = null;
			}
		}
	}

	private void checkVersion() {
		// The id sent drops the uuid's first 8 characters when it is longer than 8: a 12-character
		// uuid sends its last 4 characters, while one of 8 or fewer is sent whole.
		String deviceId = deviceUuid;
		if (deviceUuid.length() > 8) {
			deviceId = deviceUuid.substring(8);
		}
		versionDisposable = App.instance.getUpgradeApi().checkUpgrade(deviceId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(response -> {
					// An upgrade offer shows both versions; no upgrade with a null msg shows the
					// up-to-date dialog; a non-null msg is shown as a toast only. Request errors
					// show a network toast.
					if (response.needUpgrade()) {
						showVersionDialog(response.data.otaVersion, response.data.otaNextVersion);
					} else {
						if (response.getMsg() == null) {
							showVersionDialog(response.data.otaVersion, null);
						} else {
							showShortToast(response.getMsg());
						}
					}
				}, throwable -> {
					showShortToast("网络异常");
				});
	}

	//弹框通知升级
	private AlertDialog versionDialog;
	private void dismissDialog() {
		if (versionDialog != null) {
			if (versionDialog.isShowing()) {
				versionDialog.dismiss();
				versionDialog = null;
			}
		}
	}

	/**
	 * Closing any earlier dialog first keeps at most one on screen. A null versionNew gives an
	 * information dialog with only OK; otherwise OK on the confirm dialog calls startUpgrade.
	 */
	private void showVersionDialog(String versionCur, String versionNew) {
		dismissDialog();
		if (versionNew == null) {
			String msg = "当前版本号" + versionCur + "已是最新版本";
			versionDialog = new AlertDialog.Builder(this)
					.setMessage(msg)
					.setNegativeButton(R.string.ok, null)
					.create();
			versionDialog.show();
		} else {
			String msg = "当前版本号为" + versionCur + "，最新版本号为" + versionNew + "，是否要升级？";
			versionDialog = new AlertDialog.Builder(this)
					.setMessage(msg)
					.setPositiveButton(R.string.ok, (dialog, which) -> startUpgrade())
					.setNegativeButton(R.string.cancel, null)
					.create();
			versionDialog.show();
		}
	}

	//升级接口
	Disposable upgradeDisposable;
	private void disposeUpgrade() {
		if (upgradeDisposable != null) {
			if (!upgradeDisposable.isDisposed()) {
				upgradeDisposable.dispose();
				upgradeDisposable = null;
			}
		}
	}

	/**
	 * Sends the "stream_ota_upgrade" command with an empty value. Success resets the panel to
	 * "start download" at 0% ahead of pushed progress; refusals and errors only show a toast and
	 * leave the panel as it was.
	 */
	private void startUpgrade() {
		String token = App.instance.getToken();
		if (TextUtils.isEmpty(token)) {
			return;
		}

		List<DeviceControlRequest.Command> commands = new ArrayList<>();
		commands.add(new DeviceControlRequest.Command("stream_ota_upgrade", ""));
		DeviceControlRequest requestEntity = new DeviceControlRequest(feedId, commands);
		upgradeDisposable = getApiService().controlDevice(token, requestEntity)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(response -> {
					if (response.isSuccess()) {
						progressLayout.setVisibility(View.VISIBLE);
						statusText.setText("开始下载");
						progressBar.setProgress(0);
						progressBar.setVisibility(View.VISIBLE);
						percentText.setText("0%");
						percentText.setVisibility(View.VISIBLE);
						closeText.setVisibility(View.GONE);
					} else if (!TextUtils.isEmpty(response.msg)) {
						showShortToast(response.msg);
					} else {
						showShortToast("操作失败");
					}
				}, t -> {
					showShortToast("操作失败");
				});
	}

	long feedId;
	protected String deviceUuid;
	Switch otaSwitch;
	Button otaButton;
	RelativeLayout progressLayout;
	TextView statusText;
	ProgressBar progressBar;
	TextView percentText;
	TextView closeText;
	Disposable queryDisposable;
	/**
	 * Starts true, so until a query or message reports the mode, otaMode assumes OTA mode is on.
	 */
	boolean otaMode = true;
	private App.TransmissionListener stateListener;

}
