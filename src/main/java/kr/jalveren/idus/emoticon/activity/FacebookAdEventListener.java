package kr.jalveren.idus.emoticon.activity;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

import kr.jalveren.idus.emoticon.R;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

/**
 * On error, this schedules fbAdRetryTask after a delay indexed by retryCount. On load, it shows the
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
        // Once six errors have been counted, resetRetryCount runs before the delay below is looked
        // up.
        if (service.retryCount == 6) {
            FloatingService.resetRetryCount(service);
        }
        service.isFacebookAdShown.set(false);
        service.handler.removeCallbacks(service.fbAdRetryTask);
        if (DebugLog.enabled) {
            DebugLog.log("fbAdView setAdListener", "onError isQuickViewOn " + service.isQuickViewOn.get() + ", isScreenOn " + service.isScreenOn.get());
        }
        if (DebugLog.enabled) {
            DebugLog.log("fbAdView setAdListener", "onError " + adError.getErrorMessage());
        }
        if (DebugLog.enabled) {
            DebugLog.log("fbAdView setAdListener", "onError Ad " + ad.toString());
        }
        // fbAdRetryTask is removed again after setAdmobVisible, so only the post below stays pending.
        FloatingService.setAdmobVisible(service);
        service.handler.removeCallbacks(service.fbAdRetryTask);
        if (DebugLog.enabled) {
            DebugLog.log("fbAdView setAdListener", "onError isShowFacebookAd " + service.isFacebookAdShown.get());
        }
        // Delays are in minutes; slot 5 is used while the screen is off
        service.handler.postDelayed(service.fbAdRetryTask, service.isScreenOn.get()
            ? service.retryDelayMinutes[service.retryCount] * 60 * 1000
            : service.retryDelayMinutes[5] * 60 * 1000);
        if (DebugLog.enabled) {
            DebugLog.log("fbAdView setAdListener", "onError timeAry[fbTimeIndex] " + service.retryDelayMinutes[service.retryCount] + ", fbTimeIndex " + service.retryCount);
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
        service.isFacebookAdShown.set(true);
        service.floatingView.findViewById(R.id.activityLayout).setVisibility(View.VISIBLE);
        service.floatingView.findViewById(R.id.ggAdview).setVisibility(View.GONE);
        if (service.ggAdView != null) {
            service.ggAdView.pause();
        }
        service.admobState = FloatingService.GgAdmobState.pause;
        service.isAdmobVisible = false;
        service.handler.removeCallbacks(service.fbAdRetryTask);
        service.handler.removeCallbacks(service.fbAdRetryTask);
        if (DebugLog.enabled) {
            DebugLog.log("fbAdView setAdListener", "onAdLoaded isQuickViewOn " + service.isQuickViewOn.get() + ", isScreenOn " + service.isScreenOn.get());
        }
        if (DebugLog.enabled) {
            DebugLog.log("fbAdView setAdListener isAdmobVisiable " + service.isAdmobVisible, "onAdLoaded show Ad " + ad.toString());
        }
    }

    @Override
    public final void onAdClicked(Ad ad) {
        if (DebugLog.enabled) {
            DebugLog.log("fbAdView setAdListener", "onAdClicked Ad " + ad.toString());
        }
        // A click closes the drawer, drops fbAdRetryTask and reschedules drawerCloseTask 300 ms later.
        service.drawer.animateClose();
        service.handler.removeCallbacks(service.drawerCloseTask);
        service.handler.removeCallbacks(service.fbAdRetryTask);
        service.handler.postDelayed(service.drawerCloseTask, 300L);
    }
}
