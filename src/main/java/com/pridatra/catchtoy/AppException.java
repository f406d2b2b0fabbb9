/*
 * Wraps a failure and reuses its message, so the cause must not be null.
 */
package com.pridatra.catchtoy;

/**
 * Thrown when a server reply cannot be read, e.g. text that is not JSON.
 */
public class AppException extends Exception {

    public AppException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
