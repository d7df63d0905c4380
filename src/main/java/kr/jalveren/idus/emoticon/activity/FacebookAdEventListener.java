package kr.jalveren.idus.emoticon.activity;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

import kr.jalveren.idus.emoticon.R;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

/**
 * On error, this schedules autoHideTask after a delay indexed by retryCount. On load, it shows the
 * Facebook layout and hides and pauses the AdMob view.
 */
final class FacebookAdEventListener
    implements AdListener {

    final FloatingService service;

    FacebookAdEventListener(FloatingService owner) {
        service = owner;
    }

    @Override
    public final void onError(Ad ad, AdError adError) {
        // Once six errors have been counted, resetAdTimers runs before the delay below is looked
        // up.
        if (service.retryCount == 6) {
            FloatingService.resetRetryCount(service);
        }
        service.isAdLoading.set(false);
        service.handler.removeCallbacks(service.autoHideTask);
        if (DebugLog.enabled) {
            DebugLog.log("fbAdView setAdListener", (new StringBuilder()).append("onError isQuickViewOn ").append(service.isAdPending.get()).append(", isScreenOn ").append(service.isReady.get()).toString());
        }
        if (DebugLog.enabled) {
            DebugLog.log("fbAdView setAdListener", (new StringBuilder()).append("onError ").append(adError.getErrorMessage()).toString());
        }
        if (DebugLog.enabled) {
            DebugLog.log("fbAdView setAdListener", (new StringBuilder()).append("onError Ad ").append(ad.toString()).toString());
        }
        // autoHideTask is removed again after cancelAdLoad, so only the post below stays pending.
        FloatingService.setAdmobVisible(service);
        service.handler.removeCallbacks(service.autoHideTask);
        if (DebugLog.enabled) {
            DebugLog.log("fbAdView setAdListener", (new StringBuilder()).append("onError isShowFacebookAd ").append(service.isAdLoading.get()).toString());
        }
        // Delays are in minutes; slot 5 is used while the screen is off
        service.handler.postDelayed(service.autoHideTask, service.isReady.get()
            ? service.sizeSteps[service.retryCount] * 60 * 1000
            : service.sizeSteps[5] * 60 * 1000);
        if (DebugLog.enabled) {
            DebugLog.log("fbAdView setAdListener", (new StringBuilder()).append("onError timeAry[fbTimeIndex] ").append(service.sizeSteps[service.retryCount]).append(", fbTimeIndex ").append(service.retryCount).toString());
        }
        // Incremented after scheduling, so the first error uses slot 0. A slot value of 2 gives 2
        // * 60 * 1000 = 120000 ms.
        service.retryCount++;
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        // Only one ad is shown at a time. The AdMob view is hidden and paused while this one is
        // visible.
        FloatingService.resetRetryCount(service);
        service.isAdLoading.set(true);
        View view = service.floatingView;
        view.findViewById(R.id.activityLayout).setVisibility(View.VISIBLE);
        View view1 = service.floatingView;
        view1.findViewById(R.id.ggAdview).setVisibility(View.GONE);
        if (service.ggAdView != null) {
            service.ggAdView.pause();
        }
        service.admobState = FloatingService.GgAdmobState.pause;
        service.isAdVisible = false;
        service.handler.removeCallbacks(service.autoHideTask);
        service.handler.removeCallbacks(service.autoHideTask);
        if (DebugLog.enabled) {
            DebugLog.log("fbAdView setAdListener", (new StringBuilder()).append("onAdLoaded isQuickViewOn ").append(service.isAdPending.get()).append(", isScreenOn ").append(service.isReady.get()).toString());
        }
        if (DebugLog.enabled) {
            DebugLog.log((new StringBuilder()).append("fbAdView setAdListener isAdmobVisiable ").append(service.isAdVisible).toString(), (new StringBuilder()).append("onAdLoaded show Ad ").append(ad.toString()).toString());
        }
    }

    @Override
    public final void onAdClicked(Ad ad) {
        if (DebugLog.enabled) {
            DebugLog.log("fbAdView setAdListener", (new StringBuilder()).append("onAdClicked Ad ").append(ad.toString()).toString());
        }
        // A click closes the drawer, drops autoHideTask and reschedules adLoadTask 300 ms later.
        service.drawer.animateClose();
        service.handler.removeCallbacks(service.adLoadTask);
        service.handler.removeCallbacks(service.autoHideTask);
        service.handler.postDelayed(service.adLoadTask, 300L);
    }
}
