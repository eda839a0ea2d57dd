// Stand-in for Facebook Audience Network (com.facebook.ads, not the real library): banner sizes, with their height in dp.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_90(90);

    final int heightDp;

    AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
