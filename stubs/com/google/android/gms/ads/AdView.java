package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Play services' banner AdView. There is no ad server here: every load fails with a
 * network error, told to the listener in a later main-thread message.
 */
public class AdView extends View {
    private static final int ERROR_CODE_NETWORK_ERROR = 2;
    private a_2 listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(a_2 listener) {
        this.listener = listener;
    }

    /** Loads the banner. */
    public void a(c_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    /** Resume: nothing runs here. */
    public void a() {
    }

    /** Pause: nothing runs here. */
    public void b() {
    }

    /** Destroy: nothing runs here. */
    public void c() {
    }
}
