package com.pridatra.catchtoy.network.websocket;

import android.os.Handler;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class SendThread {

    private static final String TAG = "WebSocket";
    private static final int FRAME_QUEUE_SIZE = 5;
    private static final int CONNECT_TIMEOUT_MS = 5000;
    /**
     * Static, so all instances share it and each constructor replaces it with a new Handler on the
     * main looper; SendListener posts received text through it.
     */
    private static Handler mainHandler;
    private String host;
    private int port;
    private WebSocket webSocket;
    /**
     * When true, send drops every message with only a log line; the connection itself stays open.
     */
    private boolean ignored;
    private volatile boolean stopped = false;
    /**
     * Built without a Looper argument, so it binds to the thread that constructs this object,
     * which must have one; reconnectTask runs there.
     */
    private Handler handler = new Handler();
    private int reconnectCount = 0;
    private long reconnectDelay = 1 * 1000;
    private Callback listener;
    private SendListener sendListener;
    /**
     * Set to CONNECTING when an attempt starts and changed only by the listener callbacks;
     * reconnect reads it so a second attempt is not queued while one is pending.
     */
    private WsStatus status;
    private Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Each attempt builds a fresh socket and listener and overwrites webSocket and
                // sendListener; connectAsynchronously returns at once and the outcome arrives
                // through the new listener.
                webSocket = new WebSocketFactory().createSocket("ws://" + host + ":" + port, CONNECT_TIMEOUT_MS)
                        .setFrameQueueSize(FRAME_QUEUE_SIZE)
                        .setMissingCloseFrameAllowed(true)
                        .addListener(sendListener = new SendListener())
                        .connectAsynchronously();
            } catch (IOException e) {
                Logger.debug(TAG, e.getMessage());
            }
        }
    };

    public SendThread(Callback listener, String host, int port) {
        this.listener = listener;
        this.host = host;
        this.port = port;
        stopped = false;
        mainHandler = new Handler(AppContext.getInstance().getMainLooper());
        try {
            // Allows at most five queued outgoing frames and a five-second connect timeout, and a
            // server that closes without a close frame is not treated as an error.
            webSocket = new WebSocketFactory().createSocket("ws://" + host + ":" + port, CONNECT_TIMEOUT_MS)
                    .setFrameQueueSize(FRAME_QUEUE_SIZE)
                    .setMissingCloseFrameAllowed(true)
                    .addListener(sendListener = new SendListener())
                    .connectAsynchronously();
            setStatus(WsStatus.CONNECTING);
            Logger.debug(TAG, "第一次连接");
        } catch (IOException e) {
            Logger.debug(TAG, e.getMessage());
        }
    }

    /**
     * A message sent while the socket is closed or still connecting is dropped without notice and
     * is not queued for later.
     */
    public void send(String string) {
        if (ignored) {
            Logger.debug(TAG, "Ignored!!");
            return;
        }
        if (webSocket != null && webSocket.isOpen()) {
            webSocket.sendText(string);
            Logger.debug(TAG, "Sent------>" + string);
        }
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    public boolean isIgnored() {
        return ignored;
    }

    public void disconnect() {
        close();
    }

    /**
     * 连接状态值
     */
    public enum WsStatus {
        CONNECT_SUCCESS,//连接成功
        CONNECT_FAIL,//连接失败
        CONNECTING //正在连接
    }

    private void setStatus(WsStatus status) {
        this.status = status;
    }

    private WsStatus getStatus() {
        return status;
    }

    /**
     * Reports code 30 to the callback at once, on the caller's thread, while the library closes
     * the socket in the background.
     */
    public void close() {
        stopped = true;
        if (webSocket != null) webSocket.disconnect();
        listener.onResult(30, "");
    }

    public void reconnect() {
        // After more than three counted attempts the counter is zeroed and any pending attempt
        // cancelled; the checks below still run, so a new attempt may be queued with the count
        // starting again at 1.
        if (reconnectCount > 3) {//重连次数过多,重置重连
            stopped = true;
            resetReconnect();
        }
        if (!NetworkUtil.isNetworkAvailable()) {//没有网络,停止重连并通知
            reconnectCount = 0;
            stopped = true;
            listener.onResult(-2, "");
            resetReconnect();
            return;
        }
        // A socket whose handshake has not finished is not open yet, so the CONNECTING status is
        // what keeps a second attempt from queuing behind the first.
        if (webSocket == null || webSocket.isOpen() || getStatus() == WsStatus.CONNECTING) {//已连接或正在连接时不重连
            return;
        }
        reconnectCount++;
        setStatus(WsStatus.CONNECTING);
        long delay = reconnectDelay;
        Logger.debug(TAG, "准备开始第" + reconnectCount + "次重连," + "重连间隔" + delay + " -- urlws" + "://" + host + ":" + port);
        // The new socket is created one second later on the handler's thread, not on the caller's.
        handler.postDelayed(reconnectTask, delay);
    }

    /**
     * 重置重连
     */
    private void resetReconnect() {
        reconnectCount = 0;
        handler.removeCallbacks(reconnectTask);
    }

    class SendListener extends WebSocketAdapter {

        /**
         * 收到文本(text)消息时被调用。
         *
         * @param websocket 此事件相应的WebSocket。
         * @param message   文本消息
         */
        @Override
        public void onTextMessage(final WebSocket websocket, final String message) throws Exception {
            super.onTextMessage(websocket, message);
            Logger.debug(TAG, "Recv---->" + message);
            // The Runnable captures the final message so the callback for code 10 runs on the main
            // thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(10, message);// 回调message
                }
            });
        }

        /**
         * 在WebSocket握手成功完成时被调用,服务器已经接受了WebSocket的想法。
         *
         * @param websocket     连接的WebSocket实例被启动。
         * @param headers       表示服务器已发送的HTTP头的“键 - 值”pair的映射。
         */
        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
            super.onConnected(websocket, headers);
            Logger.debug(TAG, "连接成功");
            setStatus(WsStatus.CONNECT_SUCCESS);
            listener.onResult(0, "");
        }

        @Override
        public void onSendingHandshake(WebSocket websocket, String requestLine, List<String[]> headers) throws Exception {
            super.onSendingHandshake(websocket, requestLine, headers);
            StringBuilder stringBuilder = new StringBuilder();
            for (String[] header : headers) {
                for (String s : header) {
                    stringBuilder.append(s);
                }
            }
            Logger.debug(TAG, "requestLine:" + requestLine + "\n" + "headers:" + stringBuilder.toString());
        }

        @Override
        public void onTextFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            super.onTextFrame(websocket, frame);
            Logger.debug(TAG, "OnTextFrame");
        }

        /**
         * WebSocketException类链接错误。
         *
         * @param websocket   此事件相应的WebSocket。
         * @param cause       表示错误的原因。
         */
        @Override
        public void onConnectError(WebSocket websocket, WebSocketException cause) throws Exception {
            super.onConnectError(websocket, cause);
            Logger.debug(TAG, "连接错误");
            setStatus(WsStatus.CONNECT_FAIL);
            listener.onResult(-1, "");
        }

        /**
         * 当WebSocket连接被关闭时被调用。
         *
         * @param websocket          此事件相应的WebSocket。
         * @param serverCloseFrame   链接终端标识如果{@code closedByServer}是{@code true},否则 {@code null}。
         * @param clientCloseFrame   如果{@code closedByServer}是 {@code false},链接关闭标识，否则 {@code null}。
         * @param closedByServer     如果服务器关闭连接{@code true}，{@code false}如果客户端关闭连接。
         */
        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
            Logger.debug(TAG, "断开连接");
            // Every disconnect reports -1, whether close or the server started it; nothing here
            // calls reconnect, so the callback owner has to.
            setStatus(WsStatus.CONNECT_FAIL);
            listener.onResult(-1, "");
        }
    }

    public interface Callback {
        void onResult(int eventCode, String message);
    }
}
