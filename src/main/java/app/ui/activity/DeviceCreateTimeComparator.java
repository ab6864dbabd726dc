package app.ui.activity;

import java.util.Comparator;

import rsd.xiaofei.entity.XiaoFeiRsdDevice;

/**
 * Sorts devices with the oldest createtime first. Equal times compare as 1.
 */
class DeviceCreateTimeComparator implements Comparator<XiaoFeiRsdDevice> {
    @Override
    public int compare(XiaoFeiRsdDevice o1, XiaoFeiRsdDevice o2) {
        return o1.rsdDevice.createtime.compareTo(o2.rsdDevice.createtime) < 0 ? -1 : 1;
    }
    
    final CenterActivity activity;
    
    DeviceCreateTimeComparator(CenterActivity activity) {
        this.activity = activity;
    }
}
