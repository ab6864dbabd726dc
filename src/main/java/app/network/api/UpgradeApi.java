/*
 * Declares two upgrade-server calls as Retrofit POSTs. Each argument goes in the URL query, not
 * the body, and results arrive as Observables.
 */
package app.network.api;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rsd.upgrade.entity.GetDeviceInfoResponse;
import rsd.upgrade.entity.UpgradeResponse;

public interface UpgradeApi {

    @POST("/xiaoda/user/accountDevice/checkUpgrade")
    Observable<UpgradeResponse> checkUpgrade(@Query("sn") String sn);

    @POST("/xiaoda/user/getDeviceInfo")
    Observable<GetDeviceInfoResponse> getDeviceInfo(@Query("selid") String deviceId);

}
