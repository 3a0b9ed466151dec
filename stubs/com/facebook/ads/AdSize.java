package com.facebook.ads;

/**
 * Stand-in for the Facebook AdSize; BANNER_HEIGHT_50 is the 50 dp high banner.
 */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
