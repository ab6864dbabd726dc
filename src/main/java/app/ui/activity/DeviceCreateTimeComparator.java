package app.ui.activity;

import java.util.Comparator;

import rsd.xiaofei.entity.XiaoFeiRsdDevice;

/**
 * Sorts devices with the oldest createtime first. Equal times compare as 0, and a device without
 * a createtime goes last.
 */
class DeviceCreateTimeComparator implements Comparator<XiaoFeiRsdDevice> {
    @Override
    public int compare(XiaoFeiRsdDevice o1, XiaoFeiRsdDevice o2) {
        String time1 = o1.rsdDevice.createtime;
        String time2 = o2.rsdDevice.createtime;
        if (time1 == null || time2 == null) {
            return time1 == null ? (time2 == null ? 0 : 1) : -1;
        }
        return time1.compareTo(time2);
    }
    
    final CenterActivity activity;
    
    DeviceCreateTimeComparator(CenterActivity activity) {
        this.activity = activity;
    }
}
