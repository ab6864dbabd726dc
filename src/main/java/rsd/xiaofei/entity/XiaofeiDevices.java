/*
 * Account device list: each UserDevice carries a name, image, device_id, client_id and a Brand
 * with name, logo and id. XiaoFeiRsdDevice resolves device_id to a uuid through App to pair these
 * entries with rsd devices, skipping null entries.
 */
package rsd.xiaofei.entity;

import java.util.List;

public class XiaofeiDevices {

    public List<UserDevice> user_devices;

    @Override
    public String toString() {
        return "XiaofeiDevices{" +
                "user_devices=" + user_devices +
                "}";
    }

    public static class Brand {
        public String name;
        public String logo;
        public int id;

        @Override
        public String toString() {
            return "Brand{" +
                    "name='" + name + '\'' +
                    ", logo='" + logo + '\'' +
                    ", id=" + id +
                    '}';
        }
    }

    public static class UserDevice {
        public String name;
        public String image;
        /**
         * An id that App cannot map to a uuid leaves the device out of the pairing.
         */
        public String device_id;
        public String client_id;
        public Brand brand;

        @Override
        public String toString() {
            return "UserDevice{" +
                    "name='" + name + '\'' +
                    ", image='" + image + '\'' +
                    ", device_id='" + device_id + '\'' +
                    ", client_id='" + client_id + '\'' +
                    ", brand=" + brand +
                    '}';
        }
    }
}
