/*
 * Ad listener for the main activity's interstitial ad. Every event is logged when debug logging is
 * on. Closing the ad posts AdClosedRunnable to the activity's loadingHandler, which clears the
 * stored ad and loads another. A load failure is only logged, so that path triggers no reload.
 */
package kr.jalveren.idus.emoticon.activity;

import com.google.android.gms.ads.AdListener;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class InterstitialAdListener extends AdListener {
    final EmoticonFragMainActivity activity;
    InterstitialAdListener(EmoticonFragMainActivity mainActivity) {
        super();
        activity = mainActivity;
    }
    @Override
    public final void onAdClosed() {
        super.onAdClosed();
        if (DebugLog.enabled) {
            DebugLog.log("InterstitialAd", "AdListener onAdClosed");
        }

        // Posting defers the clear and reload to the handler's queue instead of running them
        // inside this callback.
        activity.loadingHandler.post(new AdClosedRunnable(this));
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        if (DebugLog.enabled) {
            DebugLog.log("InterstitialAd", "AdListener onAdFailedToLoad errorCode " + errorCode);
        }
    }

    @Override
    public final void onAdLeftApplication() {
        super.onAdLeftApplication();
        if (DebugLog.enabled) {
            DebugLog.log("InterstitialAd", "AdListener onAdLeftApplication");
        }
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        if (DebugLog.enabled) {
            DebugLog.log("InterstitialAd", "AdListener onAdLoaded");
        }
    }

    @Override
    public final void onAdOpened() {
        super.onAdOpened();
        if (DebugLog.enabled) {
            DebugLog.log("InterstitialAd", "AdListener onAdOpened");
        }
    }
}
