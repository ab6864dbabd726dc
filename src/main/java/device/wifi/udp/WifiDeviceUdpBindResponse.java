/*
 * Bundles the outcome of binding a Wi-Fi device found over UDP: the raw factory string with its
 * parsed FactoryInfo, the activation response, a bind success message and the bind response.
 */
package device.wifi.udp;

import com.brarevo.http.entity.DeviceActivatCommonResponse;
import com.brarevo.http.entity.DeviceBindResponse;

public class WifiDeviceUdpBindResponse{
    public String factoryInfoStr;

    public FactoryInfo factoryInfo;
    public DeviceActivatCommonResponse activateResponse;
    public String bindSuccessInfo;
    public DeviceBindResponse bindResponse;

    /**
     * Stores each argument as given, with no null checks or copies.
     */
    public WifiDeviceUdpBindResponse(String factoryInfoStr,
                                     FactoryInfo factoryInfo,
                                     DeviceActivatCommonResponse daResponse,
                                     String bindSuccessInfo,
                                     DeviceBindResponse dbResponse) {
        this.factoryInfoStr = factoryInfoStr;
        this.factoryInfo = factoryInfo;
        this.activateResponse = daResponse;
        this.bindSuccessInfo = bindSuccessInfo;
        this.bindResponse = dbResponse;
    }

    /**
     * Labels activateResponse as daResponse and bindResponse as dbResponse, matching the
     * constructor parameter names rather than the field names.
     */
    @Override
    public String toString() {
        return "WifiDeviceUdpBindResponse{" +
                "factoryInfoStr='" + factoryInfoStr + '\'' +
                ", factoryInfo=" + factoryInfo +
                ", daResponse=" + activateResponse +
                ", bindSuccessInfo='" + bindSuccessInfo + '\'' +
                ", dbResponse=" + bindResponse +
                '}';
    }
}
