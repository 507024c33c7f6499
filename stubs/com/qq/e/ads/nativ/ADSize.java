// Stand-in for the GDT ad SDK: the size of a template (express) ad; -2 leaves the height to the ad.
// The stand-in's ad views fill the width they are given, so the size is not used.
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
