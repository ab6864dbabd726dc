/*
 * Groups the xiaofei, rsd and brivovik device lists with the list of xiaofei-rsd pairs. The first
 * constructor takes the pairs as given, while the second derives them from the first two lists;
 * the brivovik list is only stored.
 */
package rsd.xiaofei.entity;

import com.brarevo.http.entity.DeviceCustomerbindlistResponse;

import java.util.List;

import rsd.brivovik.entity.DiscoveryResponse;

public class XiaoFeiRsdDeviceInfo {
    public final List<XiaofeiDevices.UserDevice> xiaofeiDevices;
    public final List<DeviceCustomerbindlistResponse.Result> rsdDevices;
    public final List<XiaoFeiRsdDevice> xiaoFeiRsdDevices;
    public final List<DiscoveryResponse.Result> brivovikDevices;

    public XiaoFeiRsdDeviceInfo(List<XiaofeiDevices.UserDevice> xiaofeiDevices,
                                List<DeviceCustomerbindlistResponse.Result> rsdDevices,
                                List<XiaoFeiRsdDevice> xiaoFeiRsdDevices,
                                List<DiscoveryResponse.Result> brivovikDevices) {
        this.xiaofeiDevices = xiaofeiDevices;
        this.rsdDevices = rsdDevices;
        this.xiaoFeiRsdDevices = xiaoFeiRsdDevices;
        this.brivovikDevices = brivovikDevices;
    }

    public XiaoFeiRsdDeviceInfo(List<XiaofeiDevices.UserDevice> xiaofeiDevices,
                                List<DeviceCustomerbindlistResponse.Result> rsdDevices,
                                List<DiscoveryResponse.Result> brivovikDevices) {
        this.xiaofeiDevices = xiaofeiDevices;
        this.rsdDevices = rsdDevices;
        this.brivovikDevices = brivovikDevices;
        // getXiaoFeiRsdDevices returns null when either list is empty or nothing matches, so
        // readers of xiaoFeiRsdDevices must allow for null.
        this.xiaoFeiRsdDevices = XiaoFeiRsdDevice.getXiaoFeiRsdDevices(xiaofeiDevices, rsdDevices);
    }

}
