package com.google.android.gms.ads;

/**
 * Stand-in for Play services' AdRequest (shrunk name "c_2") and its builder a_2.
 */
public class c_2 {

    public static class a_2 {
        public c_2 a() {
            return new c_2();
        }
    }
}
