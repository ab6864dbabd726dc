/*
 * Broadcast receiver that passes every received intent, whatever its action or extras, to the
 * smart config activity's onReceiveBroadcast.
 */
package app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SmartConfigReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        activity.onReceiveBroadcast();
    }

    final XiaoFeiSmartConfigActivity activity;
    SmartConfigReceiver(XiaoFeiSmartConfigActivity activity) {
        this.activity = activity;
    }
}
