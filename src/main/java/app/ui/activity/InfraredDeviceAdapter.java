/*
 * Drives the infrared appliance list, whose activity is either in normal mode or in editing mode
 * according to activity.editing. In normal mode, a tap opens a control screen chosen from the
 * appliance type code, and a long press switches to editing. In editing mode, a tap toggles that
 * appliance's selection in activity.deviceAdapter. The add button opens type selection for the
 * activity's device uuid.
 */
package app.ui.activity;

import android.view.View;

import java.util.List;

import rsd.ui.activity.kk.KKACActivity;
import rsd.ui.activity.kk.KKCommonDeviceActivity;
import rsd.ui.activity.kk.KKDeviceTypeSelectActivity;
import rsd.ui.adapter.infrared.XiaoDaInfraredQuickAdapter;
import rsd.ui.adapter.infrared.AddApplianceEntity;
import rsd.ui.adapter.infrared.VirtualDeviceEntity;

class InfraredDeviceAdapter extends XiaoDaInfraredQuickAdapter {
    
    @Override
    public void onDeviceClick(VirtualDeviceEntity entity) {
        if(!activity.editing){
            String deviceType = entity.info.deviceType;
            int type= -1 ;
            // Maps the type code to a local index: "1", "3", "4" and "5" become 0 to 3, and "2"
            // becomes 4. Any other code keeps -1. For example, "4" gives 2, which opens the common
            // device screen.
            switch (deviceType) {
                case "1":
                    type= 0;
                    break;
                case "3":
                    type= 1;
                    break;
                case "4":
                    type= 2;
                    break;
                case "5":
                    type= 3;
                    break;
                case "2":
                    type= 4;
            }
            // Indexes 0 to 3 share the common device screen, and 4 opens KKACActivity in edit
            // mode. An index of -1 matches no case, so an unknown type opens nothing.
            switch(type){
                case 0:
                case 1:
                case 2:
                case 3:
                    KKCommonDeviceActivity.start(activity,activity.deviceUuid,entity.info.id,2);
                    break;
                case 4:
                    KKACActivity.startEdit(activity,activity.deviceUuid,entity.info.id,2);
                    break;
            }
        }else{
            activity.deviceAdapter.toggleSelection(entity.info.id);
        }
    }
    
    @Override
    public void onDeviceLongClick(VirtualDeviceEntity entity) {
        // A long press only has an effect outside editing mode. It sets the flag, shows the edit
        // bar and preselects the pressed appliance.
        if(!activity.editing){
            activity.editing = true;
            activity.editBar.setVisibility(View.VISIBLE);
            activity.deviceAdapter.showSelection(entity.info.id);
        }
    }
    
    @Override
    public void onAddButtonClick(AddApplianceEntity entity) {
        KKDeviceTypeSelectActivity.startForResult(activity,activity.deviceUuid,1);
    }
    
    InfraredDeviceAdapter(XiaoFeiInfraredActivity activity, List data) {
        super(data);
        this.activity = activity;
    }
    
    final XiaoFeiInfraredActivity activity;
}
