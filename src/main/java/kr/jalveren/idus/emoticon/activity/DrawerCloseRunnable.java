package kr.jalveren.idus.emoticon.activity;

import android.view.View;

import kr.jalveren.idus.emoticon.R;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

// After the drawer closes: hide the quick bar and swap the icon back to quick_icon.
final class DrawerCloseRunnable implements Runnable {
    final FloatingService service;

    @Override
    public final void run() {
        double width = service.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        if (DebugLog.enabled) {
            DebugLog.log("setOnDrawerCloseListener", "animateClose width" + width);
        }
        service.iconView.setBackgroundResource(R.drawable.quick_icon);
        service.floatingView.setVisibility(View.GONE);
        // Only screens 480 px wide or narrower show the icon again here. On wider screens its
        // visibility is left unchanged.
        if (width <= 480.0d) {
            if (DebugLog.enabled) {
                DebugLog.log("setOnDrawerCloseListener", "animateClose low call ");
            }
            service.iconView.setVisibility(View.VISIBLE);
        }
        // Clearing isQuickViewOn makes the next periodic check pause the ad view.
        service.isQuickViewOn.set(false);
    }

    DrawerCloseRunnable(FloatingService service) {
        this.service = service;
    }
}
