/*
 * Describes one device-type choice as a name plus two drawable ids, and builds a selector icon
 * from those ids. The icon shows the pressed drawable while the view is selected or pressed, and
 * the normal drawable otherwise. Drawables load through the shared App instance.
 */
package rsd.ui.adapter.infrared.devicetype;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

import rsd.kk.entity.DeviceType;
import rsd.ui.App;
import rsd.ui.R;
import rsd.ui.item.MultiItem;

public class DeviceTypeItem implements MultiItem {

    public DeviceType deviceType;
    public String type;
    public String name;
    public int pressedResId;
    public int normalResId;

    public DeviceTypeItem(String type, String cname, int pressedResId, int noPressedResId) {
        this.type = type;
        this.name = cname;
        this.pressedResId = pressedResId;
        this.normalResId = noPressedResId;
    }

    StateListDrawable buildStateDrawable() {
        // Both ids must be positive. If either is zero or negative, no icon is built and null is
        // returned, which the adapter uses to clear the image.
        if (pressedResId > 0 && normalResId > 0) {
            return createStateDrawable(pressedResId, normalResId);
        }
        return null;
    }

    public StateListDrawable createStateDrawable(@DrawableRes int seletorDrawableId, @DrawableRes int normalDrawableId) {
        Drawable selectedDrawable = ContextCompat.getDrawable(App.instance, seletorDrawableId);
        Drawable norDrawable = ContextCompat.getDrawable(App.instance, normalDrawableId);
        StateListDrawable drawable = new StateListDrawable();
        // States are matched in the order they were added, so the empty state set must come last.
        // Placed first, it would match every state and the pressed look would never show.
        drawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
        // An empty state array matches any state, making this the fallback drawable.
        drawable.addState(new int[]{}, norDrawable);
        return drawable;
    }

    @Override
    public int getItemType() {
        return 18121801;
    }
    
}
