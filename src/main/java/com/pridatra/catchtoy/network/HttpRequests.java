/*
 * Parses reply text into an org.json JSONObject and rethrows any JSONException wrapped in the
 * app's AppException, so callers deal with a single exception type.
 */
package com.pridatra.catchtoy.network;

import com.pridatra.catchtoy.AppException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reading of server replies.
 */
public class HttpRequests {

    /**
     * Parses the text as a JSON object. Text that is not one throws AppException.
     */
    public static JSONObject parseJsonObject(String text) throws AppException {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new AppException(e);
        }
    }
}
