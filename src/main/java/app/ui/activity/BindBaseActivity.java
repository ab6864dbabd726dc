/*
 * Base for screens that need the current Wi-Fi network. It requests fine and coarse location and
 * calls the subclass's onLocationPermissionGranted only once both are granted. getCurrentSsid
 * reads the name from WifiManager and falls back to ConnectivityManager's extra info when the name
 * is empty or reported as unknown. Reading through getWifiSsid also refreshes the ipAddress and
 * securityType fields as side effects, so they are current only after a getCurrentSsid call.
 */
package app.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public abstract class BindBaseActivity extends BaseActivity{


    /**
     * Values follow getSecurityType: 0 none or unknown, 1 WEP key, 2 WPA-PSK, 3 EAP or 802.1X.
     */
    protected int securityType;//当前Wifi的安全类型
    /**
     * Raw integer from WifiInfo.getIpAddress, set whenever getWifiSsid reaches the connection
     * info.
     */
    protected int ipAddress;

    /**
     * 请求位置权限
     */
    public static int locationRequestCode = 9;
    /**
     * Asks only when either permission is missing; the answer comes back in
     * onRequestPermissionsResult under locationRequestCode.
     */
    protected void requestLocationPermission() {
        if (hasLocationPermission()) {
            return;
        }

        ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION},
                locationRequestCode);
    }

    protected boolean hasLocationPermission() {
        PackageManager pm = getPackageManager();
        boolean permission1 = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", getPackageName()));
        boolean permission2 = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", getPackageName()));
        return permission1 && permission2;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (locationRequestCode != requestCode) {
            return;
        }

        // Both permissions are checked again, so granting only one does not trigger the callback.
        if (hasLocationPermission()) {
            onLocationPermissionGranted();
        }
    }

    /**
     * 当用户授权位置权限后调用
     */
    protected abstract void onLocationPermissionGranted();

    /**
     * @return 当前Wifi名称
     */
    protected String getCurrentSsid() {
        String ssid = getWifiSsid();
        if (!TextUtils.isEmpty(ssid)) {
            // Android reports "<unknown ssid>" when the name is unavailable; that placeholder (any
            // case) and an empty name fall through to the network-info route.
            if (!ssid.equalsIgnoreCase("<unknown ssid>")) {
                return ssid;
            }
        }

        return getWifiNameFromNetwork();
    }

    private void updateWifiSecurity(int networkId,String ssid){
        WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        //get a list of our configured networks
        List<WifiConfiguration> list = wifiMgr.getConfiguredNetworks();
        // null while Wi-Fi is turned off
        if (list == null) {
            return;
        }
        // A network that is not in the list has no known security.
        securityType=0;
        // securityType keeps the result of the last configured network whose unquoted SSID and
        // network id both match; quotes are stripped on both sides because configured and
        // connected names carry surrounding quotes.
        for( WifiConfiguration i : list ) {
            String currentSSID=i.SSID.replace("\"","");
            ssid=ssid.replace("\"","");
            if(ssid.equals(currentSSID)&&networkId==i.networkId){
                securityType=getSecurityType(i);
                Log.d("BaseActivity","current Security:"+securityType);
            }
        }

    }

    private static int getSecurityType(WifiConfiguration config) {
        int securityType=0;
        // Checked in order, so a configuration allowing both PSK and EAP counts as 2; WEP is
        // inferred from a set first key slot.
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            securityType=2;
        } else if(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) ||
                config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            securityType=3;
        }else if(config.wepKeys[0]!=null){
            securityType=1;
        }

        return securityType;
    }

    private String getWifiSsid() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wm == null) {
            return "";
        }
        WifiInfo wi =  wm.getConnectionInfo();
        if (wi == null) {
            return "";
        }

        // Stored even when the SSID later turns out empty.
        ipAddress=wi.getIpAddress();


        String ssid = wi.getSSID();

        //更新当前Wifi的安全类型
        updateWifiSecurity(wi.getNetworkId(),ssid);

        if (TextUtils.isEmpty(ssid)) {
            return "";
        }

        // Strips surrounding quotes, turning "\"Home\"" into "Home"; the length check leaves a
        // bare pair of quotes unchanged.
        if (ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1,ssid.length() - 1);
        }

        return ssid;
    }

    private String getWifiNameFromNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "";
        }

        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (networkInfo == null) {
            return "";
        }

        // The extra info of the Wi-Fi NetworkInfo serves here as the network name, with the same
        // quote stripping.
        String extraInfo = networkInfo.getExtraInfo();

        if (TextUtils.isEmpty(extraInfo)) {
            return "";
        }

        if (extraInfo.length() > 2 && extraInfo.startsWith("\"") && extraInfo.endsWith("\"")) {
            extraInfo = extraInfo.substring(1,extraInfo.length() - 1);
        }
        return extraInfo;
    }
}
