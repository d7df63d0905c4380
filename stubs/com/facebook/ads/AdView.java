// Stand-in for Facebook Audience Network AdView: a View that never loads an ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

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
