/*
 * Binds a Wi-Fi device over UDP and an HTTP API, acting as an RxJava source that emits one
 * WifiDeviceUdpBindResponse and completes, or signals an error. subscribe runs the steps in a
 * fixed order. First it sends the UUID packet until the device replies with factory info whose
 * uuid starts with the expected one. Next it activates that device through the API to get a feed
 * id, id and access key. Then, when factoryInfo.isValid() is false, it sends those back over UDP
 * and waits for an acknowledgement, and finally it binds through the API. The channel, selector
 * and receive buffer are fields shared by the send and read helpers, and closeChannels releases
 * them on every exit path; all network calls block the subscribing thread.
 */
package app.auth.error;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.brarevo.http.entity.DeviceActivatCommonResponse;
import com.brarevo.http.entity.DeviceActivatResponse;
import com.brarevo.http.entity.DeviceAdminResponse;
import com.brarevo.http.entity.DeviceBindResponse;

import app.http.device.DeviceBindApi;
import device.security.SecretUtils;
import device.wifi.udp.FactoryInfo;
import device.wifi.udp.WifiDeviceUdpBindResponse;
import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;

/**
 * Socket, selector and buffer live in fields set up in subscribe, so the send and read helpers
 * below only work after openSockets has run in the same subscription.
 */
public class WifiDeviceBinder implements ObservableOnSubscribe<WifiDeviceUdpBindResponse> {

    private static final String TAG = "WifiDeviceBind";

    private DeviceBindApi apiService;
    /**
     * A 512-byte buffer allocated in subscribe after openSockets and reused by every readPacket; a
     * datagram longer than this is cut to fit.
     */
    private ByteBuffer receiveBuffer;
    private DatagramChannel channel;
    private Selector selector;
    private InetSocketAddress boradcastAddriss;
    private String mHost;
    private int mPort;
    private String mUUID;
    private String mToken;
    private int mUserId;
    private String mMac;
    /**
     * Set by the disposal callback, possibly on another thread, and polled by the send and read
     * loops, hence volatile.
     */
    private volatile boolean closed = false;
    /**
     * Chosen by openSockets; it decides whether packets go out with send/receive or with
     * write/read on the connected channel.
     */
    private boolean broadcast = false;


    public WifiDeviceBinder(DeviceBindApi deviceBindApi,
                            String host,
                            int port,
                            String uuid,
                            String mac,
                            String token,
                            int userId) {
        this.apiService = deviceBindApi;
        this.mHost = host;
        this.mPort = port;
        this.mUUID = uuid;
        this.mMac = mac;
        this.mToken = token;
        this.mUserId = userId;
    }


    /**
     * Always false, so broadcast mode is chosen only when the host is empty or 0.0.0.0.
     */
    private boolean shouldBroadcast() {
        return false;
    }


    @Override
    public void subscribe(ObservableEmitter<WifiDeviceUdpBindResponse> e) {
        // Disposal stops the UDP sends and reads at their next check.
        e.setCancellable(() -> closed = true);
        // Declared outside the try so the final response can carry the raw string as well as the
        // parsed FactoryInfo.
        String factoryInfoStr = null;
        FactoryInfo factoryInfo = null;
        try {
            openSockets();
            Log.e(TAG, "openUdp:" + this);
            receiveBuffer = ByteBuffer.allocate(512);
            //step1 发送uuid并读取factoryInfo
            factoryInfoStr = sendUuidAndReadFactoryInfo(5, 1, 2000, 5);
            factoryInfo = new FactoryInfo(factoryInfoStr);
            Log.e(TAG, "factoryInfo:" + factoryInfo);
            // The device's uuid must begin with mUUID; an empty uuid or a reply from another
            // device ends the flow with an error before any activation.
            if (TextUtils.isEmpty(factoryInfo.uuid)
                    || !factoryInfo.uuid.startsWith(mUUID)) {
                closeChannels();
                e.onError(new MessageException("没扫描到对应设备"));
                return;
            }
        } catch (Exception e1) {
            closeChannels();
            e.onError(e1);
            return;
        }

        //step2 发送factoryInfo并读取授权
        DeviceActivatCommonResponse daResponse = null;
        int feedId;
        String id;
        String accessKey;
        try {
            // Two attempts, retried only on IOException; HttpException and ApiException from
            // activateDevice go straight to the outer catch. If both attempts hit IOException,
            // daResponse stays null.
            for (int i = 0; i < 2; i++) {
                try {
                    daResponse = activateDevice(mToken, factoryInfo);
                    break;
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (daResponse == null) {
                closeChannels();
                e.onError(new MessageException("无法获取授权"));
                return;
            }
            feedId = daResponse.getFeed_id();
            Log.e(TAG, "获取feedid:" + feedId);
            id = daResponse.getId();
            accessKey = daResponse.getAccessKey();
        } catch (Exception e1) {
            closeChannels();
            e.onError(e1);
            return;
        }
        // activateDevice already rejects an unsuccessful reply, so this check mainly catches a
        // successful reply that lacks the access key or id, or has a feed id below 1. Step 3 and
        // bindDevice both need these values.
        if (isActivationFailed(daResponse)) {
            closeChannels();
            e.onError(new MessageException("无法获取授权"));
            return;
        }
        //step3 发送feedid accessKey并读取绑定结果
        String bindSuccessInfo = null;
        // The UDP hand-off of feed id and access key runs only when factoryInfo.isValid() is
        // false; otherwise bindSuccessInfo stays null and the flow goes straight to the API bind.
        if (!factoryInfo.isValid()) {
            try {
                sendFeedIdAccessKey(
                        feedId, accessKey);
                Log.e(TAG, "writeUdpFeedIdAccessKeyData");
                // Expects command 2 and allows 2 waits of 8000 ms, giving the device up to about
                // 16 s to acknowledge.
                bindSuccessInfo = readResponse(
                        2,
                        8000,
                        2);
                Log.e(TAG, "bindSuccessInfo:" + bindSuccessInfo);
                // A null result, which readResponse returns only once closed is set, fails here
                // with the message "unknown".
                if (!isBindSuccess(bindSuccessInfo)) {
                    closeChannels();
                    e.onError(new MessageException(bindSuccessInfo == null ? "unknown" : bindSuccessInfo));
                    return;
                }
            } catch (Exception e1) {
                closeChannels();
                e.onError(e1);
                return;
            }

        }
        DeviceBindResponse dbResponse;
        try {
            // Passes the uuid the device reported rather than mUUID, which may be only a prefix of
            // it.
            dbResponse = bindDevice(feedId, id, accessKey, factoryInfo.uuid);
        } catch (Exception e1) {
            closeChannels();
            e.onError(e1);
            return;
        }
        // Bundles every intermediate result; bindSuccessInfo is null when step 3 was skipped.
        e.onNext(new WifiDeviceUdpBindResponse(
                factoryInfoStr,
                factoryInfo,
                daResponse,
                bindSuccessInfo,
                dbResponse));
        closeChannels();
        e.onComplete();
    }


    /**
     * Can be called repeatedly: each resource is closed at most once and its field nulled, so
     * every exit path may call this even if openSockets failed partway. Close failures are only
     * logged.
     */
    private void closeChannels() {
        if (selector != null) {
            try {
                selector.close();
            } catch (IOException e) {
                Log.e(TAG, "", e);
            }
            selector = null;
        }
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                Log.e(TAG, "", e);
            }
            channel = null;
        }
    }

    @Override
    public String toString() {
        return "WifiDeviceBindObservable{" +
                "mHost='" + mHost + '\'' +
                ", mPort=" + mPort +
                ", mUUID='" + mUUID + '\'' +
                ", mToken='" + (mToken == null ? null : "***") + '\'' +
                ", mUserId=" + mUserId +
                ", mMac='" + mMac + '\'' +
                ", isBroadcast=" + broadcast +
                '}';
    }

    /**
     * 是否绑定成功
     */
    public static boolean isBindSuccess(String bind) {
        // Case-insensitive match on the device's reply: "Bind SUCCESS" and "Already Binded!" pass,
        // while null or an empty string fails.
        return !TextUtils.isEmpty(bind)
                && (bind.toLowerCase().contains("success")
                || bind.toLowerCase().contains("already binded!"));
    }


    private void openSockets() throws IOException {
        //创建数据报套接字
        Log.e(TAG, "openUdp:" + mHost);
        String host = mHost;
        // Broadcast mode binds the local socket to mPort, so the channel listens on the same port
        // it sends to; unicast mode leaves the local port to the system.
        if (shouldBroadcast() || TextUtils.isEmpty(host) || "0.0.0.0".equals(host)) {
            host = "255.255.255.255";
            channel = DatagramChannel.open();
            //配置套接字支持广播
            channel.socket().setBroadcast(true);
            channel.socket().bind(new InetSocketAddress(mPort));
            channel.configureBlocking(false);
            boradcastAddriss = new InetSocketAddress(host, mPort);
            broadcast = true;
        } else {
            //打开 Socket 通道
            channel = DatagramChannel.open();
            //配置套接字支持广播
            channel.socket().setBroadcast(true);
            channel.configureBlocking(false);
            boradcastAddriss = new InetSocketAddress(host, mPort);
            // Connecting is what allows write and read to be used, and it limits received
            // datagrams to that one peer.
            channel.connect(boradcastAddriss);
            broadcast = false;
        }
        // Opened last; the helpers register the channel with it, which needs the non-blocking mode
        // set above.
        selector = Selector.open();
    }

    private void sendUuidPacket() throws IOException {
        // The payload is the UUID, or UUID:MAC when a MAC was given.
        byte[] udpUUIDData = WifiPacket.buildUuidPacket(TextUtils.isEmpty(mMac) ? mUUID : mUUID + ":" + mMac);
        Log.e(TAG, "writeUdpUUIDData:" + HexUtils.toHexString(udpUUIDData));
        if (broadcast) {
            channel.send(ByteBuffer.wrap(udpUUIDData), boradcastAddriss);
        } else {
            // Registering again on the same selector only changes the interest set, and
            // readResponse switches it to OP_READ before selecting.
            channel.register(selector, SelectionKey.OP_WRITE);
            channel.write(ByteBuffer.wrap(udpUUIDData));
        }
    }

    private void sendFeedIdAccessKey(int feedId, String accessKey) throws IOException {
        byte[] udpFeedIdAccessKeyData = WifiPacket.buildFeedIdPacket(feedId, accessKey, mUserId);
        // 数据包含accessKey, 只记录长度
        Log.e(TAG, "udpFeedIdAccessKeyData:"
                + (udpFeedIdAccessKeyData == null ? 0 : udpFeedIdAccessKeyData.length));
        if (broadcast) {
            channel.send(ByteBuffer.wrap(udpFeedIdAccessKeyData),
                    boradcastAddriss);
        } else {
            channel.register(selector,
                    SelectionKey.OP_WRITE);
            channel.write(ByteBuffer.wrap(udpFeedIdAccessKeyData));
        }
    }

    /**
     * Sends the UUID packet and reads, repeating until a non-empty reply with command cmd arrives.
     * It stops with IOException once maxCount sends are used up, or returns null once closed is
     * set. A read timeout is logged and answered with a fresh send rather than a failure.
     */
    private String sendUuidAndReadFactoryInfo(int maxCount,
                                              int cmd,
                                              int timeout,
                                              int readCount) throws IOException {
        int count = 0;
        while (!closed) {
            ++count;
            Log.e(TAG, "writeUdpUUIDDataAndRead count:" + count);
            // count is checked after incrementing, so maxCount = 5 allows exactly 5 sends and the
            // sixth pass throws.
            if (count > maxCount) {
                throw new IOException("count > " + maxCount);
            }

            //发送uuid
            sendUuidPacket();
            //读取udp数据
            String factoryInfoStr = null;
            try {
                try {
                    factoryInfoStr = readResponse(
                            cmd,
                            timeout,
                            readCount);
                } catch (IOException e) {
                    Log.e(TAG, "", e);
                }
                if (TextUtils.isEmpty(factoryInfoStr)) {
                    continue;
                }
                Log.e(TAG, "factoryInfoStr:" + factoryInfoStr);
                return factoryInfoStr;
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
        return null;
    }

    /**
     * Waits for a device-to-app packet carrying command expectCmd, with each pass being one select
     * of up to timeout ms. readCount limits the passes, whether they time out or deliver
     * non-matching packets; past it, MessageException is thrown. Returns null only if closed is
     * set.
     */
    private String readResponse(int expectCmd,
                                int timeout,
                                int readCount) throws IOException, MessageException {
        Log.e(TAG, "read:in");
        //注册读事件 为了 SelectionKey.isReadable() 返回 true
        channel.register(selector,
                SelectionKey.OP_READ);
        Log.e(TAG, "read:register, close = " + closed);
        int count = 0;
        while (!closed) {
            ++count;
            if (count > readCount) {
                throw new MessageException("超时");
            }
            int n = selector.select(timeout);
            Log.e(TAG, "read select:" + n + ",count:" + count);
            if (n > 0) {
                //获取准备就绪的通道列表
                Iterator<SelectionKey> iterator = selector.selectedKeys().iterator();
                while (iterator.hasNext()) {
                    //拿到一个可读或可写就绪的通道注册选择器
                    SelectionKey key = iterator.next();
                    // The selected-key set is not cleared by the selector, so the key must be
                    // removed here for the next select to report it afresh.
                    iterator.remove();
                    Log.e(TAG, "isValid:" + key.isValid() +
                            ",isReadable:" + key.isReadable()
                            + ",isWritable:" + key.isWritable()
                            + ",isAcceptable:" + key.isAcceptable()
                            + ",isConnectable:" + key.isConnectable());
                    // 测试此键的通道是否已准备好读取
                    if (key.isValid() && key.isReadable()) {
                        //接收数据
                        try {
                            byte[] data = readPacket(key);
                            String info = parsePacketData(expectCmd,
                                            data);
                            if (null != info) {
                                return info;
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "read", e);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Accepts a packet of at least 8 bytes with the fixed head and tail and byte 3 equal to 1,
     * unlike the 129 written into outgoing packets. The length byte and checksum are not examined.
     */
    private boolean isValidPacket(@Nullable byte[] data) {
        if ((data == null) || (data.length < 8)) {
            return false;
        }
        if ((data[0] != WifiPacket.PACKET_HEAD[0]) || (data[1] != WifiPacket.PACKET_HEAD[1])) {
            return false;
        }
        if ((data[data.length - 2] != WifiPacket.PACKET_TAIL[0])
                || (data[data.length - 1] != WifiPacket.PACKET_TAIL[1])) {
            return false;
        }
        byte mCmd = data[3];
        boolean isDeviceToApp = (mCmd == (byte) 1);
        return isDeviceToApp;
    }

    private String parsePacketData(int scmd, byte[] data) {
        if (!isValidPacket(data)) {
            Log.e(TAG, "checkDeviceToAppData(data)");
            return null;
        }
        // Byte 4 is the command, which must match what was sent: 1 for the UUID exchange, 2 for
        // the feed id exchange.
        int dataScmd = data[4];
        if (dataScmd != scmd) {
            Log.e(TAG, "dataScmd != scmd");
            return null;
        }
        // The payload sits between the 5-byte header and the checksum byte plus 2-byte tail; for
        // an 18-byte packet that is bytes 5 to 14, i.e. 10 bytes.
        byte[] d = new byte[data.length - 8];
        System.arraycopy(data, 5, d, 0, d.length);
        String dataStr = new String(d);
        Log.e(TAG, "handleData:dataStr=" + dataStr);
        return dataStr;
    }


    /**
     * Copies the received datagram out of the shared buffer into a new array sized to what
     * arrived.
     */
    private byte[] readPacket(SelectionKey key) throws IOException {
        // 获取读事件的可用通道
        DatagramChannel channel = (DatagramChannel) key.channel();
        // 清空接收缓存区
        receiveBuffer.clear();
        if (broadcast) {
            channel.receive(receiveBuffer);
            {
                String str = HexUtils.toHexString(receiveBuffer.array());
                Log.e(TAG, "" + str);
            }
            receiveBuffer.flip();
            byte[] data = new byte[receiveBuffer.remaining()];
            receiveBuffer.get(data, 0, data.length);
            return data;
        }
        // On -1 the channel is closed and the key cancelled; the null result then fails
        // isValidPacket in parsePacketData.
        if (channel.read(receiveBuffer) == -1) {
            key.channel().close();
            key.cancel();
            return null;
        } else {
            receiveBuffer.flip();
            byte[] data = new byte[receiveBuffer.remaining()];
            receiveBuffer.get(data, 0, data.length);
            return data;
        }
    }

    /**
     * True if anything needed later is missing: a null response, a failure flag, an empty access
     * key or id, or a feed id of 0 or less.
     */
    private boolean isActivationFailed(DeviceActivatCommonResponse activat) {
        return activat == null
                || !activat.isSuccess()
                || TextUtils.isEmpty(activat.getAccessKey())
                || activat.getFeed_id() < 1
                || TextUtils.isEmpty(activat.getId());
    }

    /**
     * A single blocking HTTP call. A non-2xx status raises HttpException, a null or unsuccessful
     * body raises ApiException, and network failures raise IOException, the only exception
     * subscribe retries.
     */
    private DeviceActivatResponse activateDevice(
            String token,
            FactoryInfo factoryInfo) throws IOException, HttpException, ApiException {
        String brand = factoryInfo == null ? null : factoryInfo.brand;
        String model = factoryInfo == null ? null : factoryInfo.model;
        String device = factoryInfo == null ? null : factoryInfo.device;
        String uuid = factoryInfo == null ? null : factoryInfo.uuid;
        String mac = factoryInfo == null ? null : factoryInfo.mac;
        // The password is derived from the device-reported uuid, not from the expected mUUID.
        String secretpw = SecretUtils.createSecretPassword(uuid);
        Call<DeviceActivatResponse> call = apiService.activateDevice(uuid,
                token, brand, model, device, mac, secretpw);
        Response<DeviceActivatResponse> exe = call.execute();
        if (!exe.isSuccessful()) {
            throw new HttpException(exe);
        }
        DeviceActivatResponse response = exe.body();
        Log.e(TAG, "getDeviceActivat:" + response);
        if (response == null || !response.isSuccess()) {
            throw new ApiException(response);
        }
        return response;
    }

    /**
     * A blocking bind call; on any failure it throws ApiException carrying the response, which may
     * be null.
     */
    private DeviceBindResponse bindDevice(
            int feedid,
            String id,
            String accesskey,
            String uuid) throws IOException, HttpException, ApiException {

        Call<DeviceBindResponse> call = apiService.bindDevice(mToken,
                feedid, id, accesskey);
        Response<DeviceBindResponse> exe = call.execute();
        if (!exe.isSuccessful()) {
            throw new HttpException(exe);
        }
        DeviceBindResponse response = exe.body();
        Log.e(TAG, "getDeviceBind:" + response);
        if (response == null || !response.isSuccess()) {
            // Code 4000 triggers a lookup of the current admin so the error message can name the
            // phone the device is already bound to; if the lookup yields nothing usable, the
            // original message stays.
            if (response != null && "4000".equals(response.code)) {
                DeviceAdminResponse adminResponse = queryAdmin(mToken, id, uuid);
                if (adminResponse != null
                        && adminResponse.isSuccess()
                        && adminResponse.isBind()
                        && !TextUtils.isEmpty(adminResponse.adminphone)) {
                    response.msg = "设备已经与" + adminResponse.adminphone + "绑定";
                }
            }
            throw new ApiException(response);
        }
        return response;
    }

    /**
     * Best effort: any exception yields null, and a reply without a body does too, which
     * bindDevice treats as having no extra information.
     */
    private DeviceAdminResponse queryAdmin(String token, String deviceId, String uuid) {
        try {
            Response<DeviceAdminResponse> exe = apiService.adminDevice(token, deviceId, uuid).execute();
            DeviceAdminResponse deviceAdminResponse = exe.body();
            Log.e(TAG, "deviceAdmin:" + deviceAdminResponse);
            return deviceAdminResponse;
        } catch (Exception e1) {
            Log.e(TAG, "", e1);
        }
        return null;
    }

}
