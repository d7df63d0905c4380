package kr.jalveren.idus.emoticon.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import kr.jalveren.idus.emoticon.share.EmoticonPrefs;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

// Periodic task: screen-on flag, ad pause/resume, and showing the quick icon only over supported apps.
final class PeriodicCheckRunnable implements Runnable {
    final FloatingService service;

    PeriodicCheckRunnable(FloatingService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // Preferences are created on the first run that finds them missing.
        if (service.preferences == null) {
            service.preferences = new EmoticonPrefs(service.getBaseContext());
        }
        // A missing ACTION_SCREEN_ON value counts as the screen being on.
        if (service.preferences.getBoolean("ACTION_SCREEN_ON", true)) {
            service.isScreenOn.set(true);
            // The ad view is resumed only when no Facebook ad is shown and isQuickViewOn is true;
            // otherwise it is paused. admobState records the last call, so each resume or pause is
            // issued once per change.
            if (!service.isFacebookAdShown.get() && service.isQuickViewOn.get()) {
                if (service.ggAdView == null || service.admobState == FloatingService.GgAdmobState.resume) {
                } else {
                    if (DebugLog.enabled) {
                        DebugLog.log("fbAdView setAdListener", "!isShowFacebookAd.get() && isQuickViewOn.get() 11 backgroundTaskInfo ggAdview resume");
                    }
                    service.ggAdView.resume();
                    service.admobState = FloatingService.GgAdmobState.resume;
                }
            } else if (service.ggAdView == null || service.admobState == FloatingService.GgAdmobState.pause) {
            } else {
                if (DebugLog.enabled) {
                    DebugLog.log("fbAdView setAdListener", "!isShowFacebookAd.get() && isQuickViewOn.get() 12 backgroundTaskInfo ggAdview pause");
                }
                service.ggAdView.pause();
                service.admobState = FloatingService.GgAdmobState.pause;
            }
        } else {
            service.isScreenOn.set(false);
            if (service.ggAdView == null || service.admobState == FloatingService.GgAdmobState.pause) {
            } else {
                if (DebugLog.enabled) {
                    DebugLog.log("fbAdView setAdListener", "!isShowFacebookAd.get() && isQuickViewOn.get() 20 backgroundTaskInfo ggAdview pause");
                }
                service.ggAdView.pause();
                service.admobState = FloatingService.GgAdmobState.pause;
            }
        }
        if (service.isServiceActive) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            // The list is built once, so the home package is resolved only on that first pass.
            if (service.targetPackages == null) {
                service.targetPackages = new String[5];
                // The current home launcher counts as a supported app too.
                String homePkg = service.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
                service.targetPackages[0] = "com.kakao.talk";
                service.targetPackages[1] = "jp.naver.line.android";
                service.targetPackages[2] = "com.facebook.orca";
                service.targetPackages[3] = "com.whatsapp";
                service.targetPackages[4] = homePkg;
            }
            String topPackageName = EmoticonUtil.getTopPackageName(service.getBaseContext());
            boolean isVisible = false;
            String[] titles = service.targetPackages;
            int length = titles.length;
            int i = 0;
            // Calls equals on each list entry, so a null top package simply finds no match.
            while (true) {
                if (i >= length) {
                    break;
                }
                if (titles[i].equals(topPackageName)) {
                    isVisible = true;
                    break;
                }
                i++;
            }
            if (isVisible) {
                // isInTargetApp makes this run once on entering a listed app, not on every tick, so a
                // bar the user opened is not hidden again.
                if (!service.isInTargetApp) {
                    service.iconView.setVisibility(View.VISIBLE);
                    service.floatingView.setVisibility(View.GONE);
                    service.isInTargetApp = true;
                }
            } else {
                // Outside the listed apps, both views are hidden and the drawer is closed.
                service.iconView.setVisibility(View.GONE);
                service.floatingView.setVisibility(View.GONE);
                service.drawer.close();
                service.isInTargetApp = false;
            }
            if (service.isServiceActive) {
                // Re-check sooner while the screen is on.
                service.handler.postDelayed(service.backgroundTask, service.isScreenOn.get() ? 2000L : 6000L);
                return;
            }
            return;
        }
        // Once the service is inactive, the pending run is removed and the loop ends.
        service.handler.removeCallbacks(service.backgroundTask);
    }
}
