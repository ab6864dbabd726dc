package app.http.client.api;

import io.reactivex.Observable;

import com.brarevo.http.entity.AddVirtualDevRequest;
import com.brarevo.http.entity.AddVirtualDevResponse;
import com.brarevo.http.entity.BaseResponse;
import com.brarevo.http.entity.BindDeviceRequest;
import com.brarevo.http.entity.BindOpenidRequest;
import com.brarevo.http.entity.DelVirtualDevRequest;
import com.brarevo.http.entity.DeviceAdminRequest;
import com.brarevo.http.entity.DeviceAdminResponse;
import com.brarevo.http.entity.DeviceCustomerbindlistRequest;
import com.brarevo.http.entity.DeviceCustomerbindlistResponse;
import com.brarevo.http.entity.GetDeviceStreamResponse;
import com.brarevo.http.entity.GetVirtualDevListRequest;
import com.brarevo.http.entity.GetVirtualDevListResponse;
import com.brarevo.http.entity.IflyosAppTokenResponse;
import com.brarevo.http.entity.LoginRequest;
import com.brarevo.http.entity.LoginResponse;
import com.brarevo.http.entity.ModifyPwdRequest;
import com.brarevo.http.entity.PadDeviceBindResponse;
import com.brarevo.http.entity.RegisterRequest;
import com.brarevo.http.entity.SendVerifyCodeRequest;
import com.brarevo.http.entity.SendVerifyCodeResponse;
import com.brarevo.http.entity.UpdateUserInfoRequest;
import com.brarevo.http.entity.UploadFileResponse;
import com.brarevo.http.entity.UserIsExistsResponse;

import okhttp3.RequestBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Body;

import java.util.Map;

/**
 * [账户管理]
 */

public interface AccountApi {

    /***
     * 登录
     * @param loginRequest
     * @return
     */
    @POST("/m/login")
    Observable<LoginResponse> login(@Body LoginRequest loginRequest);

    /***
     * 微信绑定 接口
     * @param bindOpenidRequest
     * @return
     */
    @POST("/m/bind")
    Observable<BaseResponse> bindOpenid(@Body BindOpenidRequest bindOpenidRequest);

    /***
     * 注册
     * @param registerRequest
     * @return
     */
    @POST("/m/register")
    Observable<BaseResponse> register(@Body RegisterRequest registerRequest);

    /***
     * 发送手机验证码请求
     * @param sendVerifyCodeRequest
     * @return
     */
    @POST("/m/vcode")
    Observable<SendVerifyCodeResponse> sendVerifyCode(@Body SendVerifyCodeRequest sendVerifyCodeRequest);

    /***
     * 更新用户信息
     * @param updateUserInfoRequest
     * @return
     */
    @POST("/m/update")
    Observable<BaseResponse> updateUserInfo(@Body UpdateUserInfoRequest updateUserInfoRequest);

    /***
     * 修改登录密码 接口
     * @param modifyPwdRequest
     * @return
     */
    @POST("/m/updatep")
    Observable<BaseResponse> modifyPassword(@Body ModifyPwdRequest modifyPwdRequest);

    /**
     * 获取智能音箱云 access_token 接口
     * @param rsdToken
     * @return
     */
    @POST("/oauth/iflyos/app_token")
    Observable<IflyosAppTokenResponse> getIflyosAppToken(@Query("token") String rsdToken);

    /***
     * 上传文件 接口
     * @param mPartMap
     * @return
     */
    @Multipart
    @POST("/file/upload")
    Observable<UploadFileResponse> uploadFile(@PartMap Map<String, RequestBody> mPartMap);

    /***
     * 设备信息获取
     * @param feedId
     * @param token
     * @return
     */
    @POST("/device/stream/get")
    Observable<GetDeviceStreamResponse> getDeviceStream(@Query("feedid") String feedId, @Query("token") String token);

    /***
     * 查询客户的手机号码是否存在 接口
     * @param mobilephone
     * @return
     */
    @GET("/m/exists")
    Observable<UserIsExistsResponse> checkUserExists(@Query("mobilephone") String mobilephone);

    /***
     * 绑定平台 子设备管理 类型设备 接口
     * @param bindDeviceRequest
     * @return
     */
    @POST("/device/bind")
    Observable<PadDeviceBindResponse> bindDevice(@Body BindDeviceRequest bindDeviceRequest);

    /***
     * 获取绑定设备列表
     * @param listCustomerbindlistRequest
     * @return
     */
    @POST("/device/customerbindlist")
    Observable<DeviceCustomerbindlistResponse> listCustomerBinds(@Body DeviceCustomerbindlistRequest listCustomerbindlistRequest);

    /***
     * 设备共享API
     * @param deviceAdminRequest
     * @return
     */
    @POST("/device/admin")
    Observable<DeviceAdminResponse> deviceAdmin(@Body DeviceAdminRequest deviceAdminRequest);

    /***
     * 添加采集设备接口
     * @param addVirtualDevRequest
     * @return
     */
    @POST("/vd/save")
    Observable<AddVirtualDevResponse> addVirtualDev(@Body AddVirtualDevRequest addVirtualDevRequest);

    /***
     * 删除采集设备接口
     * @param delVirtualDevRequest
     * @return
     */
    @POST("/vd/del")
    Observable<BaseResponse> delVirtualDev(@Body DelVirtualDevRequest delVirtualDevRequest);

    /***
     * 采集设备 查看列表接口
     * @param getVirtualDevListRequest
     * @return
     */
    @POST("/vd/list")
    Observable<GetVirtualDevListResponse> getVirtualDevList(@Body GetVirtualDevListRequest getVirtualDevListRequest);

}
