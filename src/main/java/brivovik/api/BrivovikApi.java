/*
 * Declares the Brivovik endpoints for Retrofit. Every call is a POST whose result arrives as an
 * RxJava Observable. Two OAuth calls share the token path, and their grant details and client
 * credentials all go as query parameters with the Content-Type header passed in per call. Four
 * device calls share another path and differ only in request body type and response type.
 */
package brivovik.api;

import io.reactivex.Observable;

import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Body;

import rsd.brivovik.entity.BaseResponse;
import rsd.brivovik.entity.BindRequest;
import rsd.brivovik.entity.ControlRequest;
import rsd.brivovik.entity.DiscoveryRequest;
import rsd.brivovik.entity.DiscoveryResponse;
import rsd.brivovik.entity.GetRefreshTokenResponse;
import rsd.brivovik.entity.UnBindRequest;

/**
 * Implemented at runtime by Retrofit.create in BrivovikHttpManager. Relative paths resolve against
 * the manager's base URL. The Authorization parameter of the device calls fits the value from
 * BrivovikConfig.authorizationHeader. Passing null there leaves the header off the request,
 * because Retrofit skips null header values. Each Observable is cold, so no request is sent until
 * it is subscribed.
 */
public interface BrivovikApi {


    /**
     * 刷新令牌
     */
    @POST("/oauth/token.php")
    Observable<GetRefreshTokenResponse> refreshAccessToken(@Header("Content-Type") String contentType, @Query("grant_type") String grantType,
                                                  @Query("client_id") String client_id,
                                                  @Query("client_secret") String client_secret,
                                                  @Query("refresh_token") String refreshToken);



    /**
     * 换取令牌
     */
    @POST("/oauth/token.php")
    Observable<GetRefreshTokenResponse> exchangeAuthCode(@Header("Content-Type") String contentType,
                                                @Query("redirect_uri") String redirectUri,
                                                @Query("grant_type") String grantType,
                                                @Query("code") String code,
                                                @Query("client_id") String client_id,
                                                @Query("client_secret") String client_secret);



    /**
     * 设备绑定接口
     */
    @POST("/thirdplat/ifly")
    Observable<BaseResponse> bindDevice(@Header("Authorization") String authorization, @Body BindRequest request);



    /**
     * 设备解绑接口
     */
    @POST("/thirdplat/ifly")
    Observable<BaseResponse> unbindDevice(@Header("Authorization") String authorization, @Body UnBindRequest request);



    /**
     * 设备发现接口
     */
    @POST("/thirdplat/ifly")
    Observable<DiscoveryResponse> discoverDevices(@Header("Authorization") String authorization, @Body DiscoveryRequest request);



    /**
     * 设备控制接口
     */
    @POST("/thirdplat/ifly")
    Observable<BaseResponse> controlDevice(@Header("Authorization") String authorization, @Body ControlRequest request);

}
