/*
 * Click listener that forwards a tap to its owner's actionCallback. The callback is read at click
 * time, so one set or cleared after attaching takes effect.
 */
package rsd.ui.device;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final DeviceActionHolder owner;

    ActionClickListener(DeviceActionHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.actionCallback != null) {
            owner.actionCallback.onAction();
        }
    }
}
