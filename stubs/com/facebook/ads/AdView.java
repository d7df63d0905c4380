// Stand-in for Facebook Audience Network AdView: a RelativeLayout (as the real one is) that never
// loads an ad, so it stays empty and takes no height.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
    }

    // No ad is requested, so the listener never hears of one.
    public void loadAd() {
    }

    public void destroy() {
    }
}
