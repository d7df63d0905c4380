/*
 * Loads the stored favorites off the UI thread and hands them to the sort screen. onPreExecute
 * replaces activity.items with an empty list. doInBackground turns each stored favorite map into
 * an EmoticonItemInfo. onPostExecute copies the result into items and calls bindAdapter.
 */
package kr.jalveren.idus.emoticon.activity;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class FavLoadTask extends AsyncTask {
   final FavSortEmotionActivity activity;

   FavLoadTask(FavSortEmotionActivity activity) {
      this.activity = activity;
   }

   private ArrayList<EmoticonItemInfo> loadFavList() {
      ArrayList<EmoticonItemInfo> list;
      try {
         list = new ArrayList<>();
         ArrayList<HashMap<String, String>> favorites = EmoticonUtil.getFavoriteList(activity);
         for(int i = 0; i < favorites.size(); i++) {
            list.add(new EmoticonItemInfo(favorites.get(i)));
         }
      } catch (Exception e) {
         if(DebugLog.enabled) {
            DebugLog.log(e);
         }
         // On any failure the result is null rather than a partial list, so onPostExecute skips
         // binding and items stays empty.
         list = null;
      }

      return list;
   }

   @Override
   protected final Object doInBackground(Object... params) {
      return this.loadFavList();
   }

   @Override
   protected final void onPostExecute(Object result) {
      ArrayList list = (ArrayList)result;
      super.onPostExecute(list);
      if(list != null) {
         try {
            activity.items.clear();
            activity.items.addAll(list);
            activity.bindAdapter();
         } catch (Exception e) {
            if(DebugLog.enabled) {
               DebugLog.log(e);
            }
         }
      }

   }

   @Override
   protected final void onPreExecute() {
      super.onPreExecute();
      // The new list is created on the UI thread before the background work starts; onPostExecute
      // fills this same list in place.
      activity.items = new ArrayList<>();
   }
}
