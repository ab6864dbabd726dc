/*
 * Lists the alarm clocks of one device and lets the user add or delete them. loadClocks runs on
 * every resume and on pull-to-refresh. It fetches all alerts with a bearer token, keeps those
 * whose device_id matches, and hands them to the adapter as indexed ClockItems. deleteClock
 * removes one alert, toasts the server's message and reloads the list. On failure it toasts a
 * message taken from the error body. Both request Disposables are disposed in onDestroy.
 */
package app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rsd.auth.entity.ClockListResponse;
import rsd.ui.App;
import rsd.ui.R;
import rsd.ui.item.MultiItem;
import rsd.ui.adapter.clock.XiaoDaClockQuickAdapter;
import rsd.ui.adapter.clock.ClockItem;
import rsd.xiaofei.entity.ErrorMessage;

public class XiaoFeiClockActivity extends BaseActivity {
    /**
     * Taken from the "xiaofei_deviceid" extra, which is required. It filters the fetched alerts
     * and is passed to the editor.
     */
    String deviceId;

    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    XiaoDaClockQuickAdapter adapter;
    FloatingActionButton addButton;

    public static void start(Context context, String xiaofeiDeviceId) {
        Intent starter = new Intent(context, XiaoFeiClockActivity.class);
        starter.putExtra("xiaofei_deviceid", xiaofeiDeviceId);
        context.startActivity(starter);
    }

    private boolean readArguments() {
        Intent data = getIntent();
        if (data == null) {
            return false;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return false;
        }
        deviceId = bundle.getString("xiaofei_deviceid");
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!readArguments()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_xiaofei_clock);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list reloads on every resume, so changes made in the editor appear on return.
        loadClocks();
    }

    @Override
    public void onDestroy() {
        cancelListSubscription();
        cancelDeleteSubscription();
        super.onDestroy();
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.layout_refresh);

        refreshLayout.setEnabled(true);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                loadClocks();
            }
        });
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The adapter starts without data. showClocks(null) then gives it an empty list.
        adapter = new XiaoFeiClockAdapter(this, null);

        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        showClocks(null);

        addButton = findViewById(R.id.btn_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor for this device, passing null as the third argument.
                XiaoDaClockEditActivity.start(XiaoFeiClockActivity.this, deviceId, null);
            }
        });
    }

    public void setRefreshing(boolean refreshing) {
        // This check lets the method be called before initViews has run.
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setRefreshing(refreshing);
    }


    Disposable listSubscription;

    public void cancelListSubscription() {
        if (listSubscription != null && !listSubscription.isDisposed()) {
            listSubscription.dispose();
            listSubscription = null;
        }
    }

    public void loadClocks() {
        // Any earlier load is disposed first, so only the newest response reaches the list when
        // refreshes come in quickly.
        cancelListSubscription();

        String accessToken = App.instance.iflyosToken;

        // Without a token the spinner stops and the list keeps its current items.
        if (TextUtils.isEmpty(accessToken)) {
            setRefreshing(false);
            return;
        }

        accessToken = "Bearer " + accessToken;
        listSubscription = App.instance.getClockApi().getAlerts(accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A null alerts field leaves the list unchanged, while an empty one clears it.
                    // Filtering alerts for devices A, B, A with deviceId A shows two items. A
                    // filtered result with no matches also clears the list.
                    if (response.alerts != null) {
                        if (!response.alerts.isEmpty()) {
                            List<ClockListResponse.Alert> clockList = new ArrayList<>();
                            for (ClockListResponse.Alert item : response.alerts) {
                                if (deviceId.equals(item.device_id)) {
                                    clockList.add(item);
                                }
                            }
                            showClocks(clockList);
                        } else {
                            showClocks(null);
                        }
                    }
                    // The spinner is stopped on both the success and the error path.
                    setRefreshing(false);
                }, throwable -> {
                    Log.e("XiaoFeiClockActivity", "", throwable);
                    setRefreshing(false);
                });
    }

    private void showClocks(List<ClockListResponse.Alert> entities) {
        List<MultiItem> entityList = new ArrayList<>();
        int index = 0;
        if (entities != null && !entities.isEmpty()) {
            for (ClockListResponse.Alert item : entities) {
                // The index is the 0-based position in the filtered list, not in the server's
                // list.
                entityList.add(new ClockItem(item, index));
                index++;
            }
        }

        adapter.setNewData(entityList);
    }

    private Disposable deleteSubscription;

    private void cancelDeleteSubscription() {
        if (deleteSubscription != null && !deleteSubscription.isDisposed()) {
            deleteSubscription.dispose();
            deleteSubscription = null;
        }
    }

    /**
     * Without a token nothing happens. A successful delete triggers a full reload, not a local
     * removal.
     */
    final void deleteClock(String clockId) {

        String accessToken = App.instance.iflyosToken;

        if (TextUtils.isEmpty(accessToken)) {
            return;
        }

        accessToken = "Bearer " + accessToken;
        deleteSubscription = App.instance.getClockApi().deleteAlert(clockId, accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    Log.e("XiaoFeiClockActivity", "deleteClock success");
                    showShortToast(response.message);
                    loadClocks();
                }, throwable -> {
                    Log.e("XiaoFeiClockActivity", "deleteClock fail");
                    // The toast text comes from parseErrorMessage, which prefers the server's
                    // error body.
                    showShortToast(parseErrorMessage(throwable));
                });
    }

    /**
     * For an HttpException, the message is read from an ErrorMessage built from it. When that yields
     * null or throws IOException, the throwable's own message is used instead.
     */
    private String parseErrorMessage(Throwable throwable) {
        if (throwable instanceof HttpException) {
            HttpException error = (HttpException) throwable;
            try {

                ErrorMessage errorMessage = new Gson().fromJson(error.response().errorBody().string(), ErrorMessage.class);
                if (errorMessage != null) {
                    return errorMessage.message;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return throwable.getMessage();
    }
}
