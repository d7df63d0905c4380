/*
 * Writes the edited favorites back to the database while a progress dialog is shown, then closes
 * the sort screen. In one transaction it deletes, by uuid, each item queued in pendingItems. It
 * then rewrites fav_index for each remaining item in its on-screen order. onPostExecute hides the
 * dialog and finishes the activity, whether or not the save worked.
 */
package kr.jalveren.idus.emoticon.activity;

import android.os.AsyncTask;

import kr.jalveren.idus.emoticon.share.EmoticonDatabaseHelper;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.db.DbAdapter;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class FavSaveOrderTask extends AsyncTask {
   final FavSortEmotionActivity activity;

   FavSaveOrderTask(FavSortEmotionActivity activity) {
      this.activity = activity;
   }

   private Void saveFavOrder() {
      DbAdapter db = null;
      try {
         db = new EmoticonDatabaseHelper(activity).openDefault();
         db.getDatabase().beginTransaction();
         for(int i = 0; i < activity.pendingItems.size(); i++) {
            db.getDatabase().delete("FAV_TABLE", "uuid=?",
                  new String[] {String.valueOf(activity.pendingItems.get(i).getUuid())});
         }

         // the first item gets the highest index
         for(int i = 0; i < activity.items.size(); i++) {
            // Index values are zero-padded to five digits, so their text order matches their
            // number order. With three items, the first gets 00003 and the last 00001.
            db.getDatabase().execSQL("UPDATE FAV_TABLE SET fav_index=? WHERE uuid=?",
                  new Object[] {String.format("%05d", Integer.valueOf(activity.items.size() - i)),
                        String.valueOf(activity.items.get(i).getUuid())});
         }

         // This line is reached only when every delete and update ran. If anything threw,
         // endTransaction in finally ends the transaction without committing it.
         db.getDatabase().setTransactionSuccessful();
      } catch (Exception e) {
         if(DebugLog.enabled) {
            DebugLog.log(e);
         }
      } finally {
         if(db != null) {
            db.getDatabase().endTransaction();
         }
      }

      // The database is closed only after the transaction has ended. A failure to close is only
      // logged.
      if(db != null) {
         try {
            db.close();
         } catch (Exception e) {
            if(DebugLog.enabled) {
               DebugLog.log(e);
            }
         }
      }

      return null;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      return this.saveFavOrder();
   }

   @Override
   protected final void onPostExecute(Object result) {
      super.onPostExecute(result);
      EmoticonUtil.hideProgressDialog(activity);
      activity.finish();
   }

   @Override
   protected final void onPreExecute() {
      super.onPreExecute();
      EmoticonUtil.showProgressDialog(activity);
   }
}
