/*
 * Tracks the banner ad state for FloatingService. isAdmobLoaded becomes true only in onAdLoaded,
 * and false when the ad is closed, fails to load or leaves the app. Opening an ad also closes the
 * drawer. Each callback first calls the base AdListener and logs only when DebugLog is enabled.
 */
package kr.jalveren.idus.emoticon.activity;

import com.google.android.gms.ads.AdListener;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class AdmobListener extends AdListener {

    final FloatingService service;

    AdmobListener(FloatingService owner) {
        service = owner;
    }

    @Override
    public final void onAdClosed() {
        super.onAdClosed();

        // Once the ad is closed, the service no longer counts the banner as loaded.
        // onAdFailedToLoad and onAdLeftApplication clear the flag the same way.
        service.isAdmobLoaded.set(false);
        if (DebugLog.enabled) {
            DebugLog.log("fbAdView setAdListener", "ggAdview setAdmobVisiable onAdClosed");
        }
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);

        // errorCode is only logged and does not change the handling.
        service.isAdmobLoaded.set(false);
        if (DebugLog.enabled) {
            DebugLog.log("fbAdView setAdListener", "ggAdview setAdmobVisiable onAdFailedToLoad errorCode " + errorCode);
        }
    }

    @Override
    public final void onAdLeftApplication() {
        super.onAdLeftApplication();

        service.isAdmobLoaded.set(false);
        if (DebugLog.enabled) {
            DebugLog.log("fbAdView setAdListener", "ggAdview setAdmobVisiable onAdLeftApplication");
        }
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();

        // This is the only place the flag is set to true.
        service.isAdmobLoaded.set(true);
        if (DebugLog.enabled) {
            DebugLog.log("fbAdView setAdListener", "ggAdview setAdmobVisiable onAdLoaded");
        }
    }

    @Override
    public final void onAdOpened() {
        super.onAdOpened();

        if (DebugLog.enabled) {
            DebugLog.log("fbAdView setAdListener", "ggAdview setAdmobVisiable onAdOpened animateClose");
        }

        // Opening the ad leaves isAdmobLoaded unchanged. It closes the drawer and moves drawerCloseTask
        // to 300 ms from now, dropping any earlier pending run.
        service.drawer.animateClose();
        service.handler.removeCallbacks(service.drawerCloseTask);
        service.handler.postDelayed(service.drawerCloseTask, 300L);
    }
}
