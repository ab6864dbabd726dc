package app.auth.http.api;

import c.a.l;

import i.c.e_2;
import i.c.h_2;
import i.c.m;
import i.c.q;

import rsd.auth.entity.AddRepeatClockRequest;
import rsd.auth.entity.AddSingleClockRequest;
import rsd.auth.entity.ClockListResponse;
import rsd.auth.entity.ClockResponse;
import rsd.auth.entity.UpdateRepeatClockRequest;
import rsd.auth.entity.UpdateSingleClockRequest;

/**
 * Paths are relative to the manager's base URL, and each call needs the full Authorization header
 * value. Single and repeat alerts are created and updated through separate paths, each with its
 * own request type, and all of them return ClockResponse. getAlert and deleteAlert share the
 * /web/alerts/{id} path and differ only by annotation.
 */
public interface ClockApi {

    /**
     * 获取告警清单
     */
    @e_2("/web/alerts/")
    l<ClockListResponse> getAlerts(@h_2("Authorization") String authorization);


    /**
     * 获取具体告警信息
     *
     * @param id alert id
     */
    @e_2("/web/alerts/{id}")
    l<ClockListResponse.Alert> getAlert(@q("id") String id,
                                        @h_2("Authorization") String authorization);


    /**
     * 添加重复告警
     *
     * @param addRepeatClockRequest addRepeatClockRequest
     */
    @m("/web/alerts/repeat")
    l<ClockResponse> addRepeatAlert(@h_2("Authorization") String authorization,
                                    @i.c.a_2 AddRepeatClockRequest addRepeatClockRequest);

    /**
     * 添加单次告警
     *
     * @param addSingleClockRequest addSingleClockRequest
     */
    @m("/web/alerts/single")
    l<ClockResponse> addSingleAlert(@h_2("Authorization") String authorization,
                                    @i.c.a_2 AddSingleClockRequest addSingleClockRequest);


    /**
     * 更新重复告警
     *
     * @param updateRepeatClockRequest updateRepeatClockRequest
     */
    @m("/web/alerts/update_repeat")
    l<ClockResponse> updateRepeatAlert(@h_2("Authorization") String authorization,
                                       @i.c.a_2 UpdateRepeatClockRequest updateRepeatClockRequest);

    /**
     * 更新单次告警
     *
     * @param updateSingleClockRequest updateSingleClockRequest
     */
    @m("/web/alerts/update_single")
    l<ClockResponse> updateSingleAlert(@h_2("Authorization") String authorization,
                                       @i.c.a_2 UpdateSingleClockRequest updateSingleClockRequest);

    /**
     * 删除告警
     *
     * @param id alert id
     */
    @i.c.b_2("/web/alerts/{id}")
    l<ClockResponse> deleteAlert(@q("id") String id,
                                 @h_2("Authorization") String authorization);
}
