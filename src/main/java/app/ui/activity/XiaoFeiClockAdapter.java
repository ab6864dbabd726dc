/*
 * Alarm list adapter for XiaoFeiClockActivity. It turns the two row events of
 * XiaoDaClockQuickAdapter into calls on the activity, each keyed by the row's alert id.
 */
package app.ui.activity;

import java.util.List;

import rsd.ui.adapter.clock.ClockItem;
import rsd.ui.adapter.clock.XiaoDaClockQuickAdapter;
import rsd.ui.item.MultiItem;

/**
 * The alarm list of the clock screen: a row tap opens the alarm in the edit screen, the delete
 * button deletes it.
 */
class XiaoFeiClockAdapter extends XiaoDaClockQuickAdapter {

    final XiaoFeiClockActivity activity;

    XiaoFeiClockAdapter(XiaoFeiClockActivity activity, List<MultiItem> data) {
        super(data);
        this.activity = activity;
    }

    @Override
    public void onAlertClick(ClockItem item) {
        // deviceId is read from the activity at tap time; the adapter does not store it.
        XiaoDaClockEditActivity.start(activity, activity.deviceId, item.alert.id);
    }

    @Override
    public void onAlertDelete(ClockItem item) {
        activity.deleteClock(item.alert.id);
    }
}
