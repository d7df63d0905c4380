/*
 * Applies a drag-and-drop reorder in the favorites sort screen. It takes the adapter item at the
 * old index, reinserts it at the new index and redraws the list.
 */
package kr.jalveren.idus.emoticon.activity;

import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.zalnobex.me.commonlib.android.util.DebugLog;
import kr.zalnobex.me.commonlib.android.view.DropListener;

final class FavDropListener implements DropListener {
   final FavSortEmotionActivity activity;

   FavDropListener(FavSortEmotionActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void drop(int from, int to) {
      try {
         // The activity is marked modified before the move, so the flag is already set if a later
         // step throws.
         activity.markModified();
         if(DebugLog.enabled) {
            DebugLog.log("TouchListView", "drop from " + from + ", to " + to);
         }

         EmoticonItemInfo item = (EmoticonItemInfo)activity.adapter.getItem(from);
         // The item is removed before it is inserted, so insert receives `to` as an index into the
         // list without the moved item.
         activity.adapter.remove(item);
         activity.adapter.insert(item, to);
         activity.adapter.notifyDataSetChanged();
      } catch (Exception e) {
         if(DebugLog.enabled) {
            DebugLog.log(e);
         }
      }

   }
}
