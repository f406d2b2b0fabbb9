/* Stand-in for the Umeng share SDK's UMImage: an image, by URL, that a ShareAction shares. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }
}
