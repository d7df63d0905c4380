package kr.jalveren.idus.emoticon.activity;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

// Runs the drawer's open animation and marks the quick view as shown.
final class DrawerOpenRunnable implements Runnable {
    final FloatingService service;

    @Override
    public final void run() {
        if (DebugLog.enabled) {
            DebugLog.log("setOnDrawerCloseListener", "animateOpen");
        }
        // DrawerCloseRunnable restores quick_icon as the background.
        service.iconView.setBackgroundResource(android.R.color.transparent);
        service.drawer.animateOpen();
        // While isQuickViewOn is true, the periodic check resumes the ad view.
        service.isQuickViewOn.set(true);
    }

    DrawerOpenRunnable(FloatingService service) {
        this.service = service;
    }
}
