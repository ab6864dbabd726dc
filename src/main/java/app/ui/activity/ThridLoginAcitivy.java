/*
 * Shows a one-row list for a third-party account binding and lets the user bind or unbind it.
 * Clicking the row with tag 0 opens a web authorization page when the row is unchecked, or asks
 * for confirmation and then unbinds when it is checked. Unbinding calls the device-unbind API with
 * the stored auth code and the current user id; on success it clears the auth code and then sends
 * an empty third-party token to the app's own API. The row's checked flag follows the auth-code
 * callbacks, and the dialog and both subscriptions are released in onDestroy.
 */
package app.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.brarevo.http.entity.TertokenData;
import com.brarevo.http.entity.TertokenSRequest;
import com.brarevo.http.entity.User;

import brivovik.BrivovikConfig;

import java.util.ArrayList;
import java.util.List;

import rsd.brivovik.entity.UnBindRequest;
import rsd.ui.R;
import rsd.ui.App;
import rsd.ui.item.MultiItem;
import rsd.ui.adapter.thirdlogin.ThirdLoginItem;
import rsd.ui.adapter.thirdlogin.ThirdLoginQuickAdapter;

public class ThridLoginAcitivy extends BaseActivity {
    private ThirdLoginQuickAdapter adapter;
    private AlertDialog unBindDialog;
    Disposable unBindSubscription;
    Disposable tokenSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_login);
        initRecyclerView();
    }

    @Override
    protected void onDestroy() {
        // The dialog and both subscriptions are released before super.onDestroy, so results that
        // arrive later are not delivered to a destroyed activity.
        dismissUnBindDialog();
        disposeUnBindSubscription();
        disposeTokenSubscription();
        super.onDestroy();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ThirdLoginQuickAdapter(buildItems());
        recyclerView.setAdapter(adapter);
        // Positions with no item and items of other types are ignored, so only ThirdLoginItem rows
        // reach onThirdLoginItemClicked.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            final MultiItem item = adapter.getItem(position);
            if (item == null) {
                return;
            }
            if (!(item instanceof ThirdLoginItem)) {
                return;
            }
            final ThirdLoginItem entity = (ThirdLoginItem) item;
            onThirdLoginItemClicked(entity);
        });
    }

    private void onThirdLoginItemClicked(ThirdLoginItem entity) {
        // Only tag 0 is handled. Its checked flag mirrors whether an auth code exists (see
        // buildItems), so a checked row offers unbinding and an unchecked one opens the web
        // authorization page.
        if (entity.tag == 0) {
            if (entity.checked) {
                showUnBindDialog();
            } else {
                BrivovikWebLoginViewActivity.start(
                        this,
                        "宏益通绑定",
                        "https://dd.iot.brivovik.com/oauth/authorize.php?redirect_uri=http://www.baidu.com&client_id=YOUR_CLIENT_ID&state=16&response_type=code&req=authorize&skey=YOUR_SKEY");
            }
        }
    }

    /**
     * The reference is cleared only when the dialog was showing; a dialog that was created but is
     * no longer showing stays referenced.
     */
    private void dismissUnBindDialog() {
        if (unBindDialog != null && unBindDialog.isShowing()) {
            unBindDialog.dismiss();
            unBindDialog = null;
        }
    }

    private void showUnBindDialog() {
        // Any dialog still showing is dismissed first, so repeated clicks do not stack dialogs.
        dismissUnBindDialog();
        unBindDialog = new AlertDialog.Builder(this)
                .setTitle("解绑宏益通")
                .setPositiveButton(R.string.dialog_positive_button_title, (dialog, which) -> unBindBrivovik())
                .setNegativeButton(R.string.dialog_cancel_button_title, null)
                .create();
        unBindDialog.show();
    }

    private void disposeUnBindSubscription() {
        // dispose() runs only while isDisposed() is false, then the reference is dropped.
        if (unBindSubscription != null && !unBindSubscription.isDisposed()) {
            unBindSubscription.dispose();
            unBindSubscription = null;
        }
    }

    /**
     * Returns without a request or toast when there is no auth code or no logged-in user, so
     * pressing the confirm button can do nothing at all.
     */
    private void unBindBrivovik() {
        final String brivovikCode = App.instance.getAuthCode();
        if (TextUtils.isEmpty(brivovikCode)) {
            return;
        }
        final User rsdUser = App.instance.getRsdUser();
        if (rsdUser == null) {
            return;
        }
        final String authorization = BrivovikConfig.authorizationHeader(brivovikCode);
        final UnBindRequest request = new UnBindRequest(rsdUser.getId());
        // The call runs on the io scheduler and its result is handled on the main thread, where
        // the toasts are shown; the Disposable is kept so onDestroy can cancel it.
        unBindSubscription = App.instance.getBrivovikApi()
                .unbindDevice(authorization, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // On success the local auth code is cleared first, then bindRsdToken is called
                    // with an empty token.
                    if (response.isSuccess()) {
                        showShortToast("解绑宏益通成功");
                        App.instance.clearAuthCode();
                        //解绑绑定
                        bindRsdToken("");
                    } else {
                        // A failure reply shows the server's msg when it has one, otherwise a
                        // generic unbind-failed toast.
                        if (TextUtils.isEmpty(response.msg)) {
                            showShortToast("解绑宏益通失败");
                        } else {
                            showShortToast(response.msg);
                        }
                    }
                }, t -> {
                    showShortToast("解绑宏益通失败");
                });
    }

    private void disposeTokenSubscription() {
        if (tokenSubscription != null && !tokenSubscription.isDisposed()) {
            tokenSubscription.dispose();
            tokenSubscription = null;
        }
    }

    /**
     * Needs the app token; without one it returns and sends nothing. The given token is wrapped in
     * TertokenData, turned into JSON with the app's Gson and sent as the request body. A
     * successful reply is ignored, and an error shows the unbind-failed toast because
     * unBindBrivovik is the only caller here.
     */
    private void bindRsdToken(String hyt_token) {
        final String rsdToken = App.instance.getToken();

        if (TextUtils.isEmpty(rsdToken)) {
            return;
        }
        final String tokenData = App.instance.getGson().toJson(new TertokenData(hyt_token));
        final TertokenSRequest request = new TertokenSRequest(tokenData);
        tokenSubscription = getApiService().setTertoken(rsdToken, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                }, t -> {
                    showShortToast("解绑宏益通失败");
                });
    }

    @Override
    public void onAuthCodeChanged() {
        // adapter is null until initRecyclerView has run, so an early callback is skipped;
        // otherwise the tag-0 row is marked checked and the whole list is redrawn.
        if (adapter != null) {
            final ThirdLoginItem entity = adapter.findByTag(0);
            if (entity != null) {
                entity.checked = true;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAuthCodeCleared() {
        // Same as onAuthCodeChanged but clears the checked flag.
        if (adapter != null) {
            final ThirdLoginItem entity = adapter.findByTag(0);
            if (entity != null) {
                entity.checked = false;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the single row with tag 0, checked at start when an auth code already exists.
     */
    private List<MultiItem> buildItems() {
        final List<MultiItem> items = new ArrayList<>();
        final ThirdLoginItem thridLoginItem = new ThirdLoginItem("宏益通账号",0);
        thridLoginItem.checked = App.instance.hasAuthCode();
        items.add(thridLoginItem);
        return items;
    }
}
