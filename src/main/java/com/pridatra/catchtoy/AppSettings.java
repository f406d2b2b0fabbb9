package com.pridatra.catchtoy;

/**
 * App-wide settings.
 */
public class AppSettings {

    /**
     * Base address of the game server's API; it ends with "/" because paths are appended to it.
     * Not final: the start and the tests point it at the server they run against.
     */
    public static String BASE_URL = "http://localhost/";
}
