package app.http.client.api;

import io.reactivex.Observable;

import com.brarevo.http.entity.BaseResponse;
import com.brarevo.http.entity.BindModifyRequest;
import com.brarevo.http.entity.CheckAppVersionRequest;
import com.brarevo.http.entity.CheckAppVersionResponse;
import com.brarevo.http.entity.DeviceActivatResponse;
import com.brarevo.http.entity.DeviceControlRequest;
import com.brarevo.http.entity.DeviceControlResponse;
import com.brarevo.http.entity.DeviceDisbindRequest;
import com.brarevo.http.entity.DeviceDisbindResponse;
import com.brarevo.http.entity.DeviceSoftversionIssueResponse;
import com.brarevo.http.entity.DeviceSoftversionQueryRequest;
import com.brarevo.http.entity.DeviceSoftversionQueryResponse;
import com.brarevo.http.entity.TertokenGResponse;
import com.brarevo.http.entity.TertokenSRequest;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * [设备请求]
 */

public interface DeviceApi {

    /***
     * 设备激活
     * @param uuid
     * @param token
     * @param brand
     * @param model
     * @param device
     * @param mac
     * @param secretpw
     * @return DeviceActivatResponse
     */
    @GET("/device/activat")
    Observable<DeviceActivatResponse> activateDevice(
            @Query("uuid") String uuid,
            @Query("token") String token,
            @Query("brand") String brand,
            @Query("model") String model,
            @Query("device") String device,
            @Query("mac") String mac,
            @Query("secretpw") String secretpw);

    /***
     * 设备控制 接口
     * @param token
     * @param controlRequest
     * @return
     */
    @POST("/device/control")
    Observable<DeviceControlResponse> controlDevice(
            @Query("token") String token,
            @Body DeviceControlRequest controlRequest);

    /***
     * 绑定设备修改
     * @param token
     * @param bindModifyRequest
     * @return
     */
    @POST("/device/bindmodify")
    Observable<BaseResponse> modifyBind(
            @Query("token") String token,
            @Body BindModifyRequest bindModifyRequest);

    /***
     * 获取用户临时token
     * @param token
     * @return
     */
    @POST("/tertoken/g")
    Observable<TertokenGResponse> getTertoken(@Query("token") String token);

    /***
     * 设置用户临时token
     * @param token
     * @param tertokenSRequest
     * @return
     */
    @POST("/tertoken/s")
    Observable<BaseResponse> setTertoken(
            @Query("token") String token,
            @Body TertokenSRequest tertokenSRequest);

    /***
     * 设备软件版本查询
     * @param token
     * @param deviceSoftversionQueryRequest
     * @return
     */
    @POST("/device/softversion/query")
    Observable<DeviceSoftversionQueryResponse> querySoftversion(
            @Query("token") String token,
            @Body DeviceSoftversionQueryRequest deviceSoftversionQueryRequest);

    /***
     * 登录检测 App版本，版本更新 接口
     * @param checkAppVersionRequest
     * @return
     */
    @POST("/app/version")
    Observable<CheckAppVersionResponse> checkAppVersion(@Body CheckAppVersionRequest checkAppVersionRequest);

    /***
     * 下发升级包 接口
     * @param token
     * @param feedId
     * @return
     */
    @POST("/device/softversion/issue")
    Observable<DeviceSoftversionIssueResponse> issueSoftversion(
            @Query("token") String token,
            @Query("feedid") String feedId);

    /***
     * 设备解除绑定 接口
     * @param token
     * @param disbindRequest
     * @return
     */
    @POST("/device/disbind")
    Observable<DeviceDisbindResponse> disbindDevice(
            @Query("token") String token,
            @Body DeviceDisbindRequest disbindRequest);
}
