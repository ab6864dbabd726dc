/*
 * List of device types that can be added. Picking one opens the Wi-Fi binding screen for its UUID
 * prefix; once binding returns RESULT_OK, this screen returns RESULT_OK to its own caller and
 * closes. The caller chooses the request code under which that result comes back.
 */
package app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.device2.DeviceType2;

import java.util.ArrayList;
import java.util.List;

import rsd.ui.R;
import rsd.ui.adapter.adddevice.DeviceItem;
import rsd.ui.adapter.adddevice.RsdAddDeviceQuickAdapter;
import rsd.ui.item.MultiItem;

public class RsdDeviceAddListActivity extends BaseActivity {

    //启动
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RsdDeviceAddListActivity.class);//启动页面

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_list);

        initRecyclerView();
    }

    //初始化 列表
    private void initRecyclerView(){
        RecyclerView recyclerView = findViewById(R.id.recycler_view); //添加设备列表
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter receives this activity along with the list built below.
        RsdAddDeviceQuickAdapter adapter = new DeviceAddListAdapter(this, buildDeviceList());
        recyclerView.setAdapter(adapter);       //设置适配器
    }

    //选择设备后跳到绑定设备页面
    final void onDeviceSelected(String uuidPrefix) {
        // Request code 2 must match the check in onActivityResult.
        RsdWifiEspBindActivity.start(this, uuidPrefix, 2);
    }

    //构建列表
    private List<MultiItem> buildDeviceList(){
        List<MultiItem> items = new ArrayList<>();

        DeviceType2 deviceType = DeviceType2.ATARW1A2;
        // Only one entry is built, with its icon taken from the device type.
        items.add(new DeviceItem(deviceType, deviceType.addIconResId, "插座RSD-YCZ001W"));  //插座 item

        return items;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed binding leaves this list open.
        if(resultCode != RESULT_OK){
            return;
        }

        if(requestCode == 2){//从绑定设备页面返回
            setResult(RESULT_OK);           //设备添加成功
            finish();                       //从设备列表返回设备主页
        }
    }
}
