/*
 * Reads the phone's contacts, lists them all checked, and uploads the selection to the contact
 * service. Contacts load on a background thread once READ_CONTACTS is granted, either already at
 * start or through the request with code 2. setSelectAll changes the select-all flag, its icon and
 * the adapter's checked state together. Sync takes the App token, encrypts it, sends the adapter's
 * request and closes the screen on success; both Rx subscriptions are disposed in onDestroy.
 */
package app.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import rsd.contact.entity.ContactBean;
import rsd.contact.entity.ContactRequest;
import rsd.ui.App;
import rsd.ui.R;
import rsd.ui.adapter.phonebook.ContactItem;
import rsd.ui.adapter.phonebook.PhonebookQuickAdapter;
import rsd.ui.item.MultiItem;

import util.account.Encryptor;
import util.contact.ContactReader;

public class PhoneBookActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_book);
        initViews();

        // Without the permission, contacts are loaded later from onRequestPermissionsResult with
        // request code 2.
        boolean isReadContact = hasPermission(Manifest.permission.READ_CONTACTS);
        if (isReadContact) {
            loadContacts();
        } else {
            requestPermission(new String[]{Manifest.permission.READ_CONTACTS}, 2);
        }
    }

    @Override
    protected void onDestroy() {
        cancelLoadContacts();
        cancelSync();
        super.onDestroy();
    }

    PhonebookQuickAdapter adapter;

    private void initViews() {
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PhonebookQuickAdapter(null);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.sync_button).setOnClickListener(v -> syncContacts());
        selectAllToggle = findViewById(R.id.select_toggle);
        // The adapter is still empty here, so this only sets the flag and the unchecked icon.
        setSelectAll(false);
        // The icon and the select-all row both flip the same flag.
        selectAllToggle.setOnClickListener(v -> setSelectAll(!selectAll));
        findViewById(R.id.select_all).setOnClickListener(v -> setSelectAll(!selectAll));
    }

    ImageView selectAllToggle;
    boolean selectAll;

    /**
     * Sets the flag, the icon and the adapter in one place so the three stay in step.
     */
    private void setSelectAll(boolean select) {
        selectAll = select;
        selectAllToggle.setImageResource(select ? R.drawable.ic_checked : R.drawable.ic_unchecked);
        adapter.setAllChecked(select);
    }

    Disposable syncCall;

    private void cancelSync() {
        if (syncCall != null && !syncCall.isDisposed()) {
            syncCall.dispose();
            syncCall = null;
        }
    }

    /**
     * With no stored token nothing happens and no message is shown. A null request from the
     * adapter shows a toast that points to the contacts permission.
     */
    private void syncContacts() {
        String rsdToken = App.instance.getToken();
        if (TextUtils.isEmpty(rsdToken)) return;

        ContactRequest req = adapter.buildRequest();
        if (req == null) {
            showLongToast("无通讯录信息，在设置中打开获取通讯录信息权限！");
            return;
        }

        // The request carries the encrypted token; the log records only whether encryption
        // produced a value, never the token itself.
        String encrypt = Encryptor.encrypt(rsdToken);
        Log.e("PhoneBookActivity", "encrypt = " + (TextUtils.isEmpty(encrypt) ? "empty" : "ready"));
        syncCall = App.instance.getContactApi()
                .syncContact(encrypt, req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsdContactResponse -> {
                    // Only a success flag closes the screen. A failure with no message shows the
                    // generic failure text and stays open.
                    if (rsdContactResponse.isSuccess()) {
                        showShortToast("同步通讯录成功");
                        finish();
                    } else if (TextUtils.isEmpty(rsdContactResponse.message)) {
                        showShortToast("同步通讯录失败");
                    } else {
                        showShortToast(rsdContactResponse.message);
                    }
                }, throwable -> showShortToast("同步通讯录失败"));
    }

    Disposable loadContactsCall;

    private void cancelLoadContacts() {
        if (loadContactsCall != null && !loadContactsCall.isDisposed()) {
            loadContactsCall.dispose();
            loadContactsCall = null;
        }
    }

    /**
     * Contacts are read on the io scheduler and the list is built on the main thread. A read error
     * goes to onError, whose handler ignores it, so the list keeps its current content.
     */
    private void loadContacts() {
        loadContactsCall = Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            try {
                List<ContactBean> contacts = ContactReader.getContacts(getApplicationContext());
                emitter.onNext(contacts);
                emitter.onComplete();
            } catch (Throwable e) {
                emitter.onError(e);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contacts -> {
                    if (contacts != null) {
                        List<MultiItem> data = new ArrayList<>();
                        for (ContactBean contact : (List<ContactBean>) contacts) {
                            // After the loop, setSelectAll(true) checks the toggle and every item
                            // in the adapter.
                            data.add(new ContactItem(contact, true));
                        }
                        // The cast goes through the raw List because List<MultiItem> cannot
                        // be cast directly to List<ContactItem>.
                        adapter.setNewData((List<ContactItem>) (List) data);
                        setSelectAll(true);
                    }
                }, throwable -> {});

    }

    /**
     * Compares the platform check with PERMISSION_GRANTED; any other result counts as not granted.
     */
    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(String[] permission, int number) {
        ActivityCompat.requestPermissions(this, permission, number);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 2 is handled. An empty grantResults, as when the request is cancelled, counts
        // as a refusal.
        if (2 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                showShortToast("权限拒绝");
            }
        }
    }
}
