/*
 * Holds one image message: id, url, remark, title, start and end times and address, all strings,
 * beside the inherited code and msg.
 */
package com.brarevo.http.entity;

public class ImgMsgResponse extends BaseResponse {


    /**
     * id : ee5b57fb-53b6-4df5-996a-2b175745eb5b
     * url :
     * remark :
     * starttime :
     * title : 0000单图测试
     * endtime :
     * address : [{"x":[],"l":"0","a":"第岸长鰽庭畆鷮鷭汪","y":["1","2"],"n":"0"}]
     */

    public String id;
    public String url;
    public String remark;
    public String starttime;
    public String title;
    public String endtime;
    /**
     * address is held as one string, so any structure inside it has to be parsed by the caller,
     * for example with GsonUtils.parseJsonArray.
     */
    public String address;

    @Override
    public String toString() {
        return "ImgMsgResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", remark='" + remark + '\'' +
                ", starttime='" + starttime + '\'' +
                ", title='" + title + '\'' +
                ", endtime='" + endtime + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
