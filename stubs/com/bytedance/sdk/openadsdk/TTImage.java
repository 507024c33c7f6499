// Stand-in for the csj ad SDK: an image of a feed ad (its url is a name, nothing is served there).
package com.bytedance.sdk.openadsdk;

public class TTImage {
    private final int width;
    private final int height;
    private final String url;

    TTImage(int width, int height, String url) {
        this.width = width;
        this.height = height;
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImageUrl() {
        return url;
    }

    public boolean isValid() {
        return width > 0 && height > 0 && url != null;
    }
}
