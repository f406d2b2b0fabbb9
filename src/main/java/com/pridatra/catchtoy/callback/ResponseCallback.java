/*
 * Only onSuccess must be written; a caller that overrides neither failure method ignores failures
 * silently.
 */
package com.pridatra.catchtoy.callback;

/**
 * Result of an ApiClient call. data is the reply's "data" as JSON text (a plain string as is).
 * ApiClient reports failures through onFailure, which by default hands them to onError, so a
 * caller may override either one.
 */
public abstract class ResponseCallback {

    public abstract void onSuccess(int code, String message, String data);

    public void onFailure(int code, String message) {
        onError(code, message);
    }

    /**
     * Empty, so a failure is dropped unless a subclass overrides this or onFailure.
     */
    public void onError(int code, String message) {
    }
}
