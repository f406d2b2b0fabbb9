/*
 * Every public method turns its arguments into name/value pairs and hands them to post, which adds
 * the token, sends the form and wraps the reply in a Reply. Reply parses the envelope and, when
 * code is 0, calls keep before the callback runs, so callbacks can already read the stored values.
 * One OkHttpClient serves all calls, and a Handler on the main looper carries asynchronous replies
 * back to that thread. keep writes to AppPrefs, UserSessionManager and PreferenceHelper by request
 * path.
 */
package com.pridatra.catchtoy.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.AppSettings;
import com.pridatra.catchtoy.bean.PostToyInfo;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.helper.AppPrefs;
import com.pridatra.catchtoy.helper.PreferenceHelper;
import com.pridatra.catchtoy.user.UserSessionManager;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The game server's HTTP API. Each call is a form POST to AppSettings.BASE_URL + its path, with the
 * session token as "t". The reply is {code, info, data}: code 0 gives onSuccess(code, info, data as
 * JSON text, a plain string as is); another code, or a network error (code -1), gives onFailure.
 * Called on the main thread a request runs in the background and its callback is posted to the main
 * thread; called on another thread it runs there, and its callback has run when the call returns.
 * Replies that callers read back later are stored here (session, theme, hosts, categories,
 * activities, config values). A null callback only stores.
 */
public class ApiClient {

    /**
     * The multipart upload (nickname and avatar, player-show photos). Settable, like BASE_URL.
     */
    public static String UPLOAD_URL = AppSettings.BASE_URL + "upload";

    /**
     * The recharge page, used until the config names one. Settable, like BASE_URL.
     */
    public static String DEFAULT_PAY_ADDRESS = AppSettings.BASE_URL + "appv1/web/recharge";

    /**
     * One client for every call, so connections and worker threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Created by the first main-thread call; only the asynchronous path posts to it.
     */
    private static Handler mainHandler;

    /** The user; stored as the session's user. */
    public static void getUserInfo(ResponseCallback callback) {
        post("user/info", callback);
    }

    /** Signs in with a WeChat auth code; data {token, wsToken, user}, all stored. */
    public static void loginWithWechat(String code, ResponseCallback callback) {
        post("user/login/wechat", callback, "code", code);
    }

    /**
     * Signs in with a QQ profile (with openid, qq_access_token, qq_access_token_expires_in), each
     * field sent as is; stored as the WeChat sign-in.
     */
    public static void loginWithQQ(JSONObject profile, ResponseCallback callback) {
        // Flattens the profile into the alternating name/value array post expects, e.g.
        // {openid:"a"} becomes ["openid", "a"]; keys come in the JSON object's own order.
        List<String> params = new ArrayList<>();
        for (Iterator<String> keys = profile.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.add(key);
            params.add(profile.optString(key));
        }
        post("user/login/qq", callback, params.toArray(new String[0]));
    }

    /** The start config: theme, pay address, show photos, app text, custom menus, charge amounts; all stored. */
    public static void getStartupConfig(ResponseCallback callback) {
        post("app/config", callback);
    }

    /**
     * Unlike app/config, this reply is not stored; only the callback sees it.
     */
    public static void getSettings(ResponseCallback callback) {
        post("app/settings", callback);
    }

    /** data {api, ws, wsToken}; the websocket URL and token are stored. */
    public static void getAllHosts(ResponseCallback callback) {
        post("app/hosts", callback);
    }

    /** data {versionCode, versionName, force, url}. */
    public static void checkVersion(ResponseCallback callback) {
        post("app/version", callback);
    }

    /** The home categories, stored before the callback runs. */
    public static void requestCategories(ResponseCallback callback) {
        post("home/categories", callback);
    }

    /** The banner activities, cached for when a later request fails. */
    public static void requestActivities(ResponseCallback callback) {
        post("home/activities", callback);
    }

    /**
     * Not stored, so the callback is the only place the reply goes.
     */
    public static void requestPopupActivity(ResponseCallback callback) {
        post("home/popup", callback);
    }

    /** data {roomId}: a free room. */
    public static void requestRoomId(ResponseCallback callback) {
        post("home/room", callback);
    }

    public static void getToyList(ResponseCallback callback, int type) {
        post("toys", callback, "type", String.valueOf(type));
    }

    public static void getRoomList(String toyId, ResponseCallback callback) {
        post("rooms", callback, "toy", toyId);
    }

    public static void getRoomInfo(String roomId, ResponseCallback callback) {
        post("room", callback, "room", roomId);
    }

    /** data: JSON array of WinnerRecord, the room's wins. */
    public static void getWinnerRecords(String roomId, ResponseCallback callback) {
        // Since data is an array, it reaches the callback as JSON text.
        post("room/winners", callback, "room", roomId);
    }

    /** Confirms the game the websocket started (game.gameStart's tradeNo). */
    public static void reportGameStart(String code, String room, String tradeNo, int type, ResponseCallback callback) {
        post("game/start", callback, "code", code, "room", room, "tradeNo", tradeNo, "type", String.valueOf(type));
    }

    /** data: the room's go count, a bare number. */
    public static void getGoCount(String roomId, int type, ResponseCallback callback) {
        // Being a JSON primitive, the number reaches onSuccess as its decimal text, e.g. 3 arrives
        // as "3".
        post("game/go", callback, "room", roomId, "type", String.valueOf(type));
    }

    public static void getNotifications(ResponseCallback callback) {
        post("notices", callback);
    }

    /**
     * A null goodsId leaves out the goods field, so only t and page are sent.
     */
    public static void getPlayerShowList(ResponseCallback callback, int page, String goodsId) {
        post("shows", callback, "page", String.valueOf(page), "goods", goodsId);
    }

    public static void praisePlayerShow(String id, ResponseCallback callback) {
        post("show/praise", callback, "id", id);
    }

    /** files: JSON array of UploadFileJsonInfo; data {id, media} with an upload auth per file. */
    public static void publishPlayerShow(String content, String files, ResponseCallback callback) {
        post("show/publish", callback, "content", content, "files", files);
    }

    public static void submitMediaSort(String showId, String sorts, ResponseCallback callback) {
        post("show/sort", callback, "show", showId, "sorts", sorts);
    }

    public static void getMyToys(int page, int size, ResponseCallback callback) {
        post("mytoys", callback, "page", String.valueOf(page), "size", String.valueOf(size));
    }

    public static void getMyToyDetail(String toyId, ResponseCallback callback) {
        post("mytoys/detail", callback, "id", toyId);
    }

    public static void getPostToyInfo(ResponseCallback callback) {
        post("mail/info", callback);
    }

    /** Ids are comma-separated; specs are "toyId;specId" pairs; the address goes as its JSON. */
    public static void applyPostToys(String ids, int type, PostToyInfo.ExpressArrBean address, String sfIds,
                                     String specs, String couponId, ResponseCallback callback) {
        // address must not be null, because toJson is called on it; a null sfIds, specs or
        // couponId is left out of the form.
        post("mail/apply", callback, "ids", ids, "type", String.valueOf(type), "address", address.toJson(),
                "sfIds", sfIds, "specs", specs, "coupon", couponId);
    }

    public static void getCoinRecords(int page, int size, ResponseCallback callback) {
        post("records/coins", callback, "page", String.valueOf(page), "size", String.valueOf(size));
    }

    public static void getGameHistory(int page, int size, ResponseCallback callback) {
        post("records/games", callback, "page", String.valueOf(page), "size", String.valueOf(size));
    }

    public static void getBillRecords(int page, int size, ResponseCallback callback) {
        post("records/bills", callback, "page", String.valueOf(page), "size", String.valueOf(size));
    }

    /** type 1 Alipay (data: the order string), 2 WeChat (data: WeChatPayInfo); amount in yuan. */
    public static void charge(int type, String amount, ResponseCallback callback) {
        post("pay/charge", callback, "type", String.valueOf(type), "amount", amount);
    }

    public static void bindInviteCode(String code, ResponseCallback callback) {
        post("invite/bind", callback, "code", code);
    }

    /** data: the poster image's URL. */
    public static void getPoster(ResponseCallback callback) {
        post("invite/poster", callback);
    }

    /**
     * params alternate name and value, so their count must be even; an odd count runs params[i +
     * 1] past the end and throws ArrayIndexOutOfBoundsException.
     */
    private static void post(final String path, final ResponseCallback callback, String... params) {
        FormBody.Builder form = new FormBody.Builder();
        String token = AppPrefs.getInstance().getAppToken();
        // An empty token sends no t field at all.
        if (!token.isEmpty()) {
            form.add("t", token);
        }
        // Pairs with a null value are skipped, e.g. ("page", "1", "goods", null) adds only page=1.
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                form.add(params[i], params[i + 1]);
            }
        }
        Call call = client.newCall(new Request.Builder().url(AppSettings.BASE_URL + path).post(form.build()).build());
        // Off the main thread the call blocks here, and the reply is parsed, stored and passed to
        // its callback on this same thread before post returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Reply reply;
            // try-with-resources closes the response once the body has been read into a String.
            try (Response response = call.execute()) {
                reply = new Reply(path, response.body().string(), callback);
            } catch (IOException e) {
                // String.valueOf turns a null exception message into the text "null", so onFailure
                // never gets a null info.
                reply = new Reply(-1, String.valueOf(e.getMessage()), callback);
            }
            reply.run();
            return;
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // OkHttp runs these callbacks on its own threads, so the Reply is built there, keep's
        // storage included; only run, which calls the callback, is posted to the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(new Reply(-1, String.valueOf(e.getMessage()), callback));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status ends up here, and its body is parsed as the envelope; a body
                // that is not one becomes code -1.
                mainHandler.post(new Reply(path, response.body().string(), callback));
            }
        });
    }

    /**
     * One reply read from its envelope (and stored, on success); running it calls the callback.
     */
    private static class Reply implements Runnable {
        /**
         * 0 on success, -1 on a network, parse or storage failure, otherwise the server's own
         * code.
         */
        int code;
        String info;
        /**
         * Stays "" when the reply has no data or its data is JSON null.
         */
        String data = "";
        final ResponseCallback callback;

        /**
         * Used for transport failures, where nothing is parsed or stored.
         */
        Reply(int code, String info, ResponseCallback callback) {
            this.code = code;
            this.info = info;
            this.callback = callback;
        }

        /**
         * Any RuntimeException from parsing or from keep, such as a body that is not an object, a
         * missing code or a missing stored field, turns the reply into code -1 with info "Bad
         * reply: " plus the message.
         */
        Reply(String path, String body, ResponseCallback callback) {
            this.callback = callback;
            try {
                JsonObject root = new JsonParser().parse(body).getAsJsonObject();
                code = root.get("code").getAsInt();
                info = root.has("info") ? root.get("info").getAsString() : "";
                JsonElement value = root.get("data");
                if (value != null && !value.isJsonNull()) {
                    // Primitives pass as plain text, e.g. "data":5 gives "5" and "data":"abc"
                    // gives abc without quotes; objects and arrays pass as JSON text.
                    data = value.isJsonPrimitive() ? value.getAsString() : value.toString();
                }
                // Only successful replies are stored, and this happens before run, so the callback
                // can read back what keep wrote.
                if (code == 0) {
                    keep(path, value);
                }
            } catch (RuntimeException e) {
                code = -1;
                info = "Bad reply: " + e.getMessage();
            }
        }

        @Override
        public void run() {
            // With no callback, the reply has only served keep.
            if (callback == null) {
                return;
            }
            // onSuccess only ever receives code 0; every other code goes to onFailure.
            if (code == 0) {
                callback.onSuccess(code, info, data);
            } else {
                callback.onFailure(code, info);
            }
        }
    }

    /**
     * Stores what callers read back from AppPrefs and UserSessionManager instead of the reply.
     */
    private static void keep(String path, JsonElement data) {
        UserSessionManager session = UserSessionManager.getInstance();
        AppPrefs prefs = AppPrefs.getInstance();
        // Paths not listed here store nothing.
        switch (path) {
            case "user/login/wechat":
            case "user/login/qq":
                // Both logins share one reply shape; the fields are set in order, so if wsToken or
                // user is missing, the session token is already stored when the exception turns
                // the reply into a failure.
                JsonObject login = data.getAsJsonObject();
                session.setLoginSession(login.get("token").getAsString());
                prefs.setWsToken(login.get("wsToken").getAsString());
                session.saveUserInfo(login.get("user").toString());
                break;
            case "user/info":
                session.saveUserInfo(data.toString());
                break;
            case "app/config":
                // payAddress and appText are stored as plain strings and the other four as JSON
                // text; a missing field throws after the fields before it have been stored.
                JsonObject config = data.getAsJsonObject();
                prefs.setAppTheme(config.get("theme").toString());
                session.setPayAddress(config.get("payAddress").getAsString());
                session.setShowPhotos(config.get("showPhoto").toString());
                session.setAppText(config.get("appText").getAsString());
                session.setCustomMenus(config.get("customMenus").toString());
                prefs.setChargeInfo(config.get("chargeInfo").toString());
                break;
            case "app/hosts":
                // The api host in the same reply is not stored.
                prefs.setWsUrl(data.getAsJsonObject().get("ws").getAsString());
                prefs.setWsToken(data.getAsJsonObject().get("wsToken").getAsString());
                break;
            case "home/categories":
                session.setHomeCategories(data.toString());
                break;
            case "home/activities":
                PreferenceHelper.getInstance().setCachedActivities(data.toString());
                break;
        }
    }
}
