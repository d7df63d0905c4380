/*
 * Gives the floating drawer a scroll listener through DrawerScrollCallback, which is
 * SlidingDrawer's OnDrawerScrollListener. Each callback writes one debug line tagged
 * FloatingService, and only while DebugLog.enabled is set.
 */
package kr.jalveren.idus.emoticon.activity;

import kr.zalnobex.me.commonlib.android.util.DebugLog;
import kr.zalnobex.me.commonlib.android.view.DrawerScrollCallback;

/**
 * Only logs scroll start and end. It changes no state.
 */
final class FloatingDrawerScrollListener implements DrawerScrollCallback {

    /**
     * The owning service is stored, but neither callback reads it.
     */
    final FloatingService service;

    FloatingDrawerScrollListener(FloatingService owner) {
        service = owner;
    }

    @Override
    public final void onScrollStarted() {
        if (DebugLog.enabled) {
            DebugLog.log("FloatingService", "OnDrawerScrollListener onScrollStarted");
        }
    }

    @Override
    public final void onScrollEnded() {
        if (DebugLog.enabled) {
            DebugLog.log("FloatingService", "OnDrawerScrollListener onScrollEnded");
        }
    }
}
