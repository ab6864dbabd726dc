/*
 * Shows and sets the on/off state of a bound device's "stream_dlna_open" data stream through one
 * switch. onCreate resolves the device's feedId from the "uuid" extra and the app's bind list,
 * closing the screen if that fails, then registers a transmission listener with App.instance. Each
 * onResume re-fetches the device's streams and reads the value back, while pushed transmission
 * messages for the same feedId update the switch live. toggleDlnaOpen sends dlnaOpen to the
 * control API as "1" or "0", and flips it and the switch back when the call is refused or fails.
 * dlnaOpen and dlnaSwitch are the state that all three paths write.
 */
package app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Switch;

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

public class XiaoFeiDlnaSetActivity extends BaseActivity {

	/**
	 * The extra key must stay "uuid" to match loadDevice.
	 */
	public static void start(Context context, String uuid) {
		Intent starter = new Intent(context, XiaoFeiDlnaSetActivity.class);
		starter.putExtra("uuid", uuid);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishing here returns before setContentView, so bindViews and listener registration
		// never run; onDestroy's null check on stateListener covers this path.
		if (!loadDevice()) {
			finish();
			return;
		}
		setContentView(R.layout.activity_xiaofei_dlna_set);
		bindViews();
		// Registered only after bindViews because the listener's callback writes to dlnaSwitch.
		stateListener = createStateListener();
		App.instance.addTransmissionListener(stateListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Querying on every resume picks up state changed while the screen was hidden.
		queryDlnaState();
	}

	@Override
	protected void onDestroy() {
		// Disposing the pending requests and unregistering from the App singleton keeps callbacks
		// from reaching this activity's views after destruction.
		disposeQuery();
		disposeControl();
		if (stateListener != null) {
			App.instance.removeTransmissionListener(stateListener);
		}
		super.onDestroy();
	}

	/**
	 * Returns true only when the intent, its extras, a non-empty "uuid" and a matching bound
	 * device all exist; on success feedId holds the id that every request uses and that pushed
	 * messages are filtered by.
	 */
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
		dlnaSwitch = findViewById(R.id.dlna_switch);
		dlnaSwitch.setOnClickListener(new DlnaSwitchListener(this));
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

	private void queryDlnaState() {
		String token = App.instance.getToken();
		// Without a token no query is made and the switch keeps its current checked state.
		if (TextUtils.isEmpty(token)) {
			return;
		}

		// On success the value is read back through App.getStreamInfo rather than from the
		// response body; errors are swallowed, leaving the switch as it was.
		queryDisposable = App.instance.getDeviceStream(token, feedId).subscribe(
				reponse -> {
					if (reponse.isSuccess()) {
						refreshSwitchState();
					}
				}
				, t -> {
				});
	}

	private void refreshSwitchState() {
		App.StreamInfo streamInfo = App.instance.getStreamInfo(feedId, "stream_dlna_open");
		// Only an exact "1" counts as on: missing stream info, "0" or any other text such as
		// "true" leaves the switch unchecked.
		dlnaOpen = (streamInfo != null && TextUtils.equals(streamInfo.streamValue, "1"));
		dlnaSwitch.setChecked(dlnaOpen);
	}

	//接收到传输层消息回调服务端的状态

	private App.TransmissionListener createStateListener() {

		// Ignores null messages, messages lacking data, streams or device, messages for another
		// feedId and every code except CODE_S2C_TRANSMISSION_DATA.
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
										// Each non-null datapoint of the DLNA stream is applied in
										// turn, so when one message carries several, the last one
										// decides the switch.
										if (item.stream_id.equals("stream_dlna_open")) {
											dlnaOpen = point.value.equals("1");
											dlnaSwitch.setChecked(dlnaOpen);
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


	/**
	 * Sends dlnaOpen as it stands, so the caller must set it to the wanted state first; for
	 * example dlnaOpen true sends ("stream_dlna_open", "1"). Work runs on the io scheduler and
	 * results come back on the main thread so the switch can be touched.
	 */
	final void toggleDlnaOpen() {
		String token = App.instance.getToken();
		if (TextUtils.isEmpty(token)) {
			return;
		}

		final String value = (dlnaOpen ? "1" : "0");
		List<DeviceControlRequest.Command> commands = new ArrayList<>();
		commands.add(new DeviceControlRequest.Command("stream_dlna_open", value));
		DeviceControlRequest requestEntity = new DeviceControlRequest(feedId, commands);
		controlDisposable = getApiService().controlDevice(token, requestEntity)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(response -> {
					// A refusal shows the server's msg, or a generic text when it is empty, then
					// inverts dlnaOpen to undo the requested change; success leaves the switch as
					// the user set it.
					if (!response.isSuccess()) {
						if (!TextUtils.isEmpty(response.msg)) {
							showShortToast(response.msg);
						} else {
							showShortToast("操作失败");
						}
						dlnaOpen = !dlnaOpen;
						dlnaSwitch.setChecked(dlnaOpen);
					}
				}, t -> {
					showShortToast("操作失败");
					dlnaOpen = !dlnaOpen;
					dlnaSwitch.setChecked(dlnaOpen);
				});
	}

	Switch dlnaSwitch;
	Disposable queryDisposable;
	protected String deviceUuid;
	protected long feedId;
	/**
	 * Holds the last known or requested state; false until a query or pushed message reports
	 * otherwise.
	 */
	boolean dlnaOpen = false;
	private App.TransmissionListener stateListener;

}
