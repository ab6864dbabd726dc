package brivovik.api;

import c.a.l;

import i.c.h_2;
import i.c.m;
import i.c.r;

import rsd.brivovik.entity.BaseResponse;
import rsd.brivovik.entity.BindRequest;
import rsd.brivovik.entity.ControlRequest;
import rsd.brivovik.entity.DiscoveryRequest;
import rsd.brivovik.entity.DiscoveryResponse;
import rsd.brivovik.entity.GetRefreshTokenResponse;
import rsd.brivovik.entity.UnBindRequest;

/**
 * Bind, unbind, discovery and control share one path. Only the request body type tells them apart.
 */
public interface BrivovikApi {


    /**
     * 刷新令牌
     */
    @m("/oauth/token.php")
    l<GetRefreshTokenResponse> refreshAccessToken(@h_2("Content-Type") String contentType, @r("grant_type") String grantType,
                                                  @r("client_id") String client_id,
                                                  @r("client_secret") String client_secret,
                                                  @r("refresh_token") String refreshToken);



    /**
     * 换取令牌
     */
    @m("/oauth/token.php")
    l<GetRefreshTokenResponse> exchangeAuthCode(@h_2("Content-Type") String contentType,
                                                @r("redirect_uri") String redirectUri,
                                                @r("grant_type") String grantType,
                                                @r("code") String code,
                                                @r("client_id") String client_id,
                                                @r("client_secret") String client_secret);



    /**
     * 设备绑定接口
     */
    @m("/thirdplat/ifly")
    l<BaseResponse> bindDevice(@h_2("Authorization") String authorization, @i.c.a_2 BindRequest request);



    /**
     * 设备解绑接口
     */
    @m("/thirdplat/ifly")
    l<BaseResponse> unbindDevice(@h_2("Authorization") String authorization, @i.c.a_2 UnBindRequest request);



    /**
     * 设备发现接口
     */
    @m("/thirdplat/ifly")
    l<DiscoveryResponse> discoverDevices(@h_2("Authorization") String authorization, @i.c.a_2 DiscoveryRequest request);



    /**
     * 设备控制接口
     */
    @m("/thirdplat/ifly")
    l<BaseResponse> controlDevice(@h_2("Authorization") String authorization, @i.c.a_2 ControlRequest request);

}
