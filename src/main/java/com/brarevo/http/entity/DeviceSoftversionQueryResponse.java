/*
 * Response giving, for each queried device, the latest software package on offer. Each row holds
 * the module model and name, a remark, the creation date, the version, the file URL, the file
 * size, an md5 value and a flag saying whether an upgrade is needed. All of it is plain data, read
 * directly from public fields.
 */
package com.brarevo.http.entity;

import java.util.List;

//软件版本查询
public class DeviceSoftversionQueryResponse extends BaseResponse {

//    resultlist: [{
//        "feedid": "907019507",
//        "_soft_device": "RDUV20170802056",
//        "_soft_model": "rd136-0052",
//        "_soft_name": "DUV20170802136",
//        "_soft_remark": "测试 test",
//        "_soft_originalname": "",
//        "create_date": "20171205",
//        "_soft_version": "0.0.0.1",
//        "_file_url": "",
//        "_file_size": 128,
//        "_file_md5": "",
//        "_need": "1"
//    }]

    public List<Result> resultlist;

    /**
     * One device's package row. Every field is a String. That includes _file_size, which the
     * sample reply sends as the number 128 but which is held here as text, so arithmetic on it
     * needs parsing first. _need is "1" when an upgrade is needed and "0" when not, so it must be
     * compared as a string and not as a boolean.
     */
    public static class Result {
        //设备唯一标识
        public String feedid;
        //设备 ID
        public String _soft_device;
        //物联网模块型号
        public String _soft_model;
        //物联网模块名字
        public String _soft_name;
        //备注信息
        public String _soft_remark;
        //原始名字
        public String _soft_originalname;
        //创建日期
        public String create_date;
        //最新版本
        public String _soft_version;
        //文件URL
        public String _file_url;
        //文件大小
        public String _file_size;
        //文件 md5 值
        public String _file_md5;
        //是否需要升级 0：否 1：是
        public String _need;

        @Override
        public String toString() {
            // Prints all twelve fields of the row.
            return "Result{" +
                    "feedid='" + feedid + '\'' +
                    ", _soft_device='" + _soft_device + '\'' +
                    ", _soft_model='" + _soft_model + '\'' +
                    ", _soft_name='" + _soft_name + '\'' +
                    ", _soft_remark='" + _soft_remark + '\'' +
                    ", _soft_originalname='" + _soft_originalname + '\'' +
                    ", create_date='" + create_date + '\'' +
                    ", _soft_version='" + _soft_version + '\'' +
                    ", _file_url='" + _file_url + '\'' +
                    ", _file_size='" + _file_size + '\'' +
                    ", _file_md5='" + _file_md5 + '\'' +
                    ", _need='" + _need + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Rows are printed through Result.toString by way of the list's own toString.
        return "DeviceSoftversionQueryResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", resultlist=" + resultlist +
                '}';
    }
}
