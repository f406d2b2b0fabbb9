/* Stand-in for the Tencent LiteAV SDK's ITXLivePlayListener: events of a TXLivePlayer. */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    /** event is a play event code; the Bundle holds its text under "EVT_MSG". */
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
