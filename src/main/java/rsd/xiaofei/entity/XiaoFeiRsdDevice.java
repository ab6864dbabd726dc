/*
 * Pairs devices from the xiaofei account list with bound rsd devices that share a uuid.
 * getXiaoFeiRsdDevices indexes the rsd results by uuid, keeping only those with the
 * DeviceType2.ATARWBA3 prefix. It then resolves each xiaofei device_id to a uuid through App and
 * keeps a pair when the index has that uuid. Every empty case yields null instead of an empty
 * list.
 */
package rsd.xiaofei.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.brarevo.http.entity.DeviceCustomerbindlistResponse;

import app.device2.DeviceType2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rsd.ui.App;

public class XiaoFeiRsdDevice {

    @NonNull
    public final XiaofeiDevices.UserDevice xiaofeiDevice;
    @NonNull
    public final DeviceCustomerbindlistResponse.Result rsdDevice;
    @NonNull
    public final String uuid;

    /**
     * Private so that only getXiaoFeiRsdDevices builds instances, and it does so only after
     * checking that all three values are present.
     */
    private XiaoFeiRsdDevice(@NonNull XiaofeiDevices.UserDevice xiaofeiDevice, @NonNull DeviceCustomerbindlistResponse.Result rsdDevice, @NonNull String uuid) {
        this.xiaofeiDevice = xiaofeiDevice;
        this.rsdDevice = rsdDevice;
        this.uuid = uuid;
    }


    public static List<XiaoFeiRsdDevice> getXiaoFeiRsdDevices(List<XiaofeiDevices.UserDevice> xiaofeiDevices,
                                                              List<DeviceCustomerbindlistResponse.Result> rsdDevices) {
        if (xiaofeiDevices == null || xiaofeiDevices.isEmpty()) {
            return null;
        }
        if (rsdDevices == null || rsdDevices.isEmpty()) {
            return null;
        }
        Map<String, DeviceCustomerbindlistResponse.Result> rsdDeviceMap = new ArrayMap<>();
        for (DeviceCustomerbindlistResponse.Result device : rsdDevices) {
            if (device != null && !TextUtils.isEmpty(device.uuid) && device.uuid.startsWith(DeviceType2.ATARWBA3.prefix)) {
                // When two rsd results share a uuid, only the later one stays in the map.
                rsdDeviceMap.put(device.uuid, device);
            }
        }
        if (rsdDeviceMap.isEmpty()) {
            return null;
        }
        List<XiaoFeiRsdDevice> xiaoFeiRsdDevices = new ArrayList<>();
        for (XiaofeiDevices.UserDevice xiaofeiDevice : xiaofeiDevices) {
            if (xiaofeiDevice == null) {
                continue;
            }
            // Devices with no known uuid, or whose uuid has no matching rsd result, are skipped
            // rather than failing the whole list.
            String uuid = App.instance.getUuidByXiaofeiDeviceId(xiaofeiDevice.device_id);
            if (TextUtils.isEmpty(uuid)) {
                continue;
            }
            DeviceCustomerbindlistResponse.Result rsdDevice = rsdDeviceMap.get(uuid);
            if (rsdDevice == null) {
                continue;
            }
            XiaoFeiRsdDevice xiaoFeiRsdDevice = new XiaoFeiRsdDevice(xiaofeiDevice, rsdDevice, uuid);
            xiaoFeiRsdDevices.add(xiaoFeiRsdDevice);
        }
        return xiaoFeiRsdDevices.isEmpty() ? null : xiaoFeiRsdDevices;
    }

}
