package standin;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.MockWebServer;

/**
 * Starts the stand-ins of the outside servers and devices once per JVM, on this machine, and points
 * the app's address settings (system properties) at them.
 */
public final class StandIns {

    public static final DeviceCloud deviceCloud = new DeviceCloud();
    public static final SpeakerCloud speakerCloud = new SpeakerCloud(deviceCloud);
    public static final OutletCloud outletCloud = new OutletCloud();
    public static final ContactCloud contactCloud = new ContactCloud(deviceCloud);
    public static final UpgradeServer upgradeServer = new UpgradeServer();
    public static final SsoServer ssoServer = new SsoServer();
    public static final WifiSocket wifiSocket = new WifiSocket(deviceCloud);

    private static boolean started;
    /** Kept so that its level stays: the servers log each request only at INFO. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        // Who is who between the servers: the device cloud issues the speaker cloud's tokens, binds
        // its speakers (on line once they have registered) and hears their upgrades.
        deviceCloud.appTokenIssued = speakerCloud::tokenIssued;
        deviceCloud.deviceBound = (device, phone) -> {
            speakerCloud.speakerBound(device.uuid, phone);
            // A speaker that has joined the Wi-Fi and registered comes on line once it is bound.
            if (device.uuid.startsWith(SpeakerCloud.SPEAKER_PREFIX)
                    && upgradeServer.registered(device.uuid.substring(SpeakerCloud.SPEAKER_PREFIX.length()))) {
                deviceCloud.connectDevice(device.feedId, device.accessKey);
            }
        };
        deviceCloud.streamReported = (device, streamId, value) -> {
            // A speaker that has installed its upgrade runs the version that was offered.
            if (streamId.equals("stream_ota_install") && value.equals("1")
                    && device.uuid.startsWith(SpeakerCloud.SPEAKER_PREFIX)) {
                upgradeServer.installed(device.uuid.substring(SpeakerCloud.SPEAKER_PREFIX.length()));
            }
        };
    }

    private StandIns() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        SERVER_LOG.setLevel(Level.WARNING);
        try {
            deviceCloud.start();
            speakerCloud.start();
            outletCloud.start();
            contactCloud.start();
            upgradeServer.start();
            ssoServer.start();
            wifiSocket.start();
        } catch (IOException e) {
            throw new IllegalStateException("stand-ins could not start", e);
        }
        System.setProperty("rsd.baseUrl", deviceCloud.url());
        System.setProperty("rsd.wsUrl", deviceCloud.url().replace("http:", "ws:") + "/ws");
        System.setProperty("iflyos.baseUrl", speakerCloud.url());
        System.setProperty("iflyhome.baseUrl", speakerCloud.url());
        System.setProperty("brivovik.baseUrl", outletCloud.url());
        System.setProperty("contact.baseUrl", contactCloud.url());
        System.setProperty("upgrade.baseUrl", upgradeServer.url());
        System.setProperty("sso.baseUrl", ssoServer.url());
        System.setProperty("esptouch.host", wifiSocket.setUpAddress().getAddress().getHostAddress());
        System.setProperty("esptouch.port", String.valueOf(wifiSocket.setUpAddress().getPort()));
        started = true;
    }
}
