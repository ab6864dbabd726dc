package app.network.api;

import c.a.l;

import i.c.m;
import i.c.r;

import rsd.upgrade.entity.GetDeviceInfoResponse;
import rsd.upgrade.entity.UpgradeResponse;

public interface UpgradeApi {

    @m("/xiaoda/user/accountDevice/checkUpgrade")
    l<UpgradeResponse> checkUpgrade(@r("sn") String sn);

    @m("/xiaoda/user/getDeviceInfo")
    l<GetDeviceInfoResponse> getDeviceInfo(@r("selid") String deviceId);

}
