/*
 * Runs when the floating drawer opens. It pulls the icon window to x = 0 and clears its background
 * to transparent, unless skipDrawerCallback is set. In that case the background is kept and the
 * flag is reset for the next callback.
 */
package kr.jalveren.idus.emoticon.activity;

import kr.zalnobex.me.commonlib.android.util.DebugLog;
import kr.zalnobex.me.commonlib.android.view.DrawerOpenCallback;

final class FloatingDrawerOpenListener implements DrawerOpenCallback {

    final FloatingService service;

    FloatingDrawerOpenListener(FloatingService owner) {
        service = owner;
    }

    @Override
    public final void onDrawerOpened() {
        if (DebugLog.enabled) {
            DebugLog.log("FloatingService", "OnDrawerOpenListener onDrawerOpened");
        }

        // The window update does not depend on the flag, so the icon moves even on a skipped
        // callback.
        service.iconLayoutParams.x = 0;
        service.windowManager.updateViewLayout(service.iconView, service.iconLayoutParams);

        if (!service.skipDrawerCallback) {
            service.iconView.setBackgroundResource(android.R.color.transparent);
        } else {
            service.skipDrawerCallback = false;
        }
    }
}
