/*
 * Holds the logged-in user's session. It reads and writes the user JSON, the login token and
 * several server-supplied config strings through AppPrefs, and parses the list-valued ones with
 * Gson on each read. saveUserInfo and logout both end in notifyUserInfoChanged, which reaches
 * listeners kept only through weak references in a static list. That list and the main-thread
 * handler are created in the private constructor, so getInstance must run before any listener call
 * or notification.
 */
package com.pridatra.catchtoy.user;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.AppSettings;
import com.pridatra.catchtoy.bean.CustomMenu;
import com.pridatra.catchtoy.bean.HomeRoomCategoryEntity;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.helper.AppPrefs;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserSessionManager {

    private static final String TAG = "UserSessionManager";

    /**
     * volatile, so an instance written inside getInstance is seen by other threads.
     */
    private volatile static UserSessionManager INSTANCE;

    private static Handler mainHandler;


    public static final int STATE_NONE = 0;
    public static final int STATE_PENDING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_DONE = 3;

    /**
     * Weak references let registered listeners be garbage-collected without unregistering. Cleared
     * entries are pruned during removeListener and notifyUserInfoChanged.
     */
    private static ArrayList<WeakReference<UserInfoListener>> listeners;

    private UserSessionManager() {
        listeners = new ArrayList<>();
        mainHandler = new Handler(AppContext.getInstance().getMainLooper());
    }

    public static UserSessionManager getInstance() {
        // Every call takes the class lock, so at most one instance is ever built.
        synchronized (UserSessionManager.class) {
            if (INSTANCE == null) {
                if (INSTANCE == null) {
                    INSTANCE = new UserSessionManager();
                }
            }
            return INSTANCE;
        }
    }

    public void addListener(UserInfoListener listener) {
        listeners.add(new WeakReference<>(listener));
    }

    public void removeListener(UserInfoListener listener) {
        // Removes only the first entry that points at the listener, dropping any cleared
        // references it passes on the way. A listener added twice needs two removals.
        Iterator<WeakReference<UserInfoListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<UserInfoListener> next = iterator.next();
            if (next.get() == null) {
                iterator.remove();
            }
            if (next.get() == listener) {
                iterator.remove();
                break;
            }
        }
    }

    public void saveUserInfo(String userInfo) {
        if (userInfo != null) {
            // The raw string is stored as is, and the parsed object goes to listeners. A null
            // string is ignored rather than treated as a logout.
            UserInfo info = UserInfo.fromJson(userInfo);
            AppPrefs.getInstance().setUserInfo(userInfo);
            notifyUserInfoChanged(info);
        }
    }


    public void setHomeCategories(String categories) {
        if (categories != null) {
            AppPrefs.getInstance().setHomeCategory(categories);
        }
    }

    /**
     * Parses the stored JSON on every call. An empty or missing value yields null, not an empty
     * list, so callers must check for null.
     */
    public List<HomeRoomCategoryEntity> getRoomCategories() {
        List<HomeRoomCategoryEntity> list = null;
        String homeCategory = AppPrefs.getInstance().getHomeCategory();
        Type listType = new TypeToken<List<HomeRoomCategoryEntity>>() {
        }.getType();
        if (!TextUtils.isEmpty(homeCategory)) {
            Gson gson = new Gson();
            list = gson.fromJson(homeCategory, listType);
        }
        return list;
    }

    public void setPayAddress(String payAddress) {
        if (payAddress != null) {
            AppPrefs.getInstance().setPayAddress(payAddress);
        }
    }

    public String getDefaultString() {
        return "";
    }

    // Falls back to the built-in address when none has been stored.
    public String getPayAddress() {
        String payAddress = AppPrefs.getInstance().getPayAddress();
        if (TextUtils.isEmpty(payAddress)) {
            payAddress = ApiClient.DEFAULT_PAY_ADDRESS;
        }
        return payAddress;
    }


    public void setShowPhotos(String showPhotos) {
        if (showPhotos != null) {
            AppPrefs.getInstance().setShowPhoto(showPhotos);
        }
    }

    /**
     * Follows the same rule: an empty stored value yields null.
     */
    public List<String> getShowPhotos() {
        List<String> list = null;
        String showPhoto = AppPrefs.getInstance().getShowPhoto();
        if (!TextUtils.isEmpty(showPhoto)) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<String>>() {
            }.getType();
            list = gson.fromJson(showPhoto, listType);

        }
        return list;
    }

    public void setAppText(String appText) {
        if (appText != null) {
            AppPrefs.getInstance().setAppText(appText);
        }
    }

    public String getAppText() {
        return AppPrefs.getInstance().getAppText();
    }

    public void setCustomMenus(String customMenus) {
        if (customMenus != null) {
            AppPrefs.getInstance().setCustomMenus(customMenus);
        }
    }

    public List<CustomMenu> getCustomMenus() {
        String customMenus = AppPrefs.getInstance().getCustomMenus();
        if (TextUtils.isEmpty(customMenus)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(customMenus, new TypeToken<List<CustomMenu>>() {
        }.getType());
    }


    public void logout() {
        AppPrefs.getInstance().clearUserInfo();
        // Listeners receive null to signal that no user is signed in.
        notifyUserInfoChanged(null);
    }

    public UserInfo getUserInfo() {
        return UserInfo.fromJson(AppPrefs.getInstance().getUserInfo());
    }

    public String getToken() {
        return AppPrefs.getInstance().getAppToken();
    }

    public void setLoginSession(String session) {
        AppPrefs.getInstance().setAppToken(session);
    }

    /**
     * Reads and parses the stored JSON each time. Returns "0" only when getUserInfo yields null,
     * and otherwise whatever total_coin holds.
     */
    public String getTotalCoin() {
        UserInfo userInfo = getUserInfo();
        if (userInfo == null) {
            return "0";
        }
        return userInfo.total_coin;
    }


    public String buildLoginUrl(int type) {
        // For example, type 2 gives BASE_URL + "appv1/web/login?token=<token>&type=2&sign=<sign>",
        // where the sign is derived from the same token.
        return AppSettings.BASE_URL + "appv1/web/login?" + "token=" + getToken() + "&type=" + type + "&sign=" + getSign();
    }

    public String getSign() {

        // Hashes the token joined with a fixed suffix, so the sign changes whenever
        // setLoginSession stores a new token.
        String tokenStr = getToken() + "YOUR_SIGN_SALT";

        return CommonUtils.hashString(tokenStr);
    }

    public boolean isLoggedIn() {
        // Being logged in means a token is stored; the stored user info is not checked.
        return AppPrefs.getInstance().hasAppToken();
    }

    public void refreshData() {
        if (!getInstance().isLoggedIn()) {
            return;
        }
        // Runs both requests one after the other on a new background thread, passing null as each
        // callback. The method returns at once, and does nothing when logged out.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient.getUserInfo(null);
                ApiClient.getStartupConfig(null);
            }
        }).start();

    }

    // Posts the change to every live listener on the main thread.
    public static void notifyUserInfoChanged(final UserInfo userInfo) {
        Iterator<WeakReference<UserInfoListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            final WeakReference<UserInfoListener> next = iterator.next();
            final UserInfoListener listener = next.get();
            if (listener == null) {
                iterator.remove();
                continue;
            }
            // Each listener is captured strongly in its posted Runnable, so it stays reachable
            // until the main thread runs it.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onUserInfoChanged(userInfo);
                    }
                }
            });

        }
    }

    public interface UserInfoListener {
        void onUserInfoChanged(UserInfo userInfo);
    }
}
