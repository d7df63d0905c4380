/*
 * Lets the quick bar's hide button drag the floating icon and the bar window vertically, and
 * treats a release without a drag as a tap that toggles the drawer. The steps match the icon's own
 * drag listener. ACTION_DOWN stores the start positions, and ACTION_MOVE shifts both windows once
 * the finger has moved more than 15 px. ACTION_UP either closes an open drawer or shows the bar
 * and opens it. All positions and flags live on FloatingService, so both listeners act on the same
 * windows and the same isHandlingTap guard.
 */
package kr.jalveren.idus.emoticon.activity;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import kr.jalveren.idus.emoticon.R;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

// Drag handler on the quick bar's hide button; it moves the floating icon.
final class HideButtonTouchListener implements View.OnTouchListener {
    final FloatingService service;
    /**
     * True once the current gesture has moved more than 15 px. It is cleared at ACTION_DOWN, so
     * each new touch starts as a possible tap.
     */
    private boolean moved;
    private int startY;
    /**
     * The finger's raw screen y at ACTION_DOWN. Raw screen values stay stable while the windows
     * move under the finger, unlike view-relative ones.
     */
    private float startRawY;
    private int moveDistance;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        Point displaySize = new Point();
        service.windowManager.getDefaultDisplay().getSize(displaySize);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                startY = service.iconLayoutParams.y;
                startRawY = event.getRawY();
                if (DebugLog.enabled) {
                    DebugLog.log("FloatingService", "lowTouchListener ACTION_DOWN ");
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (DebugLog.enabled) {
                    DebugLog.log("FloatingService", "lowTouchListener ACTION_UP moveFlag " + moved);
                }
                if (DebugLog.enabled) {
                    DebugLog.log("FloatingService", "lowTouchListener ACTION_UP isDrawAniStart " + service.isHandlingTap);
                }
                // Only a release with no drag counts as a tap, and only while isHandlingTap is
                // false. Each branch below clears the flag again before leaving.
                if (!moved && !service.isHandlingTap) {
                    service.isHandlingTap = true;
                    service.skipDrawerCallback = true;
                    if (service.drawer.isOpened()) {
                        if (DebugLog.enabled) {
                            DebugLog.log("FloatingService", "setOnTouchListener isOpened ");
                        }
                        service.drawer.animateClose();
                        // Any pending drawerCloseTask is dropped before the new one is posted, so repeated
                        // taps leave one run scheduled 300 ms out.
                        service.handler.removeCallbacks(service.drawerCloseTask);
                        service.handler.postDelayed(service.drawerCloseTask, 300L);
                        service.isHandlingTap = false;
                        break;
                    } else {
                        if (DebugLog.enabled) {
                            DebugLog.log("FloatingService", "setOnTouchListener ! isOpened");
                        }
                        // The bar becomes visible at once and the icon is hidden. drawerOpenTask
                        // then starts the animation 100 ms later, and any earlier pending run is
                        // removed first.
                        service.floatingView.setVisibility(View.VISIBLE);
                        service.iconView.setVisibility(View.GONE);
                        service.handler.removeCallbacks(service.drawerOpenTask);
                        service.handler.postDelayed(service.drawerOpenTask, 100L);
                        service.isHandlingTap = false;
                        break;
                    }
                } else {
                    break;
                }
            case MotionEvent.ACTION_MOVE:
                moveDistance = (int) Math.abs(event.getRawY() - startRawY);
                // Movement of 15 px or less is not a drag. For example, a 10 px wobble keeps the
                // gesture a tap and clears skipDrawerCallback and isHandlingTap.
                if (moveDistance > 15) {
                    moved = true;
                    // Example: start y 800 and the finger moved from raw y 900 to 860, a 40 px
                    // move, so the icon y becomes 760 and the bar y is 760 minus currentPadding.
                    service.iconLayoutParams.y = startY + (int) (event.getRawY() - startRawY);
                    service.mainLayoutParams.y = service.iconLayoutParams.y - service.currentPadding;
                    // Bottom limit example: display height 1280, layoutPadding 10 and layoutHeight
                    // 300 cap the bar at y 970. Past that, the icon is placed from the same limit
                    // using half of iconSizeY and floatingBottomPadding.
                    if (service.iconLayoutParams.y <= service.currentPadding) {
                        service.iconLayoutParams.y = service.currentPadding;
                        service.mainLayoutParams.y = service.layoutPadding;
                    } else if (service.mainLayoutParams.y >= ((displaySize.y - service.layoutPadding) - service.layoutHeight)) {
                        service.mainLayoutParams.y = (displaySize.y - service.layoutPadding) - service.layoutHeight;
                        service.iconLayoutParams.y = (((service.currentPadding + displaySize.y) - service.layoutHeight) - (service.iconSizeY / 2)) - service.getResources().getDimensionPixelSize(R.dimen.floatingBottomPadding);
                    }
                    // Both windows are pushed to WindowManager on every qualifying move so they
                    // stay aligned.
                    service.windowManager.updateViewLayout(service.floatingView, service.mainLayoutParams);
                    service.windowManager.updateViewLayout(service.iconView, service.iconLayoutParams);
                } else {
                    service.skipDrawerCallback = false;
                    service.isHandlingTap = false;
                    break;
                }
                break;
        }
        // Returns false, so this listener does not mark the event as consumed.
        return false;
    }

    HideButtonTouchListener(FloatingService service) {
        this.service = service;
    }
}
