/*
 * Binds an infrared grid of virtual devices plus an add-appliance tile, and runs a multi-select
 * mode over them. showSelection enters the mode, toggleSelection flips single devices within it,
 * and clearSelection leaves it. Each one rewrites flags on the shared item objects and then
 * redraws the whole list. convert reads those flags to show a red or gray selection dot and to
 * hide the add tile, and forwards clicks and long clicks to abstract handlers.
 */
package rsd.ui.adapter.infrared;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import rsd.ui.R;
import rsd.ui.item.MultiItem;

public abstract class XiaoDaInfraredQuickAdapter extends BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder> {

    public XiaoDaInfraredQuickAdapter(List<MultiItem> data) {
        super(data);
        addItemType(18071021, R.layout.item_rv_grid_add_appliance);
        addItemType(18071022, R.layout.item_rv_grid_virtual_device);
    }

    /**
     * Makes every device selectable, preselects any whose info.id equals deviceId, and hides every
     * add tile. Devices already marked selected are not cleared here.
     */
    public void showSelection(String deviceId) {
        for (MultiItem item : mData) {
            if (item instanceof VirtualDeviceEntity) {
                VirtualDeviceEntity virtualDeviceEntity = (VirtualDeviceEntity) item;
                virtualDeviceEntity.selectable = true;
                if (TextUtils.equals(virtualDeviceEntity.info.id, deviceId)) {
                    virtualDeviceEntity.selected = true;
                }
            } else if (item instanceof AddApplianceEntity) {
                AddApplianceEntity addDeviceEntity = (AddApplianceEntity) item;
                addDeviceEntity.hidden = true;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Flips only the first device whose id matches and leaves selectable untouched. With no match
     * nothing changes, but the list is still redrawn.
     */
    public void toggleSelection(String deviceId) {
        for (MultiItem item : mData) {
            if (item instanceof VirtualDeviceEntity) {
                VirtualDeviceEntity virtualDeviceEntity = (VirtualDeviceEntity) item;
                if (TextUtils.equals(virtualDeviceEntity.info.id, deviceId)) {
                    virtualDeviceEntity.selected = !virtualDeviceEntity.selected;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Resets every device to unselectable and unselected and shows the add tiles again, undoing
     * showSelection.
     */
    public void clearSelection() {
        for (MultiItem item : mData) {
            if (item instanceof VirtualDeviceEntity) {
                VirtualDeviceEntity virtualDeviceEntity = (VirtualDeviceEntity) item;
                virtualDeviceEntity.selectable = false;
                virtualDeviceEntity.selected = false;
            } else if (item instanceof AddApplianceEntity) {
                AddApplianceEntity addDeviceEntity = (AddApplianceEntity) item;
                addDeviceEntity.hidden = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItem item) {
        // Switches on the registered view type and then checks the class, so an item whose type
        // and class disagree is left unbound.
        switch (helper.getItemViewType()) {
            case 18071021:
                if (item instanceof AddApplianceEntity) {
                    AddApplianceEntity addApplianceEntity = (AddApplianceEntity) item;
                    convertAddButton(helper, addApplianceEntity);
                }
                break;
            case 18071022:
                if (item instanceof VirtualDeviceEntity) {
                    VirtualDeviceEntity virtualDeviceEntity = (VirtualDeviceEntity) item;
                    convertDevice(helper, virtualDeviceEntity);
                }
                break;
        }
    }

    private void convertDevice(BaseViewHolder helper, VirtualDeviceEntity virtualDeviceEntity) {
        helper.setText(R.id.tv_item_rv_grid_infrared_name, virtualDeviceEntity.info.name);
        helper.setImageResource(R.id.iv_item_rv_grid_infrared_icon, virtualDeviceEntity.iconId);
        // Outside selection mode the dot is removed from the layout. Inside it, red marks a
        // selected device and gray an unselected one.
        if (!virtualDeviceEntity.selectable) {
            helper.getView(R.id.iv_item_rv_grid_infrared_selection).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.iv_item_rv_grid_infrared_selection).setVisibility(View.VISIBLE);
            if (virtualDeviceEntity.selected) {
                helper.getView(R.id.iv_item_rv_grid_infrared_selection).setBackgroundResource(R.drawable.shape_circle_solid_red);
            } else {
                helper.getView(R.id.iv_item_rv_grid_infrared_selection).setBackgroundResource(R.drawable.shape_circle_solid_gray);
            }
        }
        helper.getView(R.id.bg_item_rv_grid_appliance).setOnClickListener(v -> {
            onDeviceClick(virtualDeviceEntity);
        });
        helper.getView(R.id.bg_item_rv_grid_appliance).setOnLongClickListener(v -> {
            onDeviceLongClick(virtualDeviceEntity);
            // Returning true consumes the long press, so the plain click listener does not also
            // fire.
            return true;
        });
        // This view is hidden when index % 4 == 3, for example at 3, 7 and 11, and shown at 0, 1,
        // 2, 4 and so on.
        helper.setVisible(R.id.dev_item_rv_grid_appliance, virtualDeviceEntity.index % 4 == 3 ? false : true);
    }

    private void convertAddButton(BaseViewHolder helper, AddApplianceEntity addApplianceEntity) {
        helper.setText(R.id.tv_item_rv_grid_infrared_name, "添加家电");
        helper.setImageResource(R.id.iv_item_rv_grid_infrared_icon, R.drawable.icon_add_appliance);
        // The whole tile is collapsed while hidden, which is how showSelection takes the add
        // button out of the grid.
        if (!addApplianceEntity.hidden) {
            helper.getView(R.id.bg_item_rv_grid_appliance).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.bg_item_rv_grid_appliance).setVisibility(View.GONE);
        }
        helper.getView(R.id.bg_item_rv_grid_appliance).setOnClickListener(v -> {
            onAddButtonClick(addApplianceEntity);
        });
        helper.setVisible(R.id.dev_item_rv_grid_appliance, addApplianceEntity.index % 4 == 3 ? false : true);
    }

    /**
     * Receives the tapped device; the adapter does not change selection itself.
     */
    public abstract void onDeviceClick(VirtualDeviceEntity virtualDeviceEntity);

    public abstract void onDeviceLongClick(VirtualDeviceEntity virtualDeviceEntity);

    public abstract void onAddButtonClick(AddApplianceEntity addApplianceEntity);
}
