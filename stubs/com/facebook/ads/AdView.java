package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Facebook banner AdView: an empty view of the banner's height. There is no ad
 * server here, so loading shows nothing.
 */
public class AdView extends View {

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (size.heightDp * context.getResources().getDisplayMetrics().density)));
    }

    public void loadAd() {
    }

    /**
     * This does nothing here, while the real view releases its ad resources.
     */
    public void destroy() {
    }
}
