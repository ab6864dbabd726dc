/*
 * Runs a Bluetooth LE scan on request and shows the matching devices in a single-choice list,
 * reporting taps through OnDeviceSelectListener. The host calls setScanning(true), which clears
 * the list and registers a scan callback (BluetoothLeScanner on API 21 and later, the older
 * adapter callback before that). Every match is posted to the main thread and goes through
 * addDevice, which de-duplicates by address and appends a row. The devices list and the adapter
 * rows grow together, so a row's position is also its device's index. setScanning(false), or
 * destroying the view, unregisters whichever callback is set.
 */
package rsd.bluetooth;

import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rsd.ui.R;

/**
 * Scans for speakers over Bluetooth LE and lists them. A speaker is a device that advertises the
 * Wi-Fi set-up service (BleUuids.WIFI_INTRODUCER_SERVICE_UUID). Tapping a row selects that speaker;
 * every new scan starts with an empty list and no selection.
 */
public class DeviceListFragment extends Fragment {

    private static final String TAG = "DeviceListFragment";

    /**
     * onDeviceSelected runs on a row tap, onDeviceCleared each time the list is emptied (at the
     * start of every scan), and onReady once from onActivityCreated.
     */
    public interface OnDeviceSelectListener {
        void onDeviceSelected(BluetoothDevice device);

        void onDeviceCleared();

        void onReady();
    }

    private OnDeviceSelectListener listener;

    /**
     * Kept in step with the adapter's rows: both are filled only by addDevice and emptied only by
     * clearDevices, so index i here is row i in the list.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private TextView stateView;

    /**
     * Every scan callback posts through this handler, so the list, the adapter and the views only
     * change on the main thread, whatever thread a callback arrives on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True only while a scan started successfully and has not been stopped or failed; addDevice
     * drops any result that arrives while it is false.
     */
    private boolean scanning;
    /**
     * Set only on API 21 and later, while a scan is registered; stopScan uses it to unregister.
     */
    private ScanCallback scanCallback;
    /**
     * Set only on the pre-21 path; stopScan uses it to unregister.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback;

    public void setOnDeviceSelectListener(OnDeviceSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_list, container, false);
        stateView = view.findViewById(R.id.device_list_state);
        listView = view.findViewById(R.id.device_list);
        // The adapter gets its own empty list and holds only display strings; the matching
        // BluetoothDevice objects are in devices.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_single_choice, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            // Rows and devices share indices, so this guard only drops positions that have no
            // device.
            if (position < 0 || position >= devices.size()) {
                return;
            }
            // The row is checked by hand so its radio button matches the selection passed to the
            // listener.
            listView.setItemChecked(position, true);
            if (listener != null) {
                listener.onDeviceSelected(devices.get(position));
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host has set its listener in its own onCreate by now.
        if (listener != null) {
            listener.onReady();
        }
    }

    @Override
    public void onDestroyView() {
        // Stopping here sets scanning to false, so any result already posted to mainHandler is
        // dropped by addDevice instead of touching views that are gone.
        setScanning(false);
        super.onDestroyView();
    }

    /**
     * Starting a scan clears the list and the selection; stopping keeps what was found.
     */
    public void setScanning(boolean scanning) {
        // Repeating the current value does nothing, so a second setScanning(true) in the middle of
        // a scan does not wipe the devices already found.
        if (this.scanning == scanning) {
            return;
        }
        if (scanning) {
            clearDevices();
            // The field records whether the start worked; if it failed, the list stays empty and
            // the state text shows the failure.
            this.scanning = startScan();
            showState(this.scanning ? R.string.setup_scanning : R.string.setup_scan_failed);
        } else {
            stopScan();
            this.scanning = false;
            // With results, the state text stays hidden; with none, it changes from "scanning" to
            // "no speaker".
            if (devices.isEmpty()) {
                showState(R.string.setup_no_speaker);
            }
        }
    }

    private boolean startScan() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter or with Bluetooth off, no callback is registered, so
        // setScanning(true) ends in the failed state.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return false;
        }
        try {
            // This path scans without a filter and checks the service UUID in onScanResult, since
            // the scan is started with no ScanFilter.
            if (Build.VERSION.SDK_INT >= 21) {
                BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
                if (scanner == null) {
                    return false;
                }
                scanCallback = new ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        ScanRecord record = result.getScanRecord();
                        List<ParcelUuid> uuids = record == null ? null : record.getServiceUuids();
                        // ParcelUuid compares the UUID it wraps, so a new instance matches the one
                        // in the advertisement. Records with no service list are skipped.
                        if (uuids != null && uuids.contains(new ParcelUuid(BleUuids.WIFI_INTRODUCER_SERVICE_UUID))) {
                            mainHandler.post(() -> addDevice(result.getDevice()));
                        }
                    }

                    @Override
                    public void onBatchScanResults(List<ScanResult> results) {
                        for (ScanResult result : results) {
                            // Batched results go through the same filter one at a time;
                            // onScanResult ignores callbackType, so 0 is enough.
                            onScanResult(0, result);
                        }
                    }

                    @Override
                    public void onScanFailed(int errorCode) {
                        Log.e(TAG, "onScanFailed " + errorCode);
                        // After a failure the devices found so far stay in the list, and showState
                        // shows the failure text only when none were found.
                        mainHandler.post(() -> {
                            scanning = false;
                            scanCallback = null;
                            showState(R.string.setup_scan_failed);
                        });
                    }
                };
                // Returning true only means the scan was registered; a failure that comes later
                // arrives through onScanFailed.
                scanner.startScan(scanCallback);
                return true;
            }
            // Before API 21 the adapter filters by the service itself.
            leScanCallback = (device, rssi, scanRecord) -> mainHandler.post(() -> addDevice(device));
            return bluetoothAdapter.startLeScan(new UUID[]{BleUuids.WIFI_INTRODUCER_SERVICE_UUID}, leScanCallback);
        } catch (SecurityException e) {
            Log.e(TAG, "startScan", e);
            scanCallback = null;
            leScanCallback = null;
            return false;
        }
    }

    private void stopScan() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // scanCallback can only be non-null on API 21 or later, and the version check keeps
            // the getBluetoothLeScanner call on those versions.
            if (bluetoothAdapter != null && scanCallback != null && Build.VERSION.SDK_INT >= 21) {
                BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
                if (scanner != null) {
                    scanner.stopScan(scanCallback);
                }
            }
            if (bluetoothAdapter != null && leScanCallback != null) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        } catch (SecurityException | IllegalStateException e) {
            // Bluetooth switched off or the permission was taken back: the scan is over anyway.
            Log.e(TAG, "stopScan", e);
        }
        // Both callbacks are cleared even when unregistering threw, so the next start begins with
        // no leftover callback.
        scanCallback = null;
        leScanCallback = null;
    }

    /**
     * The listener is told as well, so the host drops a selection that pointed into the old list.
     */
    private void clearDevices() {
        devices.clear();
        if (adapter != null) {
            adapter.clear();
        }
        if (listView != null) {
            listView.clearChoices();
        }
        if (listener != null) {
            listener.onDeviceCleared();
        }
    }

    /**
     * Lists a device once, by its address. Results that arrive after the scan stopped are dropped.
     */
    private void addDevice(BluetoothDevice device) {
        // adapter is null until onCreateView has run, and scanning is false after a stop, so late
        // or early results are ignored.
        if (!scanning || device == null || adapter == null) {
            return;
        }
        // One device sends many advertisements, so the address check keeps it to one row; the
        // search is linear over the devices found.
        for (BluetoothDevice known : devices) {
            if (known.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        devices.add(device);
        String name = null;
        try {
            // getName can throw a SecurityException on platforms that guard it with a permission;
            // the row then shows the unnamed label.
            name = device.getName();
        } catch (SecurityException e) {
            Log.e(TAG, "getName", e);
        }
        // A row reads as the name, two spaces, then the address, or the unnamed-device string when
        // the name is null or empty.
        adapter.add((TextUtils.isEmpty(name) ? getString(R.string.setup_unnamed_device) : name) + "  " + device.getAddress());
        // The first device found hides the state text.
        stateView.setVisibility(View.GONE);
    }

    private void showState(int textRes) {
        if (stateView == null) {
            return;
        }
        stateView.setText(textRes);
        // The text is always updated, but it is only visible while the list is empty; once any
        // device is listed it stays hidden.
        stateView.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
