/*
 * Retrofit declarations for the alert endpoints, each returning an RxJava2 Observable, so the
 * service must come from a Retrofit built with RxJava2CallAdapterFactory, as AuthHttpManager's
 * rxApi is. These Observables are cold: nothing is sent until subscription, and each subscription
 * sends one request. With the factory's plain create(), the call runs on the subscribing thread,
 * so callers pick a scheduler through subscribeOn. A non-2xx reply arrives in onError as the
 * adapter's HttpException rather than as an item.
 */
package app.auth.http.api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Body;
import retrofit2.http.DELETE;

import rsd.auth.entity.AddRepeatClockRequest;
import rsd.auth.entity.AddSingleClockRequest;
import rsd.auth.entity.ClockListResponse;
import rsd.auth.entity.ClockResponse;
import rsd.auth.entity.UpdateRepeatClockRequest;
import rsd.auth.entity.UpdateSingleClockRequest;

/**
 * Paths start with '/', so Retrofit resolves them from the host root and drops any path part of
 * the base URL; {id} is filled from the id argument, URL-encoded.
 */
public interface ClockApi {

    /**
     * 获取告警清单
     */
    @GET("/web/alerts/")
    Observable<ClockListResponse> getAlerts(@Header("Authorization") String authorization);


    /**
     * 获取具体告警信息
     *
     * @param id alert id
     */
    @GET("/web/alerts/{id}")
    Observable<ClockListResponse.Alert> getAlert(@Path("id") String id,
                                        @Header("Authorization") String authorization);


    /**
     * 添加重复告警
     *
     * @param addRepeatClockRequest addRepeatClockRequest
     */
    @POST("/web/alerts/repeat")
    Observable<ClockResponse> addRepeatAlert(@Header("Authorization") String authorization,
                                    @Body AddRepeatClockRequest addRepeatClockRequest);

    /**
     * 添加单次告警
     *
     * @param addSingleClockRequest addSingleClockRequest
     */
    @POST("/web/alerts/single")
    Observable<ClockResponse> addSingleAlert(@Header("Authorization") String authorization,
                                    @Body AddSingleClockRequest addSingleClockRequest);


    /**
     * 更新重复告警
     *
     * @param updateRepeatClockRequest updateRepeatClockRequest
     */
    @POST("/web/alerts/update_repeat")
    Observable<ClockResponse> updateRepeatAlert(@Header("Authorization") String authorization,
                                       @Body UpdateRepeatClockRequest updateRepeatClockRequest);

    /**
     * 更新单次告警
     *
     * @param updateSingleClockRequest updateSingleClockRequest
     */
    @POST("/web/alerts/update_single")
    Observable<ClockResponse> updateSingleAlert(@Header("Authorization") String authorization,
                                       @Body UpdateSingleClockRequest updateSingleClockRequest);

    /**
     * 删除告警
     *
     * @param id alert id
     */
    @DELETE("/web/alerts/{id}")
    Observable<ClockResponse> deleteAlert(@Path("id") String id,
                                 @Header("Authorization") String authorization);
}
