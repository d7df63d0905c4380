/*
 * When the drawer closes, this parks the icon window at the display's right edge. Unless
 * skipDrawerCallback is set, it also restores the icon background and hides floatingView. The flag
 * is one-shot: when set, it suppresses those view changes for a single callback and is cleared
 * here.
 */
package kr.jalveren.idus.emoticon.activity;

import android.graphics.Point;
import android.view.View;

import kr.jalveren.idus.emoticon.R;
import kr.zalnobex.me.commonlib.android.util.DebugLog;
import kr.zalnobex.me.commonlib.android.view.DrawerCloseCallback;

final class DrawerCloseListener implements DrawerCloseCallback {

    final FloatingService service;

    DrawerCloseListener(FloatingService owner) {
        service = owner;
    }

    @Override
    public final void onDrawerClosed() {
        if (DebugLog.enabled) {
            DebugLog.log("FloatingService", "OnDrawerCloseListener onDrawerClosed isTouchMoveFlag " + service.skipDrawerCallback);
        }

        // getSize fills point with the display size in pixels, and only x is used. On a display
        // 1080 pixels wide, the icon is placed at x = 1080.
        Point point = new Point();
        service.windowManager.getDefaultDisplay().getSize(point);
        service.iconLayoutParams.x = point.x;
        service.windowManager.updateViewLayout(service.iconView, service.iconLayoutParams);

        if (!service.skipDrawerCallback) {
            // View errors are only logged, so the callback still finishes and writes its size log.
            try {
                service.iconView.setBackgroundResource(R.drawable.quick_icon);
                service.floatingView.setVisibility(View.GONE);
            } catch (Exception e) {
                if (DebugLog.enabled) {
                    DebugLog.log(e);
                }
            }
        } else {
            service.skipDrawerCallback = false;
        }

        if (DebugLog.enabled) {
            DebugLog.log("FloatingService", "OnDrawerCloseListener onDrawerClosed size " + point.toString());
        }

    }
}
