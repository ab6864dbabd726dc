/*
 * List item for one service provider, nested in ProviderData. Its type 18121804 must match the key
 * KKSTBQuickAdapter registers for its layout.
 */
package rsd.ui.adapter.infrared.brand;

import rsd.kk.entity.ServiceProvider;

import rsd.ui.item.MultiItem;

public class ProviderEntity implements MultiItem {

    public ProviderData item;

    @Override
    public int getItemType() {
        return 18121804;
    }

    public ProviderEntity(ProviderData data) {
        this.item = data;
    }

    public static class ProviderData {

        public ServiceProvider provider;

        public ProviderData(ServiceProvider provider) {
            this.provider = provider;
        }
    }
}
