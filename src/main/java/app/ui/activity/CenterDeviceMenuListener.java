package app.ui.activity;

import rsd.ui.device.DeviceDetailFragment;

/**
 * Routes the speaker page's buttons to the center screen. Rename and device information run at
 * once; factory reset and unbind (the one that passes the speaker id the unbind needs) ask first.
 */
class CenterDeviceMenuListener implements DeviceDetailFragment.DeviceDetailCallback {
    @Override
    public void onRenameClick(String id) {
        activity.renameDevice(id);
    }

    @Override
    public void onDeviceInfoClick(String id) {
        activity.showDeviceInfo(id);
    }

    @Override
    public void onFactoryResetClick(String id) {
        // Factory reset and unbind run only after dialog confirmation. The negative button does nothing.
        activity.showRestoreFactoryDialog(activity,(dialog, which) -> {
            activity.recoverFactorySettings(id);
        },(dialog, which) -> {
        });
    }

    @Override
    public void onUnbindClick(String id, String xiaofeiDeviceId) {
        activity.showUnbindDialog(activity,(dialog, which) -> {
            activity.disbindDevice(id,xiaofeiDeviceId);
        },(dialog, which) -> {
        });
    }

    final CenterActivity activity;

    CenterDeviceMenuListener(CenterActivity activity) {
        this.activity = activity;
    }
}
