/*
 * Holds a device's factory identity and network details, parsed from one colon-separated string or
 * filled field by field. A positive feed id marks the record as valid.
 */
package device.wifi.udp;

import android.text.TextUtils;

import java.io.Serializable;

public class FactoryInfo implements Serializable{

    public long feedId;//feed_id
    public String uuid;//设备uuid
    public String mac;//设备mac
    public String brand;//品牌
    public String device;//类型
    public String model;//物理型号
    public String serial;//生产号

    public String ip;//ip
    public String port;//port
    public String gate;//网关mac

    public FactoryInfo() {
    }

    /**
     * A default-constructed instance has feedId 0, as does a parsed one with an empty first field,
     * so both report invalid.
     */
    public boolean isValid(){
        return feedId >0;
    }
    @Override
    public String toString() {
        return "FactoryInfo{" +
                "feedId=" + feedId +
                ", uuid='" + uuid + '\'' +
                ", mac='" + mac + '\'' +
                ", brand='" + brand + '\'' +
                ", device='" + device + '\'' +
                ", model='" + model + '\'' +
                ", serial='" + serial + '\'' +
                ", ip='" + ip + '\'' +
                ", port='" + port + '\'' +
                ", gate='" + gate + '\'' +
                '}';
    }

    /**
     * Fields map by position, from feed id through gateway MAC. Missing trailing fields stay null
     * and fields past the tenth are ignored. For example, "12: abc " gives feedId 12 and uuid
     * "abc", with everything else null.
     */
    public FactoryInfo(String factoryInfo) {
        if(TextUtils.isEmpty(factoryInfo)){
            throw new IllegalArgumentException("factoryInfo is empty");
        }
        // String.split drops trailing empty fields, so "12:abc::" yields two values, and ":"
        // yields none. An input of only colons is therefore rejected by the next check.
        String[] values = factoryInfo.split(":");
        if(values.length <1){
            throw new IllegalArgumentException("factoryInfo split length < 1");
        }
        //厂家id:设备uuid:设备mac:品牌:类型:物理型号:串号:ip:端口:网关mac
        String feedId = values[0];
        feedId = feedId.trim();
        if (TextUtils.isEmpty(feedId)){
            this.feedId=0;
        }else {
            // A non-numeric or out-of-range first field throws NumberFormatException.
            this.feedId = Long.parseLong(feedId);
        }
        if (values.length > 1) {
            this.uuid = values[1].trim();
        }

        if (values.length > 2) {
            this.mac = values[2].trim();
        }

        if (values.length > 3) {
            this.brand = values[3].trim();
        }

        if (values.length > 4) {
            this.device = values[4].trim();
        }

        if (values.length > 5) {
            this.model = values[5].trim();
        }

        if (values.length > 6) {
            this.serial = values[6].trim();
        }

        if (values.length > 7) {
            this.ip = values[7].trim();
        }

        if (values.length > 8) {
            this.port = values[8].trim();
        }

        if (values.length > 9) {
            this.gate = values[9].trim();
        }
    }

}
