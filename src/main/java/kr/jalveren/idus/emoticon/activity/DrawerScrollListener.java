/*
 * Implements the drawer's scroll callbacks only to write debug log lines when a scroll starts and
 * when it ends. It changes no state, and neither callback reads the service reference it holds.
 */
package kr.jalveren.idus.emoticon.activity;

import kr.zalnobex.me.commonlib.android.util.DebugLog;
import kr.zalnobex.me.commonlib.android.view.DrawerScrollCallback;

// Drawer scroll-state listener. Logs on start/end.
final class DrawerScrollListener implements DrawerScrollCallback {
    final FloatingService service;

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

    DrawerScrollListener(FloatingService service) {
        this.service = service;
    }
}
