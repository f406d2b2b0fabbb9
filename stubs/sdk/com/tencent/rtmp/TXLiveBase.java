/* Stand-in for the Tencent LiteAV SDK's TXLiveBase: SDK-wide log settings; the stand-in keeps no log. */
package com.tencent.rtmp;

public class TXLiveBase {
    public static void setConsoleEnabled(boolean enabled) {
    }

    public static void setLogLevel(int level) {
    }
}
