/*
 * Lets the user confirm a picked picture as the account icon, then uploads it and saves its server
 * URL in the user profile. The image is shown from the launch URI. On confirm, the displayed
 * drawable is written to a cache JPEG, uploaded as a multipart file, and the returned URL is sent
 * in a profile update. One progress dialog stays up across both requests and is dismissed on any
 * failure or on the final response. The two request subscriptions and the dialog are released in
 * onDestroy.
 */
package app.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import app.storage.BitmapUtils;
import app.storage.FileUtils;
import app.storage.RandomUtils;

import com.brarevo.http.entity.UpdateUserInfoRequest;
import com.brarevo.http.entity.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rsd.ui.App;
import rsd.ui.R;

public class RsdUserSetIconActivity extends BaseActivity {

    /**
     * The caller receives RESULT_OK only after the server has accepted the new icon; onCreate
     * reads the URI back from the same "uri" extra.
     */
    public static void start(Activity context, Uri uri, int requestCode) {
        Intent intent = new Intent(context, RsdUserSetIconActivity.class);
        intent.putExtra("uri", uri);

        context.startActivityForResult(intent, requestCode);
    }

    private ProgressDialog uploadDialog;

    private ImageView iconView;

    private File selectedImageFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getParcelableExtra("uri");

        setContentView(R.layout.activity_rsd_userset_icon);

        iconView = findViewById(R.id.mImageIcon);

        // The URI is only displayed. The upload later works from the drawable in this view, not
        // from the URI itself.
        iconView.setImageURI(uri);
    }

    @Override
    protected void onDestroy() {
        disposeUpload();
        disposeUpdate();

        dismissProgress();

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_share, menu);
        return true;
    }

    /**
     * Set by saveSelectedImage. Once it is true, later confirm taps reuse the same cache file
     * instead of encoding it again.
     */
    private boolean imageSaved;

    /**
     * Writes the shown image to a fixed cache name, so each save replaces the earlier
     * "gallerySelect.jpg". If the write fails, imageSaved stays false and the next confirm tap
     * tries again.
     */
    private void saveSelectedImage() {
        if (imageSaved) {
            return;
        }

        selectedImageFile = FileUtils.getCacheFile(this, "gallerySelect.jpg");

        Bitmap mBitmap = BitmapUtils.drawableToBitmap(iconView.getDrawable());
        imageSaved = FileUtils.saveBitmap(mBitmap, Bitmap.CompressFormat.JPEG, selectedImageFile.getAbsolutePath());

        // The bitmap is only needed for the write, so it is recycled right after. Any error from
        // recycling is ignored.
        if (mBitmap != null) {
            try {
                if (!mBitmap.isRecycled()) {
                    mBitmap.recycle();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_ok) {
            saveSelectedImage();
            // A file that could not be written is not uploaded.
            if (!imageSaved) {
                showFunError(getResources().getString(R.string.method_fun_operate_failed));
                return true;
            }

            uploadIcon();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The field is cleared only when a showing dialog is dismissed.
     */
    private void dismissProgress() {
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }
    }

    /**
     * Any earlier dialog is closed first, so only one is on screen. It cannot be cancelled by back
     * or an outside touch while requests run.
     */
    private void showProgress() {
        dismissProgress();

        ProgressDialog progressDialog = new ProgressDialog(this, R.style.TransparentDialog);

        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("图片上传中...");

        progressDialog.show();

        this.uploadDialog = progressDialog;
    }

    private Disposable uploadSubscription;

    private void disposeUpload() {
        if (uploadSubscription != null && !uploadSubscription.isDisposed()) {
            uploadSubscription.dispose();
            uploadSubscription = null;
        }
    }

    /**
     * Runs only after saveSelectedImage succeeded, so selectedImageFile points at a written JPEG.
     */
    private void uploadIcon() {
        showProgress();

        Map<String, RequestBody> params = new HashMap<String, RequestBody>();
        RequestBody photo = RequestBody.create(MediaType.parse("image/*"), selectedImageFile);

        // 文件名称
        params.put("image\"; filename=\"" + RandomUtils.randomId(), photo);

        // The request runs on the io scheduler and is handled on the main thread. On success the
        // dialog stays up while updateIcon runs the second request.
        uploadSubscription = getAppService().uploadFile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        updateIcon(response.fileurl);
                    } else {
                        dismissProgress();

                        showResponseError(getResources().getString(R.string.method_fun_operate_failed), response);
                    }
                }, (final Throwable throwable) -> {
                    dismissProgress();

                    showFunError(getResources().getString(R.string.method_fun_operate_failed));
                });
    }

    private Disposable updateSubscription;

    private void disposeUpdate() {
        if (updateSubscription != null && !updateSubscription.isDisposed()) {
            updateSubscription.dispose();
            updateSubscription = null;
        }
    }

    /**
     * Needs both the session token and the cached user. If either is missing, the flow ends with
     * the dialog dismissed and an error shown. The name, email and address are sent back
     * unchanged, and only the icon is replaced with fileUrl.
     */
    private void updateIcon(final String fileUrl) {
        String token = App.instance.getToken();

        if (TextUtils.isEmpty(token)) {
            dismissProgress();

            showFunError(getResources().getString(R.string.method_fun_operate_failed));

            return;
        }

        final User user = App.instance.getRsdUser();
        if (user == null) {
            dismissProgress();

            showFunError(getResources().getString(R.string.method_fun_operate_failed));

            return;
        }

        UpdateUserInfoRequest request = new UpdateUserInfoRequest(
                token,
                user.getRealname(),
                user.getEmail(),
                user.getAddress(),
                fileUrl);

        updateSubscription = getAppService().updateUserInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    dismissProgress();

                    if (response.isSuccess()) {
                        showShortToastRes(R.string.op_success);

                        // The cached user gets the new icon only after the server confirms it. The
                        // center screen is then told to refresh its user info.
                        user.setIcon(fileUrl);
                        CenterActivity.refreshUserInfoStatic();

                        // RESULT_OK reaches the caller that started this screen through start.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showResponseError(getResources().getString(R.string.method_fun_operate_failed), response);
                    }
                }, (final Throwable t) -> {
                    dismissProgress();
                    showFunError(getResources().getString(R.string.method_fun_operate_failed));
                });
    }
}
