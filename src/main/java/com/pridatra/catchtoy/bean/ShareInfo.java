/*
 * Immutable share request: the constructor sets image, platform and type, and only getters follow,
 * so a ShareInfo never changes after it is built.
 */
package com.pridatra.catchtoy.bean;

/**
 * What to share and where: {image (URL), platform (102 QZone, 103 WeChat, 104 WeChat Moments,
 * 107 QQ), type (2 = an image)}. Also read from a web page's share request.
 */
public class ShareInfo {

    private String image;
    private int platform;
    private int type;

    public ShareInfo(String image, int platform, int type) {
        this.image = image;
        this.platform = platform;
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public int getPlatform() {
        return platform;
    }

    public int getType() {
        return type;
    }
}
