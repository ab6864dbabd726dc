package com.brarevo.http.entity;

/**
 * Request that activates a device from an outside source.
 */
public class DeviceThirdActivatRequest {

    //第三方
    public static final int SOURCE_THIRD = 2;
    //管家
    public static final int SOURCE_HOUSEKEEP = 10;

    //Token
    public String token;
    //品牌
    public String brand;
    //型号
    public String model;
    //物联网类  IOT
    public String device;
    //设备唯一标识
    public String uuid;
    //mac地址
    public String mac;
    // 来源：2=第三方,3=中电海康,4=初始化二维码用于维护中电海康,
    // 5=酺天下，10=管家
    public String source;
    //直连用户
    public String directuser;
    //直连密码
    public String directpwd;
    //扩展1
    public String ext1;
    //扩展2
    public String ext2;
    //扩展3
    public String ext3;
    //扩展4
    public String ext4;

    /**
     * Sets only the six core fields. mac, directuser, directpwd and ext1 to ext4 stay null unless
     * assigned after construction.
     */
    public DeviceThirdActivatRequest(String token, String brand, String model, String device, String uuid, String source) {
        this.token = token;
        this.brand = brand;
        this.model = model;
        this.device = device;
        this.uuid = uuid;
        // source is a String while SOURCE_THIRD and SOURCE_HOUSEKEEP are ints, so using a constant
        // here needs a conversion; for example, String.valueOf(SOURCE_THIRD) gives "2".
        this.source = source;
    }

    public DeviceThirdActivatRequest() {
    }

    @Override
    public String toString() {
        // Prints all fields, including token and directpwd.
        return "DeviceThirdActivatRequest{" +
                "token='" + token + '\'' +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", device='" + device + '\'' +
                ", uuid='" + uuid + '\'' +
                ", mac='" + mac + '\'' +
                ", source='" + source + '\'' +
                ", directuser='" + directuser + '\'' +
                ", directpwd='" + directpwd + '\'' +
                ", ext1='" + ext1 + '\'' +
                ", ext2='" + ext2 + '\'' +
                ", ext3='" + ext3 + '\'' +
                ", ext4='" + ext4 + '\'' +
                '}';
    }
}
