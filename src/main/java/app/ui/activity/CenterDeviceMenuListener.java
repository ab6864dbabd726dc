package app.ui.activity;

import rsd.ui.device.DeviceDetailFragment;

/**
 * Routes device detail menu actions to the center screen. Unbind and refresh run immediately.
 */
class CenterDeviceMenuListener implements DeviceDetailFragment.DeviceDetailCallback {
    @Override
    public void onUnbindClick(String id) {
        activity.unbindDevice(id);
    }

    @Override
    public void onRefreshClick(String id) {
        activity.refreshDevice(id);
    }

    @Override
    public void onDeleteClick(String id) {
        // Delete and switch run only after dialog confirmation. The negative button does nothing.
        activity.showDeleteDialog(activity,(dialog, which) -> {
            activity.deleteDevice(id);
        },(dialog, which) -> {
        });
    }

    @Override
    public void onDeviceSwitchClick(String id, String xiaofeiDeviceId) {
        activity.showSwitchDeviceDialog(activity,(dialog, which) -> {
            activity.switchDevice(id,xiaofeiDeviceId);
        },(dialog, which) -> {
        });
    }

    final CenterActivity activity;

    CenterDeviceMenuListener(CenterActivity activity) {
        this.activity = activity;
    }
}
