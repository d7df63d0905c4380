/*
 * Handles touches on FloatingService's floating icon. A vertical drag of more than 15 pixels moves
 * both the icon and the main floating layout, kept within the screen. A tap without movement opens
 * or closes the drawer. It shares state with the service through the two layout params, the
 * padding and size values, the handler with the drawer open and close tasks, and the isHandlingTap
 * and skipDrawerCallback flags.
 */
package kr.jalveren.idus.emoticon.activity;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import kr.jalveren.idus.emoticon.R;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class FloatingTouchListener implements View.OnTouchListener {
   /**
    * Icon y and raw finger y recorded at ACTION_DOWN; each move is measured from these values.
    */
   private int startY;
   private float startRawY;
   private int moveDistance;
   /**
    * Set once a move passes the threshold, so the following ACTION_UP is not taken as a tap.
    */
   private boolean moved;
   final FloatingService service;

   FloatingTouchListener(FloatingService service) {
      this.service = service;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      Point size = new Point();
      // The screen size is read on every event, so the bottom limit follows the current display
      // size.
      service.windowManager.getDefaultDisplay().getSize(size);
      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN: {
            moved = false;
            startY = service.iconLayoutParams.y;
            startRawY = event.getRawY();
            break;
         }
         case MotionEvent.ACTION_MOVE:
            moveDistance = (int) Math.abs(event.getRawY() - startRawY);

            // For example, starting at icon y 200 and dragging down 40 pixels gives icon y 240 and
            // main layout y 240 minus currentPadding.
            if (moveDistance > 15) {
               moved = true;
               service.iconLayoutParams.y = startY + (int) (event.getRawY() - startRawY);
               service.mainLayoutParams.y = service.iconLayoutParams.y - service.currentPadding;
               // Top limit: the icon stops at currentPadding and the main layout stops at
               // layoutPadding.
               if (service.iconLayoutParams.y <= service.currentPadding) {
                  service.iconLayoutParams.y = service.currentPadding;
                  service.mainLayoutParams.y = service.layoutPadding;
               } else if (service.mainLayoutParams.y >= size.y - service.layoutPadding - service.layoutHeight) {
                  service.mainLayoutParams.y = size.y - service.layoutPadding - service.layoutHeight;
                  service.iconLayoutParams.y = size.y - service.layoutHeight + service.currentPadding - service.iconSizeY / 2
                        - service.getResources().getDimensionPixelSize(R.dimen.floatingBottomPadding);
               }
               service.windowManager.updateViewLayout(service.floatingView, service.mainLayoutParams);
               service.windowManager.updateViewLayout(service.iconView, service.iconLayoutParams);

            } else {
               // A move within 15 pixels clears both flags instead of moving anything.
               service.skipDrawerCallback = false;
               service.isHandlingTap = false;
            }
            break;
         case MotionEvent.ACTION_UP:
            // isHandlingTap blocks a second tap while one is being handled, and both branches
            // clear it again. Removing the callback before posting leaves only one pending run.
            if (!moved && !service.isHandlingTap) {
               service.isHandlingTap = true;
               service.skipDrawerCallback = true;
               if (service.drawer.isOpened()) {
                  if (DebugLog.enabled) {
                     DebugLog.log("FloatingService", "setOnTouchListener isOpened ");
                  }
                  service.drawer.close();
                  service.handler.removeCallbacks(service.drawerCloseTask);
                  service.handler.postDelayed(service.drawerCloseTask, 300L);
                  service.isHandlingTap = false;
               } else {
                  if (DebugLog.enabled) {
                     DebugLog.log("FloatingService", "setOnTouchListener ! isOpened");
                  }
                  service.floatingView.setVisibility(View.VISIBLE);
                  service.handler.removeCallbacks(service.drawerOpenTask);
                  service.handler.postDelayed(service.drawerOpenTask, 100L);
                  service.isHandlingTap = false;
               }
            }
            break;
         default:
            break;
      }

      // Returning false leaves the event unconsumed, so the view's own touch handling still
      // receives it.
      return false;
   }
}
