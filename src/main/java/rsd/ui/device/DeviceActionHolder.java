/*
 * Supplies the speaker pager's add page: a fragment that inflates its layout and wires its add
 * button to an ActionClickListener built with the fragment itself. create is the factory.
 * setOnAddClick stores the ActionCallback that the tap is meant to reach, so it should be set
 * before the user can tap.
 */
package rsd.ui.device;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rsd.ui.R;

/**
 * The last page of the speaker pager: its add button hands the tap to the callback set with
 * setOnAddClick, which starts the set-up of a new speaker.
 */
public class DeviceActionHolder extends ToastFragment {

    /**
     * Null until setOnAddClick runs. Nothing here saves it in the fragment's state, so a fragment
     * that the system recreates starts without it.
     */
    ActionCallback actionCallback;

    public static DeviceActionHolder create() {
        return new DeviceActionHolder();
    }

    public void setOnAddClick(ActionCallback callback) {
        this.actionCallback = callback;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_device_action_holder, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The button is wired in onViewCreated, so a rebuilt view gets wired again. The listener
        // is handed the fragment, not the callback.
        view.findViewById(R.id.addSpeakerBtn).setOnClickListener(new ActionClickListener(this));
    }

    public interface ActionCallback {
        void onAction();
    }
}
