/*
 * Wraps one discovery result as a home list item, but only when its deviceType equals the outlet
 * type constant.
 */
package rsd.ui.adapter.home;

import android.text.TextUtils;

import rsd.brivovik.entity.DiscoveryResponse;
import rsd.ui.item.MultiItem;

public class OutletEntity implements MultiItem {

    public DiscoveryResponse.Result discovery;

    /**
     * Returns null for null input or any non-outlet result, so callers must filter nulls out.
     */
    public static OutletEntity fromResult(DiscoveryResponse.Result result) {
        if (result == null) {
            return null;
        }
        boolean isOutlet = TextUtils.equals(DiscoveryResponse.deviceType_outlet, result.deviceType);
        if (!isOutlet) {
            return null;
        }
        return new OutletEntity(result);
    }

    private OutletEntity(DiscoveryResponse.Result discovery) {
        this.discovery = discovery;
    }

    @Override
    public int getItemType() {
        return 18041703;
    }
}
