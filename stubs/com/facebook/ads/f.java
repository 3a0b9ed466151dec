package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Facebook banner AdView (shrunk name "f"): an empty view of the banner's height.
 * There is no ad server here, so loading shows nothing.
 */
public class f extends View {

    public f(Context context, String placementId, e size) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (size.heightDp * context.getResources().getDisplayMetrics().density)));
    }

    /** Loads the banner. */
    public void a() {
    }

    /** Destroys the banner. */
    public void b() {
    }
}
