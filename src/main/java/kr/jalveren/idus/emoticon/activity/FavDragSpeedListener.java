/*
 * Gives the drag-scroll speed of the sortable favorites list as a function of the drag ratio.
 */
package kr.jalveren.idus.emoticon.activity;

import kr.zalnobex.me.commonlib.android.view.DragSpeedListener;

final class FavDragSpeedListener implements DragSpeedListener {
   final FavSortEmotionActivity activity;

   FavDragSpeedListener(FavSortEmotionActivity activity) {
      this.activity = activity;
   }

   @Override
   public final float computeSpeed(float ratio) {
      float speed;
      try {
         // Above 0.8 the speed is the item count divided by 0.001; for example, 20 items give
         // 20000. Otherwise 0.5 gives 5.0.
         if(ratio > 0.8F) {
            speed = (float)activity.adapter.getCount() / 0.001F;
         } else {
            speed = 10.0F * ratio;
         }
      } catch (Exception e) {
         speed = 0.0F;
      }

      return speed;
   }
}
