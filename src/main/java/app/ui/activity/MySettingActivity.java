/*
 * Lists two settings entries, reset password and about, above a logout button. The adapter is
 * given this activity, and goResetPwd and goAbout are package-visible methods that each open one
 * screen.
 */
package app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rsd.ui.App;
import rsd.ui.R;
import rsd.ui.adapter.my.MySettingQuickAdapter;
import rsd.ui.adapter.my.SettingItem;
import rsd.ui.item.MultiItem;

public class MySettingActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        initList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    RecyclerView recyclerView;
    MySettingQuickAdapter adapter;

    private void initList() {
        List<MultiItem> data = new ArrayList<>();
        SettingItem reset = new SettingItem(getString(R.string.reset_pwd), 1);
        data.add(reset);
        SettingItem about = new SettingItem(getString(R.string.about), 2);
        data.add(about);
        // MySettingAdapter receives the activity along with the two items.
        adapter = new MySettingAdapter(this, data);
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btn_logout).setOnClickListener(v -> logout());
    }


    final void goResetPwd() {
        startActivity(new Intent(this, ResetPwdActivity.class));
    }


    final void goAbout() {
        startActivity(new Intent(this, AboutActivity.class));
    }


    /**
     * App is logged out first; finish only marks the activity for closing, so the login screen
     * still starts afterwards.
     */
    private void logout() {
        App.instance.logout();
        finish();
        startActivity(new Intent(this, LoginActivity.class));
    }
}
