/*
 * Runs one process-wide WebSocket to the URL stored in AppPrefs and delivers its traffic to weakly
 * held EventListeners on the main looper. connect starts the socket in the background with a
 * 3-second ping, and ManagerSocketListener drives everything after that. A finished handshake
 * resends a pending room message, sends app.login and reports analytics. Connect errors and
 * unexpected disconnects call reconnect, which retries after one second until a handshake
 * succeeds. Each ping arms a 10-second pong check that closes and reconnects a silent socket.
 */
package com.pridatra.catchtoy.network.websocket;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketOpcode;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.bean.ControlPack;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.bean.WsPack;
import com.pridatra.catchtoy.helper.AppPrefs;
import com.pridatra.catchtoy.user.UserSessionManager;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WSManager {

    private static final int FRAME_QUEUE_SIZE = 5;
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int PONG_TIMEOUT_MS = 10 * 1000;
    /**
     * Numeric codes handed to EventListener.onEvent.
     */
    public static final int EVENT_CONNECT_FAIL = -1;
    public static final int EVENT_MESSAGE = 0;
    public static final int EVENT_CONNECTED = 2;
    /**
     * Analytics event names passed to reportEvent, separate from the numeric listener codes.
     */
    private static String EVENT_CONNECT_SUCCESS = "WbConnectSuc";
    private static String EVENT_CONNECT_FAIL_SERIOUS = "WbConnectFailSerious";
    private static String STAT_CONNECT_FAIL = "WbConnectFail";
    private static Handler mainHandler;
    /**
     * Weak references let a registered screen be collected without unregistering; cleared entries
     * are pruned during dispatch and removal.
     */
    private static ArrayList<WeakReference<EventListener>> listeners;
    private static WSManager instance;
    /**
     * Comma-joined record of every go token sent in this process; entries are never removed.
     */
    private static String sentGoTokens = "start";
    /**
     * Set by send and sendDirect whether or not the text was written; onConnected resends it when
     * it is a room message.
     */
    public static String lastMessage;
    /**
     * Starts at 0, so a pong check that runs before any pong has arrived always finds the timeout
     * exceeded.
     */
    private static long lastPongTime;
    private final String logTag = getClass().getSimpleName();
    private WebSocket socket;
    /**
     * Set by close and cleared by reconnect; onDisconnected reconnects only while it is false.
     */
    private boolean stopped = false;
    private String url = "";
    private ManagerSocketListener socketListener;
    private Handler handler = new Handler();
    private int reconnectCount = 0;
    private long reconnectDelay = 1 * 1000;
    private long maxReconnectDelay = 60 * 1000;
    private WsStatus status;
    /**
     * Posted 10 s after every ping. Example: a ping leaves at t=0 and the last pong came at
     * t=-2000; at t=10000 the gap is 12000 > 10000, so the socket is closed and reconnect runs.
     * close sets stopped and reconnect clears it again, so the resulting onDisconnected is still
     * followed up.
     */
    private Runnable pongTimeoutCheck = new Runnable() {
        @Override
        public void run() {
            if ((System.currentTimeMillis() - lastPongTime) > PONG_TIMEOUT_MS) {
                Logger.debug(logTag, "服务端超过10000S未回复Pong,触发重连");
                close();
                reconnect();
            }
        }
    };
    /**
     * Each flag lets its analytics report fire at most once for the lifetime of the singleton.
     */
    private boolean connectSuccessReported;
    private boolean connectFailReported;
    private boolean seriousFailReported;
    private Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            try {
                // An empty url skips the attempt; connect or setUrl supply it.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Logger.debug(logTag, "重连地址" + url);
                socket = new WebSocketFactory().createSocket(url, CONNECT_TIMEOUT_MS)
                        .setFrameQueueSize(FRAME_QUEUE_SIZE)
                        .setMissingCloseFrameAllowed(true)
                        .addListener(socketListener = new ManagerSocketListener())
                        .connectAsynchronously();
                // One ping every 3 s; onFrameSent arms a pong check for each.
                socket.setPingInterval(3000L);
            } catch (IOException e) {
                Logger.debug(logTag, e.getMessage());
            }
        }
    };

    private WSManager() {
    }

    /**
     * listeners and mainHandler are created only on the first call, so getInstance must run before
     * the static dispatchEvent is used.
     */
    public static WSManager getInstance() {
        if (instance == null) {
            synchronized (WSManager.class) {
                if (instance == null) {
                    instance = new WSManager();
                    listeners = new ArrayList<>();
                    mainHandler = new Handler(AppContext.getInstance().getMainLooper());
                }
            }
        }
        return instance;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Adding the same listener twice makes two entries, so it hears every event twice;
     * removeListener drops only one of them.
     */
    public void addListener(EventListener listener) {
        synchronized (listeners) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Besides the first entry for listener, it removes cleared entries it passes; a null entry
     * ends the scan early.
     */
    public void removeListener(EventListener listener) {
        synchronized (listeners) {
            Iterator<WeakReference<EventListener>> it = listeners.iterator();
            while (it.hasNext()) {
                WeakReference<EventListener> ref = it.next();
                if (ref == null) {
                    break;
                } else if (ref.get() == null) {
                    it.remove();
                }
                if (ref.get() == listener) {
                    it.remove();
                    break;
                }
            }
        }
    }

    public static void dispatchEvent(final int event, final String message) {
        Logger.debug("WSManager", message);
        // Messages arrive on the socket thread while screens add and remove themselves on the
        // main thread, so the list is only touched under its lock.
        synchronized (listeners) {
            Iterator<WeakReference<EventListener>> it = listeners.iterator();
            while (it.hasNext()) {
                WeakReference<EventListener> ref = it.next();
                if (ref == null) {
                    break;
                }
                final EventListener listener = ref.get();
                if (listener == null) {
                    it.remove();
                } else {
                    // onEvent runs later on the main thread, after this method returns; the
                    // Runnable holds the listener strongly until then.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onEvent(event, message);
                        }
                    });
                }
            }
        }
    }

    public boolean isConnected() {
        return socket != null && socket.isOpen();
    }

    /**
     * lastMessage is recorded before the open check, so text sent while disconnected is still
     * remembered for onConnected.
     */
    public void send(String string) {
        lastMessage = string;
        if (socket != null && socket.isOpen()) {
            // Reached only while open, so a go command sent while disconnected is not recorded as
            // sent.
            if (isDuplicateGo(string)) {
                Logger.debug("Bug", "Ignored go---->" + string);
                return;
            }
            socket.sendText(string);
            lastMessage = string;
            Logger.debug(logTag, "Sent---->" + string);
        } else {
            Logger.debug(logTag, "SentError---->" + string);
            // A closed socket starts a reconnect and reports websocketError with network type and
            // uid; the message itself is not queued.
            reconnect();
            HashMap<String, String> map = new HashMap<>();
            map.put("network", NetworkUtil.getNetworkType());
            map.put("uid", currentUid());
            MobclickAgent.onEvent(AppContext.getInstance(), "websocketError", map);
        }
    }

    /**
     * Like send but with no duplicate-go check and no reconnect on a closed socket.
     */
    public void sendDirect(String string) {
        lastMessage = string;
        if (socket != null && socket.isOpen()) {
            socket.sendText(string);
            lastMessage = string;
            Logger.debug(logTag, "Sent---->" + string);
        } else {
            Logger.debug(logTag, "SentError---->" + string);
            HashMap<String, String> map = new HashMap<>();
            map.put("network", NetworkUtil.getNetworkType());
            map.put("uid", currentUid());
            MobclickAgent.onEvent(AppContext.getInstance(), "websocketError", map);
        }
    }

    /**
     * 记录已发送的go指令token,重复的控制指令返回true
     */
    private boolean isDuplicateGo(String string) {
        // Matches the exact JSON text with no spaces. A go or go2 command is parsed as a
        // ControlPack; an unseen data token is appended with a trailing comma, a seen one marks
        // the command a duplicate.
        if (string.contains("{\"control\":\"go\"") || string.contains("{\"control\":\"go2\"")) {
            if (sentGoTokens.contains(new Gson().fromJson(string, ControlPack.class).getData().getToken())) {
                Logger.debug("Bug", "This go had sent----->" + string);
                return true;
            }
            sentGoTokens = sentGoTokens + new Gson().fromJson(string, ControlPack.class).getData().getToken() + ",";
            Logger.debug("Bug", sentGoTokens);
        } else if (string.contains("control")) {
            // Any other control message is refused once a go with the same token was recorded.
            // Example: after a go with token abc, sentGoTokens ends in "abc,", so a later go or
            // control with token abc is dropped.
            if (sentGoTokens.contains(new Gson().fromJson(string, ControlPack.class).getData().getToken())) {
                Logger.debug("Bug", "Game go sent----->" + string);
                return true;
            }
        }
        return false;
    }


    /**
     * Rereads the URL from AppPrefs on each call, replacing any setUrl value; an empty URL returns
     * without touching socket or status.
     */
    public void connect() {
        try {
            url = AppPrefs.getInstance().getWsUrl();
            if (TextUtils.isEmpty(url)) return;
            socket = new WebSocketFactory().createSocket(url, CONNECT_TIMEOUT_MS)
                    .setFrameQueueSize(FRAME_QUEUE_SIZE)
                    .setMissingCloseFrameAllowed(true)
                    .addListener(socketListener = new ManagerSocketListener())
                    .connectAsynchronously();
            setStatus(WsStatus.CONNECTING);
            socket.setPingInterval(3000L);
            Logger.info(logTag, "第一次连接");
        } catch (IOException e) {
            Logger.debug(logTag, e.getMessage());
        }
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
     * Pending reconnect attempts and pong checks stay queued, and reconnect clears stopped again.
     */
    public void close() {
        stopped = true;
        if (socket != null) socket.disconnect();
    }


    public void reconnect() {
        stopped = false;
        // With no socket yet, connect runs at once with no delay and no count.
        if (socket == null) {
            connect();
            return;
        }
        if (socket == null || socket.isOpen() || getStatus() == WsStatus.CONNECTING) {//已连接或正在连接时不重连
            return;
        }
        // The count grows with each queued attempt and is zeroed only by a completed handshake;
        // the delay stays one second every time.
        reconnectCount++;
        setStatus(WsStatus.CONNECTING);
        long delay = reconnectDelay;
        Logger.info(logTag, "准备开始第" + reconnectCount + "次重连," + "重连间隔" + delay + " -- url" + url);
        // Example: a connect error at t=0 queues attempt 1 for t=1000; if that fails too,
        // onConnectError queues attempt 2 about a second after that failure, and so on.
        handler.postDelayed(reconnectTask, delay);
    }

    /**
     * 重置重连
     */
    private void resetReconnect() {
        reconnectCount = 0;
        handler.removeCallbacks(reconnectTask);
    }

    /**
     * The signed-in user's id for the socket reports; empty with no user session loaded.
     */
    private static String currentUid() {
        UserInfo user = UserSessionManager.getInstance().getUserInfo();
        return user == null ? "" : user.id;
    }

    /**
     * 连接统计上报
     */
    private void reportEvent(String event, String reconnectTimes, String msg) {
        HashMap<String, String> map = new HashMap();
        map.put("uid", currentUid());
        map.put("country", NetworkUtil.getCountry());
        map.put("network", NetworkUtil.getNetworkType());
        map.put("ws", url);
        map.put("msg", msg);
        // Left out of the map when empty, as the failure reports pass it.
        if (!TextUtils.isEmpty(reconnectTimes)) {
            map.put("reconnectTimes", reconnectTimes);
        }
        MobclickAgent.onEvent(AppContext.getInstance(), event, map);
    }

    /**
     * Goes through send, so a closed socket starts a reconnect; without a loaded user it only asks
     * UserSessionManager to refresh and sends nothing.
     */
    public void sendLogin() {
        if (UserSessionManager.getInstance().getUserInfo() != null) {
            WsPack wsPack = new WsPack();
            wsPack.setCmd("app.login");
            wsPack.getData().addProperty("nickname"
                    , UserSessionManager.getInstance().getUserInfo().nickname);
            wsPack.getData().addProperty("avatar"
                    , UserSessionManager.getInstance().getUserInfo().avatar);
            wsPack.getData().addProperty("country", NetworkUtil.getCountry());
            wsPack.getData().addProperty("language", NetworkUtil.getLanguage());
            wsPack.getData().addProperty("platform", "android");
            getInstance().send(new Gson().toJson(wsPack));
        } else {
            UserSessionManager.getInstance().refreshData();
        }
    }

    public interface EventListener {

        public void onEvent(int event, String message);
    }

    /**
     * Each connect or reconnect attempt installs a new instance; all share the manager's fields.
     */
    class ManagerSocketListener extends WebSocketAdapter {

        /**
         * 收到文本(text)消息时被调用。
         *
         * @param websocket 此事件相应的WebSocket。
         * @param string    文本消息
         */
        @Override
        public void onTextMessage(WebSocket websocket, String string) throws Exception {
            super.onTextMessage(websocket, string);
            try {
                // Text that is not a JSON object or lacks a cmd field throws here and is dropped
                // by the empty catch; only a non-empty cmd reaches listeners as EVENT_MESSAGE.
                String cmd=new JsonParser().parse(string).getAsJsonObject().get("cmd").getAsString();
                if (!TextUtils.isEmpty(cmd)) {
                    dispatchEvent(EVENT_MESSAGE, string);
                }
            } catch (Exception ignored) {

            }
        }

        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> map) throws Exception {
            super.onConnected(websocket, map);
            Logger.info(logTag, "连接成功");
            setStatus(WsStatus.CONNECT_SUCCESS);
            // Only a room message is replayed after a reconnect, through send, so the room is
            // rejoined; other pending messages such as controls are not.
            if (!TextUtils.isEmpty(lastMessage) && lastMessage.contains("\"action\":\"appClientRoom\"")) {
                send(lastMessage);
            } else {
                Logger.debug(logTag, "回到前台后不重发控制数据:" + (TextUtils.isEmpty(lastMessage)
                        ? "null" : lastMessage));
            }
            // Once per process; the counter is bucketed before resetReconnect zeroes it: 0 retries
            // gives "0", 4 gives "<10", 12 gives ">=10".
            if (!connectSuccessReported) {
                String reconnectTimes;
                if (reconnectCount == 0) {
                    reconnectTimes = "0";
                } else if (reconnectCount < 10) {
                    reconnectTimes = "<10";
                } else {
                    reconnectTimes = ">=10";
                }
                reportEvent(EVENT_CONNECT_SUCCESS, reconnectTimes, "");
                connectSuccessReported = true;
            }
            sendLogin();
            // Drops any queued attempt so a late retry does not replace the live socket.
            resetReconnect();
            // Listeners hear EVENT_CONNECTED only after login was handed to send.
            dispatchEvent(EVENT_CONNECTED, "");
        }

        @Override
        public void onConnectError(WebSocket websocket, WebSocketException cause) throws Exception {
            super.onConnectError(websocket, cause);
            Logger.info(logTag, "连接错误" + cause.getError() + "_" + cause.getMessage());
            setStatus(WsStatus.CONNECT_FAIL);
            if (!connectFailReported) {
                reportEvent(STAT_CONNECT_FAIL, "", cause.getError() + "_" + cause.getMessage());
                connectFailReported = true;
            }
            // Fires once the counter passes 10, so on a failure of the eleventh or a later retry.
            if (!seriousFailReported && reconnectCount > 10) {
                reportEvent(EVENT_CONNECT_FAIL_SERIOUS, "", cause.getError() + "_" + cause.getMessage());
                seriousFailReported = true;
            }
            // status is now CONNECT_FAIL, so this queues the next attempt; failures keep retrying
            // every second with no upper limit.
            reconnect();
        }

        @Override
        public void onPingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            Logger.debug(logTag, "onPingFrame");
            super.onPingFrame(websocket, frame);
        }

        @Override
        public void onFrameSent(WebSocket websocket, WebSocketFrame frame) throws Exception {
            super.onFrameSent(websocket, frame);
            if (frame.getOpcode() == WebSocketOpcode.PING) {//ping帧发出后检查pong超时
                // Pings leave every 3 s, so several checks are pending at once; none is cancelled
                // and each compares against the latest pong.
                handler.postDelayed(pongTimeoutCheck, PONG_TIMEOUT_MS);
            }
        }

        @Override
        public void onPongFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            super.onPongFrame(websocket, frame);
            // Any pong counts, even one answering an older ping.
            lastPongTime = System.currentTimeMillis();
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
            Logger.info(logTag, "断开连接");
            setStatus(WsStatus.CONNECT_FAIL);
            // A disconnect after close is not followed up; any other drop, including one the
            // server started, queues a reconnect.
            if (!stopped) {
                reconnect();
            }
        }
    }
}
