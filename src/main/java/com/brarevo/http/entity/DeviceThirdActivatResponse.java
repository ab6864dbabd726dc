/*
 * Activation response for outside-source devices. It holds a ResultBean and answers the parent
 * class's accessors for feed id, record id, access key and result text by reading that bean, so
 * code that works with the parent type gets these values without knowing this bean's layout.
 */
package com.brarevo.http.entity;

//设备绑定 第三方
public class DeviceThirdActivatResponse extends DeviceActivatCommonResponse {

//    result: {id: the id,feed_id: 1233234,access_key: the key,
//        brand: xxx,model: xxx,device: xxx,uuid: xxx,mac: xxx,ext1: xxx,ext2: xxx,ext3: xxxx}
    public ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "DeviceThirdActivatResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                '}';
    }

    @Override
    protected String getResultStr() {
        // Dereferences result without a check, so this throws NullPointerException when result is
        // null. The same holds for getFeed_id, getId and getAccessKey below.
        return result.toString();
    }

    @Override
    public int getFeed_id() {
        // The feed id comes back as an int, taken straight from the bean.
        return result.feed_id;
    }

    @Override
    public String getId() {
        return result.id;
    }

    @Override
    public String getAccessKey() {
        return result.access_key;
    }

    /**
     * Activation record from the server. It carries type, which the sample reply above does not
     * show.
     */
    public static class ResultBean {
        public String id;
        public int feed_id;
        public String access_key;
        public String brand;
        public String model;
        public String device;
        public String type;
        public String uuid;
        public String mac;
        public String ext1;
        public String ext2;
        public String ext3;

        @Override
        public String toString() {
            // Prints every bean field, including access_key.
            return "ResultBean{" +
                    "id='" + id + '\'' +
                    ", feed_id=" + feed_id +
                    ", access_key='" + access_key + '\'' +
                    ", brand='" + brand + '\'' +
                    ", model='" + model + '\'' +
                    ", device='" + device + '\'' +
                    ", type='" + type + '\'' +
                    ", uuid='" + uuid + '\'' +
                    ", mac='" + mac + '\'' +
                    ", ext1='" + ext1 + '\'' +
                    ", ext2='" + ext2 + '\'' +
                    ", ext3='" + ext3 + '\'' +
                    '}';
        }
    }

}
