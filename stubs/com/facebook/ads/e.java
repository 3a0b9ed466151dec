package com.facebook.ads;

/**
 * Stand-in for the Facebook AdSize (shrunk name "e"); c is the 50 dp high banner.
 */
public class e {
    public static final e c = new e(50);

    final int heightDp;

    private e(int heightDp) {
        this.heightDp = heightDp;
    }
}
