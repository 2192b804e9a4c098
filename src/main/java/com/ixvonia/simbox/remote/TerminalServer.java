/*
 * Keeps one Netty TCP client connection to a remote server, with all setup, connecting and sending
 * serialised on a single background HandlerThread. Creating the singleton starts that thread and
 * queues MESSAGE_INIT to build the Bootstrap pipeline. connect stores the host and port and queues
 * MESSAGE_CONNECT, and sendMessage queues MESSAGE_SEND with the code and text in a Bundle. Because
 * the looper runs messages in order, the Bootstrap exists before any connect, and a blocking
 * connect holds back later sends. Disconnects and failed connects requeue MESSAGE_CONNECT after
 * Constants.DELAY_CONNECT, and received packets with code 0x10 become toasts.
 */
package com.ixvonia.simbox.remote;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.simbox.R;
import com.ixvonia.simbox.SimboxApp;
import com.ixvonia.simbox.constants.Constants;
import com.ixvonia.simbox.remote.common.PacketHandler;
import com.ixvonia.simbox.remote.common.PacketUtils;
import com.ixvonia.simbox.remote.common.ProtocolPacketDecoder;
import com.ixvonia.simbox.remote.common.ProtocolPacketEncoder;
import com.ixvonia.simbox.remote.protocol.ProtocolPacket;
import com.ixvonia.simbox.remote.server.AuthRequestData;
import com.ixvonia.simbox.remote.server.ITerminalClient;
import com.ixvonia.simbox.remote.webrtc.RtcListenerImpl;
import com.ixvonia.simbox.remote.webrtc.WebRtcClient;
import com.ixvonia.simbox.util.DeviceUtil;
import com.ixvonia.simbox.util.JSonUtil;
import com.ixvonia.simbox.util.ToastUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;

import java.net.InetSocketAddress;

import org.json.JSONObject;

public class TerminalServer implements ITerminalClient {
    private final String TAG = TerminalServer.class.getSimpleName();
    private static TerminalServer mInstance;
    private PacketHandler packetHandler;
    private Bootstrap bootstrap;
    private Channel channel;
    private String host;
    private int port;
    // work thread and handler
    private HandlerThread workThread = null;
    private Handler mWorkHandler = null;
    /**
     * Set after the first successful connect so that listen() registers its receive listener once,
     * and not again on every reconnect.
     */
    private boolean listening = false;
    //webrtc
    public static boolean openWebRTC = false;
    private final String ACTION_SEND_TYPE = "action_send_type";
    private final String ACTION_SEND_CMD = "action_send_cmd";
    private final String ACTION_SEND_MSG = "action_send_msg";
    private final int MESSAGE_INIT = 1;
    private final int MESSAGE_CONNECT = 2;
    private final int MESSAGE_SEND = 3;

    private TerminalServer() {
        init();
    }

    // 监听返回响应
    private void listen() {
        // Registers through the singleton's packetHandler. This runs on the work thread after the
        // first connect, when mInstance is already assigned.
        getInstance().addDataReceiveListener(new ITerminalClient.OnDataReceiveListener() {
            @Override
            public void onDataReceive(int serverPort, ProtocolPacket packet) {
                int index = packet.getIndex();
                int code = packet.getCode();
                String token = packet.getToken();
                String data = packet.getData();

                Timber.d("addDataReceiveListener process packet:"
                        + "index =  " + index + ", code = " + code +
                        ", token = " + token + " , data =" + data);

                // Only code 0x10 packets are handled, and their data must be JSON with integer
                // status and errorcode. For example, status 0 with errorcode 5 shows the failure
                // text followed by 5, while any other status shows the success text followed by
                // the status. A parse error is only printed.
                if (code == 0x10) {
                    try {
                        JSONObject object = new JSONObject(data);
                        int status = object.getInt("status");
                        int errorCode = object.getInt("errorcode");

                        if (status == 0) {
                            ToastUtils.makeToastOnUIShort(SimboxApp.getInstance().getResources().getString(R.string.message_vsim_config_failed) + errorCode);
                        } else {
                            ToastUtils.makeToastOnUIShort(SimboxApp.getInstance().getResources().getString(R.string.message_vsim_config_success) + status);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Creation is lazy and synchronized; the constructor starts the work thread, so the first
     * caller pays that cost.
     */
    public static synchronized TerminalServer getInstance() {
        if (mInstance == null) {
            mInstance = new TerminalServer();
        }

        return mInstance;
    }

    private WebRtcClient webRtcClient;

    private RtcListenerImpl rtcListener;

    public WebRtcClient getWebRtcClient() {
        // Created lazily with whatever rtcListener holds, which is null unless openWebRTC was true
        // when the singleton was built.
        if (webRtcClient == null) {
            webRtcClient = new WebRtcClient(rtcListener);
        }
        return webRtcClient;
    }

    private void init() {
        // work thread
        workThread = new HandlerThread(TerminalServer.class.getName());
        workThread.start();
        // Messages sent to mWorkHandler run on workThread, in the order they were queued, through
        // mWorkHandlerCallback.
        mWorkHandler = new Handler(workThread.getLooper(), mWorkHandlerCallback);
        // init packet handler
        packetHandler = new PacketHandler();
        // A dropped connection schedules a delayed reconnect to the last stored host and port.
        packetHandler.setConnectStatusListener(new OnConnectStatusListener() {
            @Override
            public void onDisconnected() {
                //重连
                sendReconnectMessage();
            }
        });

        if (openWebRTC) {
            rtcListener = new RtcListenerImpl();
        }

        // This is queued before any caller can reach connect, so MESSAGE_INIT runs before the
        // first MESSAGE_CONNECT.
        mWorkHandler.sendEmptyMessage(MESSAGE_INIT);
    }

    /**
     * 连接服务器
     */
    @Override
    public void connect(String host, int port) {
        // Plain fields read later on the work thread; a second connect before the first one is
        // handled overwrites them.
        this.host = host;
        this.port = port;
        mWorkHandler.sendEmptyMessage(MESSAGE_CONNECT);
    }

    /**
     * 设置收包回调
     */
    @Override
    public void addDataReceiveListener(OnDataReceiveListener listener) {
        // packetHandler is created in init, so listeners added after construction are kept.
        if (packetHandler != null) {
            packetHandler.addDataReceiveListener(listener);
        }
    }

    private void sendReconnectMessage() {
        mWorkHandler.sendEmptyMessageDelayed(MESSAGE_CONNECT, Constants.DELAY_CONNECT);
    }

    /**
     * 发送数据
     *
     * @param code operate code
     * @param msg  包内容
     * @param delay ms
     */
    @Override
    public void sendMessage(int code, String msg, long delay) {
        // Null or empty text is dropped without notice.
        if (TextUtils.isEmpty(msg)) return;

        Message message = new Message();
        Bundle bundle = new Bundle();
        message.what = MESSAGE_SEND;
        bundle.putString(ACTION_SEND_MSG, msg);
        bundle.putInt(ACTION_SEND_CMD, code);
        message.setData(bundle);
        // The delay is in milliseconds, and the send still waits behind any blocking connect
        // already queued on the work thread.
        mWorkHandler.sendMessageDelayed(message, delay);
    }

    private ProtocolPacket constructMessage(int code, String msg) {
        // Code 0x01 goes to the auth request builder. Any other code gets index 0, token "none"
        // and the text as its data.
        if (0x01 == code) {
            return constructAuthReqMessage(code, msg);
        } else {
            ProtocolPacket packet = new ProtocolPacket();
            packet.setIndex(0);
            packet.setToken("none");
            packet.setCode(code);
            packet.setData(msg);
            return packet;
        }
    }

    /**
     * 构造鉴权包
     */
    private ProtocolPacket constructAuthReqMessage(int code, String msg) {
        ProtocolPacket packet = new ProtocolPacket();
        packet.setIndex(0);
        packet.setToken("none");

        AuthRequestData authRequestData = new AuthRequestData();
        authRequestData.setDeviceImei("123456");
        authRequestData.setMac("12356");
        // The packet's final code and data come from PacketUtils.response, given the code and the
        // JSON form of authRequestData.
        packet = PacketUtils.response(packet, code, JSonUtil.toJsonString(authRequestData));

        return packet;
    }

    /**
     * 启动和关闭 speakerphone.
     *
     * @param speakerOn use {@code true} 启动 speakerphone; {@code false} 关闭 speakerphone
     */
    public void setSpeakerphoneOn(Context context, boolean speakerOn) {
        // Does nothing unless openWebRTC is true. Turning the speaker on also queues a code 0x01
        // send one second later.
        if(openWebRTC) {
            AudioManager audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
            if (!speakerOn) {
                audioManager.setSpeakerphoneOn(false);
            } else {
                getInstance().sendMessage(0x01, "test", 1000);

                audioManager.setSpeakerphoneOn(true);
            }
        }
    }

    private Handler.Callback mWorkHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_INIT:
                    NioEventLoopGroup nioEventLoopGroup = new NioEventLoopGroup();
                    bootstrap = new Bootstrap();
                    bootstrap.channel(NioSocketChannel.class);
                    bootstrap.group(nioEventLoopGroup);
                    bootstrap.handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) throws Exception {
                            ChannelPipeline pipeline = ch.pipeline();
                            // Inbound bytes are split on a 4-byte length prefix, which is then
                            // stripped: a frame of 4 prefix bytes plus 20 payload bytes yields the
                            // 20 bytes. These are decoded as UTF-8, then by ProtocolPacketDecoder,
                            // and finally reach packetHandler.
                            pipeline.addLast("frameDecoder", new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 4, 0, 4));
                            pipeline.addLast("decoder", new StringDecoder(CharsetUtil.UTF_8));

                            pipeline.addLast("packet_decoder", new ProtocolPacketDecoder());

                            // Netty runs outbound handlers from the tail back, so a written packet
                            // passes packet_encoder, then the UTF-8 encoder, and then gets a
                            // 4-byte length prefix, mirroring the inbound framing.
                            pipeline.addLast("frameEncoder", new LengthFieldPrepender(4));
                            pipeline.addLast("encoder", new StringEncoder(CharsetUtil.UTF_8));

                            pipeline.addLast("packet_encoder", new ProtocolPacketEncoder());
                            pipeline.addLast(packetHandler);
                        }
                    });
                    break;
                case MESSAGE_CONNECT:
                    Timber.d("MESSAGE_CONNECT host = " + host + ", port = " + port);
                    try {
                        // A missing host or a port of 0 throws into the catch below, which logs
                        // and schedules another attempt, so an invalid address keeps being
                        // retried.
                        if (TextUtils.isEmpty(host) || (port == 0)) {
                            throw new Exception("Netty host | port is invalid");
                        }

                        if ("0.0.0.0".equals(host)) {
                            host = DeviceUtil.getGateWay(SimboxApp.getInstance());
                            port = Constants.REMOTE_SEVER_PORT;
                        }

                        if (openWebRTC) {
                            getWebRtcClient();
                        }

                        // sync blocks the work thread until the connect finishes; a failure throws
                        // and schedules a reconnect.
                        channel = bootstrap.connect(new InetSocketAddress(host, port)).sync().channel();
                        if (!listening) {
                            listen();
                            listening = true;
                        }

                    } catch (Exception e) {
                        Timber.e("connect failed " + e.getMessage() + " reconnect delay: "
                                + Constants.DELAY_CONNECT + "连接服务失败");
                        e.printStackTrace();
                        sendReconnectMessage();
                    }
                    break;
                case MESSAGE_SEND:
                    String data = msg.getData().getString(ACTION_SEND_MSG);
                    int code = msg.getData().getInt(ACTION_SEND_CMD);
                    int type = msg.getData().getInt(ACTION_SEND_TYPE);

                    try {
                        // There is no retry here: a send made when no channel is open is logged
                        // and dropped.
                        if ((channel == null) || (!channel.isOpen())) {
                            throw new Exception("channel is null | closed");
                        } else {

                            if (0x01 == code) {
                                // sync waits for the write to complete, so a failed write reaches
                                // the catch and is logged.
                                channel.writeAndFlush(constructAuthReqMessage(code, data)).sync();
                            } else {
                                channel.writeAndFlush(constructMessage(code, data)).sync();
                            }
                            Timber.d("send succeed " + constructMessage(code, data));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "send failed " + e.getMessage());
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            // Returning true marks every message as handled, so the Handler's own handleMessage is
            // not called.
            return true;
        }
    };
}
