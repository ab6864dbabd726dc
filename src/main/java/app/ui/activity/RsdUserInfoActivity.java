/*
 * Profile screen: it lists the stored user's avatar, nickname, account, email and address, sends
 * edits of nickname, email or address to the server, and runs the avatar change flow. That flow
 * goes from a picker dialog to the camera (after a runtime permission on Android 6.0 and later) or
 * to the gallery, then to a crop app, then to RsdUserSetIconActivity. Each step returns through
 * onActivityResult under its own request code. tempFile carries the image across these steps and
 * is saved with the instance state, so a recreated screen can finish the flow; it is deleted only
 * when the screen finishes.
 */
package app.ui.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import app.storage.BitmapUtils;
import app.storage.PhotoUtils;
import app.storage.ScreenSize;
import app.storage.EmailValidator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.brarevo.http.entity.BaseResponse;
import com.brarevo.http.entity.UpdateUserInfoRequest;
import com.brarevo.http.entity.User;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rsd.ui.App;
import rsd.ui.R;
import rsd.ui.adapter.userinfo.RsdUserInfoQuickAdapter;
import rsd.ui.adapter.userinfo.UserInfoAvatarItem;
import rsd.ui.adapter.userinfo.UserInfoTextItem;
import rsd.ui.item.MultiItem;
import rsd.view.ActionDialogFragment;

//用户信息
public class RsdUserInfoActivity extends BaseActivity {
    /**
     * Kept so a successful update or a new icon can refresh the rows with setNewData.
     */
    RsdUserInfoQuickAdapter adapter;    //用户信息 适配器
    private Disposable requestSubscription;    //请求订阅
    private ActionDialogFragment mediaDialog;   //拍照/相册选择框
    /**
     * Shared by camera capture, the gallery crop output and the icon-setting step; null when no
     * image is pending.
     */
    private File tempFile;  //临时文件

    /**
     * The codes 1, 2, 3 and the literal 4 used for the icon screen must stay distinct, since
     * onActivityResult tells results apart by them alone; 1 is also the permission request code.
     */
    private final int requestCodeCamera = 1;//拍照
    private final int requestCodeGallery = 2;//图库
    private final int requestCodeCrop = 3;//裁剪图片

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        initRecyclerView();//初始化(列表)
        // A screen recreated while the camera or crop app was open takes its temp file back.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            // The key must match the one read in onCreate.
            outState.putString("tempFile", tempFile.getAbsolutePath());
        }
    }

    //创建用户字段列表
    private List<MultiItem> buildUserInfoItems(){
        // Returns null, not an empty list, when no user is stored.
        List<MultiItem> items = null;

        User user = App.instance.getRsdUser();
        if(user != null){
            items = new ArrayList<>();

            //取用户图标
            String icon = App.instance.getUserIconUrl();
            // An empty URL becomes null, so the avatar item sees only one kind of missing icon.
            if(TextUtils.isEmpty(icon)){//如果为null或者长度为零，取空图标
                icon = null;
            }

            // Tags 1 to 4 identify the text rows; updateUserInfo edits rows 1, 3 and 4, and row 2,
            // the account, is read-only.
            items.add(new UserInfoAvatarItem(icon));//用户图标item
            items.add(new UserInfoTextItem(1, "昵称", user.getRealname()));//用户名item
            items.add(new UserInfoTextItem(2, "账号", user.getMobilephone()));//用户电话item
            items.add(new UserInfoTextItem(3, "电子邮箱", user.getEmail()));//用户邮箱item
            items.add(new UserInfoTextItem(4, "我的地址", user.getAddress()));//用户地址item
        }

        return items;
    }

    //初始化列表
    private void initRecyclerView(){
        RecyclerView recyclerView = findViewById(R.id.recycler_view);//列表
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new UserInfoEditAdapter(this, buildUserInfoItems());
        recyclerView.setAdapter(adapter);
    }

    //销毁订阅
    private void disposeRequestSubscription(){
        if(requestSubscription != null && !requestSubscription.isDisposed()){
            requestSubscription.dispose();
            requestSubscription = null;
        }
    }

    //更新用户信息
    void updateUserInfo(UserInfoTextItem userItem, String value){
        // Without a token nothing is sent and no message is shown.
        String token = App.instance.getToken();//用户令牌
        if(TextUtils.isEmpty(token)){
            return;
        }

        User user = App.instance.getRsdUser();
        // Every request carries all profile values: the edited one from value, the rest copied
        // from the stored user, plus the current icon.
        int tag = userItem.tag;

        UpdateUserInfoRequest request;
        if(tag == 3){//如果是用户邮箱
            if(TextUtils.isEmpty(value)){//如果邮箱为空
                showShortToast("邮箱不能为空");
                return;
            }

            boolean valid = EmailValidator.isValidEmail(value);//取合法性
            if(!valid){//如果邮箱不合法
                showShortToast("邮箱含有不合法字符");
                return;
            }

            request = new UpdateUserInfoRequest(
                    token,
                    user.getRealname(),
                    value,
                    user.getAddress(),
                    user.getIcon()
            );
        }else if(tag == 4){//如果是用户地址
            if(TextUtils.isEmpty(value)){//如果地址为空
                showShortToast("地址不能为空");
                return;
            }

            request = new UpdateUserInfoRequest(
                    token,
                    user.getRealname(),
                    user.getEmail(),
                    value,
                    user.getIcon()
            );
        }else if(tag == 1){//如果是用户昵称
            if(TextUtils.isEmpty(value)){//如果昵称为空
                showShortToast("昵称不能为空");
                return;
            }

            request = new UpdateUserInfoRequest(
                    token,
                    value,
                    user.getEmail(),
                    user.getAddress(),
                    user.getIcon()
            );
        }else{//其他字段不可修改
            // Any other tag, including 2, sends nothing.
            return;
        }

        // Stored so onDestroy can dispose it.
        requestSubscription = getAppService()
                .updateUserInfo(request)     //发送请求
                .subscribeOn(Schedulers.io())   //异步线程
                .observeOn(AndroidSchedulers.mainThread()) //主线程渲染
                .subscribe(
                        (BaseResponse response) -> {
                            // The stored User changes only after the server accepts, so a failed
                            // update leaves the list showing the old value.
                            if(response.isSuccess()){
                                //提示更新成功
                                showShortToastRes(R.string.update_user_success);

                                //根据用户修改字段，更新本地数据
                                int userTag = userItem.tag;
                                if(userTag == 3){
                                    user.setEmail(value);
                                }else if(userTag == 4){
                                    user.setAddress(value);
                                }else if(userTag == 1){
                                    // A new nickname is also pushed to CenterActivity through its
                                    // static refresh.
                                    user.setRealname(value);
                                    //中间页更新用户信息
                                    CenterActivity.refreshUserInfoStatic();
                                }else{
                                    return;
                                }
                                //刷新列表
                                if(adapter != null){
                                    // The rows are rebuilt from the updated User instead of
                                    // patching one item.
                                    adapter.setNewData(buildUserInfoItems());
                                }
                                return;
                            }

                            //从回调数据中获取失败信息，提示错误信息
                            showResponseError(getResources().getString(R.string.update_user_failed), response);
                        },//请求出错
                        (Throwable t) -> showFunError(getResources().getString(R.string.update_user_failed))//提示更新失败
                );
    }

    //销毁选择框
    private void dismissMediaDialog(){
        if(mediaDialog != null){
            // Also called from onDestroy, after the state may have been saved.
            mediaDialog.dismissAllowingStateLoss();
            // Nulled so a later call does not dismiss the same dialog twice.
            mediaDialog = null;
        }
    }

    //展示拍照/相册选择框
    final void showMediaPicker(){
        // Any earlier picker is closed first, so at most one is tracked.
        dismissMediaDialog();//销毁选择框

        // The local variable shadows the field; the listener refers to this dialog, and the field
        // is set only after show.
        ActionDialogFragment mediaDialog = ActionDialogFragment.newInstance("拍照", "从手机相册选择");

        mediaDialog.setActionClickListener((dialog, position) -> {
            // Position 0 is the camera and 1 the gallery, in the order of the labels passed to
            // newInstance; other positions are ignored.
            if(position == 0){
                openCamera();//打开相机
                mediaDialog.dismiss();
            }else if(position == 1){
                pickFromGallery();//从手机相册选取
                mediaDialog.dismiss();
            }
        });

        mediaDialog.show(getSupportFragmentManager(), "UserProfile");//个人资料

        this.mediaDialog = mediaDialog;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == requestCodeCamera){//相机请求
            // An interrupted request can deliver no results; then nothing happens.
            if(permissions.length == 0){//没有权限结果
                return;
            }

            //取授权结果，结果存储在grantResults中，根据结果执行操作
            for(int i=0; i<permissions.length; i++){
                String permission = permissions[i];//请求授权的权限
                if(TextUtils.equals(permission, Manifest.permission.CAMERA)){//获取的是相机请求
                    int grantResult = grantResults[i];//授权结果
                    // Granting calls openCamera again, which now passes the permission check and
                    // goes on to the capture.
                    if(grantResult == PackageManager.PERMISSION_GRANTED){//如果同意授权
                        openCamera();//用户调用相机
                    }else if(grantResult == PackageManager.PERMISSION_DENIED){//如果拒绝
                        showShortToast("已被禁止使用相机权限,请到设置中打开");//提示拒绝
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each step returns here under its own code and leads to the next: camera or gallery to
        // crop, crop to icon setting, icon setting to refreshing the list.
        if(requestCode == requestCodeCamera){//打开相机回调
            if(resultCode == RESULT_OK){//成功返回
                cropCapturedPhoto();//裁剪照片
            }
            return;
        }

        if(requestCode == requestCodeGallery){//调用相册回调
            if(resultCode == RESULT_OK){//如果选取成功
                // The picked image's URI comes from the result Intent, which may be null.
                cropGalleryPhoto(data == null ? null : data.getData());//裁剪图库中的照片
            }
            return;
        }

        if(requestCode == requestCodeCrop){//裁剪的回调
            if(resultCode == RESULT_OK){//结果为正确
                openIconSetting();//打开图标设置
            }

            return;
        }

        // 4 is the request code passed to RsdUserSetIconActivity.start in openIconSetting.
        if(requestCode == 4){//设置用户图标页面的回调
            if(resultCode == RESULT_OK){

                //刷新列表
                if(adapter != null){
                    adapter.setNewData(buildUserInfoItems());
                }
            }
        }
    }

    //打开图标设置
    private void openIconSetting(){
        // tempFile is the file handed to the crop step; if it is missing there is nothing to pass
        // on.
        if(!hasTempFile()){//如果临时文件不存在
            showShortToast("未生成切图！");
            return;
        }

        // The cropped image is passed as a file URI together with request code 4.
        RsdUserSetIconActivity.start(
                this,
                Uri.fromFile(tempFile), 4);
    }

    //裁剪拍照图片
    private void cropCapturedPhoto(){
        // The camera writes into tempFile, so a missing file means no photo was saved.
        if(!hasTempFile()){//如果临时文件不存在
            showShortToast("没有生成拍照图片！");
            return;
        }

        // The intent is built and resolved first, so nothing is decoded when no crop app exists.
        Intent intent = PhotoUtils.cropImage(RsdUserInfoActivity.this, tempFile);//构造裁剪intent

        ComponentName component = intent.resolveActivity(getPackageManager());
        if(component == null){//没有可处理裁剪的应用
            showShortToast("无法打开裁剪界面！");
            return;
        }

        int reqWidth = ScreenSize.getScreenWidth();
        int reqHeight = ScreenSize.getScreenHeight();

        // The photo is decoded with the screen's width and height as the requested size and
        // written back over tempFile at quality 100, so the crop app reads the re-encoded file. If
        // decoding returns null, the original photo stays in place.
        Bitmap imgBitmap = BitmapUtils.decodeSampledBitmap(tempFile.getAbsolutePath(), reqWidth, reqHeight);//按所需尺寸解码图片
        if(imgBitmap != null){
            PhotoUtils.saveBitmap(imgBitmap, tempFile.getAbsolutePath(), 100);//保存位图到tempFile 100质量
        }

        startActivityForResult(intent, requestCodeCrop);//裁剪照片
    }

    //裁剪图库中的照片
    private void cropGalleryPhoto(Uri uri){
        if(uri == null){
            showShortToast("未获取图册文件！");
            return;
        }

        // Each gallery pick starts with a fresh temp file, which the crop intent uses as its
        // output.
        deleteTempFile();//销毁缓存文件

        if(!createTempFile()){
            showShortToast("创建临时文件出错！");
            return;
        }

        Log.e("onFromGallery", "tempFile = " + tempFile.getAbsolutePath());

        //裁剪图库中的照片
        Intent intent = PhotoUtils.cropImage(uri, tempFile);

        ComponentName component = intent.resolveActivity(getPackageManager());
        if(component == null){//没有可处理裁剪的应用
            showShortToast("无法打开裁剪界面！");
            return;
        }

        startActivityForResult(intent, requestCodeCrop);//裁剪照片
    }

    //从相册选取
    private void pickFromGallery(){
        // ACTION_PICK on the external images collection lets a gallery app return the chosen
        // image's URI.
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        );

        ComponentName component = intent.resolveActivity(getPackageManager());
        if(component == null){//没有可用的相册应用
            showShortToast("无法打开相册！");
            return;
        }

        startActivityForResult(intent, requestCodeGallery);//调用系统图册
    }

    //打开相机
    private void openCamera(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ComponentName component = intent.resolveActivity(getPackageManager());
        // Checked before the permission, so nothing is requested when no camera app exists.
        if(component == null){
            showShortToast("无法打开照相机！");
            return;
        }

        // Below Android 6.0 the permission is granted at install, so only newer versions ask at
        // runtime. The answer comes back to onRequestPermissionsResult under requestCodeCamera.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED){//未获得相机权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCodeCamera);//请求相机
            Log.e("startCamera", "获取拍照权限");//打印拍照权限获取信息
            return;
        }

        // A previous image is removed before each capture, so tempFile names the new file for this
        // photo.
        deleteTempFile();//销毁缓存文件

        if(!createTempFile()){//创建缓存文件
            showShortToast("创建临时文件出错！");
            return;
        }

        Log.e("startCamera", "tempFile = " + tempFile.getAbsolutePath());//获取缓存文件绝对地址

        // The camera app writes through a URI to a file owned by this app, so it is granted read
        // and write access to that URI.
        intent.addFlags(//授予读写权限
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        );

        intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUtils.getUriForFile(this, tempFile));//输出为tempFile
        startActivityForResult(intent, requestCodeCamera);
    }

    //创建临时文件
    private boolean createTempFile(){
        // The app-specific pictures directory; if it is unavailable and null comes back,
        // File.createTempFile uses the system temp directory instead.
        File cameraDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);//Picture的外部文件

        try {
            // The name is the prefix cameraSelect, a generated middle part and .jpg, so each call
            // makes a new file.
            tempFile = File.createTempFile("cameraSelect", ".jpg", cameraDir);
            return true;
        } catch (IOException e) {
            // On failure tempFile keeps its previous value and the caller shows an error.
            Log.e("createTempFile", "", e);
        }

        return false;
    }

    //check tempFile exists
    private boolean hasTempFile(){
        return  tempFile != null && tempFile.exists();
    }

    //销毁缓存文件
    private void deleteTempFile(){
        if(tempFile != null && tempFile.exists()) {

            //若临时文件被销毁，置空文件
            if (tempFile.delete()) {
                // If deletion fails the reference stays, and the file is still on disk.
                tempFile = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The temp file is removed when the screen is left, so it does not outlive it. A screen
        // that is only recreated keeps it for the result it waits for.
        if (isFinishing()) {
            deleteTempFile();//销毁
        }
        // Disposing stops a pending update from touching the list after destroy.
        disposeRequestSubscription();//销毁订阅
        dismissMediaDialog();//销毁选择框

        super.onDestroy();
    }
}
