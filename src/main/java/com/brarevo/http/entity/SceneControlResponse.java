package com.brarevo.http.entity;

import java.util.List;

public class SceneControlResponse  extends BaseResponse {

    public String sceneserial;
    /**
     * Boxed Integer ids. The list is null, not empty, until assigned.
     */
    public List<Integer> offlinefeedid; // 离线设备id

}
