/*
 * Shows the about screen: a list of three tappable rows, the app's version name and code, and a
 * logout button. onCreate fills a RecyclerView from buildItems. A click on a row passes the row's
 * tag to handleItemTag, which opens the app store page, opens the service terms in an in-app web
 * view, or runs an update check. The logout button signs the user out through the App singleton
 * and then closes the screen.
 */
package app.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.vendor.smarthome.wifiapp.storage.AppInfo;
import rsd.ui.App;
import rsd.ui.R;
import rsd.ui.item.MultiItem;
import rsd.ui.adapter.about.AboutQuickAdapter;
import rsd.ui.adapter.about.AboutHeaderItem;
import rsd.ui.adapter.about.AboutItem;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // buildItems builds the rows, and their tags 0, 1 and 2 are the values
        // handleItemTag switches on, so the two must stay in step.
        AboutQuickAdapter aboutQuickAdapter = new AboutQuickAdapter(buildItems());
        recyclerView.setAdapter(aboutQuickAdapter);
        aboutQuickAdapter.setOnItemClickListener((adapter, view, position) -> {
            MultiItem entity = aboutQuickAdapter.getItem(position);
            // A null item ends the click with no action.
            if (entity == null) return;

            // Only AboutItem rows reach handleItemTag; rows of any other type are ignored.
            if (entity instanceof AboutItem) {
                AboutItem item = (AboutItem) entity;

                handleItemTag(item.tag);
            }


        });
        TextView vesionTv = findViewById(R.id.vesion_tv);
        String verName = AppInfo.getVersionName(this);
        int code = AppInfo.getVersionCode(this);
        // With version name 1.2.0 and code 12 the label reads 版本号:1.2.0(12); the default locale
        // decides how %d is written.
        vesionTv.setText(String.format(Locale.getDefault(), "版本号:%s(%d)", verName, code));
        findViewById(R.id.logout_btn).setOnClickListener(v->{logout();});
    }

    private void logout() {
        App.instance.logout();
        // finish runs after App.instance.logout has returned, so this screen closes only once the
        // sign-out call is made.
        finish();
    }

    private void handleItemTag(int tag) {
        // Tags other than 0, 1 and 2 fall through with no action.
        switch (tag) {
            case 0:
                //跳转到应用市场
               openMarket();
                break;
            case 1:
                //用户协议地址
                openServiceProtocol();
                break;
            case 2:
                checkAppUpdate(true);
                break;
        }
    }


    private void openServiceProtocol() {
        String SERVICE_PROTOCOL = "https://service.example:9283/html/protocol/136092a66fb348919f532e0228b9655f.html";
        RsdWebViewActivity.start(this, "服务协议", SERVICE_PROTOCOL);
    }

    private void openMarket() {
        try {
            Uri uri = Uri.parse("market://details?id=com.example.remoteapp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The flag lets the store page open in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Log.e("BaseActivity", "toMarket", e);
        }

    }

    public List<MultiItem> buildItems() {
        List<MultiItem> data = new ArrayList<>();
        data.add(new AboutItem("去评分", 0));
        data.add(new AboutItem("服务协议", 1));
        data.add(new AboutHeaderItem("检查更新",2));
        return data;
    }


}
