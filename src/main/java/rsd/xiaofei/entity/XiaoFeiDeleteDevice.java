/*
 * Reply carrying a device_id; IFlyHomeCallback has a dedicated default error text for this type.
 */
package rsd.xiaofei.entity;

public class XiaoFeiDeleteDevice {
    public String device_id;

    @Override
    public String toString() {
        return "XiaoFeiDeleteDevice{" +
                "device_id='" + device_id + '\'' +
                '}';
    }
}
