package app.http.device;

import com.brarevo.http.entity.DeviceActivatResponse;
import com.brarevo.http.entity.DeviceAdminResponse;
import com.brarevo.http.entity.DeviceBindResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * [设备绑定]
 */

public interface DeviceBindApi {

    /**
     * 设备绑定Api
     *
     * @param token      用户Token
     * @param feedId
     * @param deviceId
     * @param accessKey
     * @return
     */
    @GET("/device/bind")
    Call<DeviceBindResponse> bindDevice(
            @Query("token") String token,
            @Query("feed_id") int feedId,
            @Query("device_id") String deviceId,
            @Query("access_key") String accessKey);

    /**
     * 设备共享
     *
     * @param token
     * @param deviceid
     * @param uuid
     * @return
     */
    @GET("/device/admin")
    Call<DeviceAdminResponse> adminDevice(
            @Query("token") String token,
            @Query("deviceid") String deviceid,
            @Query("uuid") String uuid);

    /***
     * 设备激活
     * @param uuid
     * @param token
     * @param brand
     * @param model
     * @param device
     * @param mac
     * @param secretpw
     * @return
     */
    @GET("/device/activat")
    Call<DeviceActivatResponse> activateDevice(
            @Query("uuid") String uuid,
            @Query("token") String token,
            @Query("brand") String brand,
            @Query("model") String model,
            @Query("device") String device,
            @Query("mac") String mac,
            @Query("secretpw") String secretpw);

}
