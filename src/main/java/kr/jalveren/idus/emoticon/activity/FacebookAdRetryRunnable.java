package kr.jalveren.idus.emoticon.activity;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

// Loads the ad unless one is already shown, setting up the ad view first if there is none.
final class FacebookAdRetryRunnable implements Runnable {
    final FloatingService service;

    FacebookAdRetryRunnable(FloatingService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (DebugLog.enabled) {
            DebugLog.log("fbAdView setAdListener", "fbAdView loadAd aBoolean " + service.isFacebookAdShown.get());
        }
        // Nothing happens while isFacebookAdShown is true. The first run builds the ad view, and later
        // runs reload the existing one.
        if (!service.isFacebookAdShown.get()) {
            if (service.fbAdView == null) {
                service.setupFacebookAd();
            } else {
                service.fbAdView.loadAd();
            }
        }
    }
}
