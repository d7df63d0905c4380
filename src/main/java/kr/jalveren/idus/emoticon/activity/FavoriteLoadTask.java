/*
 * Reads the favorites list on a background thread and turns each map into an EmoticonItemInfo. On
 * the UI thread it opens FavSortEmotionActivity for result with request code 164 if at least one
 * favorite exists; otherwise it shows a "no item" toast. The loaded list only decides which branch
 * runs and is not put into the intent.
 */
package kr.jalveren.idus.emoticon.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import kr.jalveren.idus.emoticon.R;
import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class FavoriteLoadTask extends AsyncTask<Object, Integer, ArrayList<EmoticonItemInfo>> {
   final EmoticonFragMainActivity activity;

   FavoriteLoadTask(EmoticonFragMainActivity activity) {
      this.activity = activity;
   }

   @Override
   protected final ArrayList<EmoticonItemInfo> doInBackground(Object... params) {
      ArrayList<EmoticonItemInfo> items;
      try {
         items = new ArrayList<>();
         ArrayList<HashMap<String, String>> favorites = EmoticonUtil.getFavoriteList(this.activity);

         for(int index = 0; index < favorites.size(); ++index) {
            items.add(new EmoticonItemInfo(favorites.get(index)));
         }
      } catch (Exception e) {
         if(DebugLog.enabled) {
            DebugLog.logException(e);
         }
         // A null result marks a failed load. onPostExecute treats it the same as an empty list
         // and shows the toast.
         items = null;
      }

      return items;
   }

   @Override
   protected final void onPostExecute(ArrayList<EmoticonItemInfo> items) {
      super.onPostExecute(items);

      try {
         if(items != null && items.size() > 0) {
            Intent intent = new Intent(this.activity, FavSortEmotionActivity.class);
            try {
               this.activity.markPermissionShown();
               this.activity.startActivityForResult(intent, 164);
            } catch (Exception e) {
               // This failure is logged whether or not DebugLog.enabled is set, unlike the other
               // catches here. The early return still skips the toast.
               DebugLog.logException(e);
            }
            return;
         }

         Toast.makeText(this.activity, R.string.Favorite_NoItem, Toast.LENGTH_SHORT).show();
      } catch (Exception e) {
         if(DebugLog.enabled) {
            DebugLog.logException(e);
         }
      }

   }
}
