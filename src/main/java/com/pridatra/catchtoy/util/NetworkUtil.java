/*
 * Reads the active network from the system connectivity service to tell whether the device is
 * connected and by what type. It also gives the default locale's country and language and computes
 * the MD5 sign of a parameter map. Each network query asks for the active network again, so
 * nothing is cached between calls.
 */
package com.pridatra.catchtoy.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridatra.catchtoy.AppContext;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Network state of the device, and the sign of websocket packs.
 */
public class NetworkUtil {

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when the device has no active network, and every caller below checks for
        // that before using it.
        return cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * "WIFI", "MOBILE", ... as the system names it; "NONE" when not connected.
     */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * MD5 (32 lower-case hex digits) of the pairs sorted by key and joined as "k1=v1&k2=v2".
     * The server checks a pack's sign with the same rule.
     */
    public static String generateSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts the pairs by key in natural String order, so the sign does
        // not depend on the caller's map order. For example, {b=2, a=1} becomes "a=1&b=2". Nothing
        // is escaped, and a null value is appended as "null".
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            // The separator goes only between pairs, so the text never starts or ends with '&'.
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            // A BigInteger with signum 1 reads the 16 digest bytes as a positive number. %032x
            // left-pads with zeros, so a digest whose first bytes are zero still gives exactly 32
            // digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Java platforms must provide both MD5 and UTF-8, so neither checked exception is
            // expected; either one is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
