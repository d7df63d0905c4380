/*
 * Handles a dialog button that exits the app. It stops FloatingService, stores false under
 * "K_FTSR_AT", finishes the activity, then deletes the FreEmoticon folder on external storage.
 */
package kr.jalveren.idus.emoticon.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import java.io.File;

import kr.jalveren.idus.emoticon.share.EmoticonPrefs;
import kr.zalnobex.me.commonlib.android.util.DebugLog;
import kr.zalnobex.me.commonlib.android.util.FileDeleter;

final class ClearCacheExitListener implements DialogInterface.OnClickListener {
   final DialogActivity activity;

   ClearCacheExitListener(DialogActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.activity.overridePendingTransition(0, 0);
      this.activity.stopService(new Intent(this.activity, FloatingService.class));
      (new EmoticonPrefs(this.activity)).putBoolean("K_FTSR_AT", false);
      // The activity is finished before the folder is removed. Any exception from the deletion is
      // only logged, so the exit still completes when storage is missing or unreadable.
      this.activity.finish();

      try {
         String cacheDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "FreEmoticon";
         FileDeleter.deleteRecursive(new File(cacheDirPath));
      } catch (Exception e) {
         if(DebugLog.enabled) {
            DebugLog.logException(e);
         }
      }

      this.activity.overridePendingTransition(0, 0);
   }
}
