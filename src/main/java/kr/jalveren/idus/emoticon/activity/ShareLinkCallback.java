/*
 * Handles the reply to the check started by ShareImageTask, reaching the activity through that
 * task's activity field. Each outcome hides the progress dialog, then records a time entry and
 * starts floating, or hides the detail view. It then shares the ".jpg" sibling of fileName and
 * finishes the activity. The sixth shareEmoticon argument is true only when state is "success" and
 * is_image_link is false.
 */
package kr.jalveren.idus.emoticon.activity;

import android.os.Looper;

import java.io.File;

import kr.jalveren.idus.emoticon.data.JsonResponseHandler;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

import org.json.JSONObject;

final class ShareLinkCallback extends JsonResponseHandler {
   /**
    * Held so every handler reaches the same EmoticonFragMainActivity through parent.activity.
    */
   final ShareImageTask parent;
   final String fileName;
   final String sharePackage;
   final boolean isLaunchLine;

   ShareLinkCallback(ShareImageTask parent, Looper looper, String fileName, String sharePackage, boolean isLaunchLine) {
      super(looper);
      this.parent = parent;
      this.fileName = fileName;
      this.sharePackage = sharePackage;
      this.isLaunchLine = isLaunchLine;
   }

   @Override
   public final void onJsonFailure(JSONObject response) {
      EmoticonUtil.hideProgressDialog(this.parent.activity);
      // An unset "K_FLSR" preference reads as true, so floating is the default path.
      if(this.parent.activity.prefs.getBoolean("K_FLSR", true)) {
         EmoticonUtil.insertTimeRecordFromActivity(this.parent.activity, this.parent.activity.currentEvent.getEventData(), this.parent.activity.currentItemPath);
         this.parent.activity.startFloating(false);
      } else {
         this.parent.activity.hideDetailView();
      }

      // fileName loses its last four characters and gains ".jpg", so "x/y.png" becomes "x/y.jpg".
      // This matches the file ShareImageTask wrote.
      File jpegFile = new File(this.fileName.substring(0, this.fileName.length() - 4) + ".jpg");
      EmoticonUtil.shareEmoticon(this.parent.activity, this.sharePackage, jpegFile, true, this.parent.activity.currentItemPath, false, this.isLaunchLine);
      this.parent.activity.finish();
   }

   @Override
   public final void onJsonSuccess(JSONObject response) {
      // Stays 1 if reading "state" or "is_image_link" throws, which sends the reply down the
      // fallback path.
      int useFallback = 1;

      try {
         EmoticonUtil.hideProgressDialog(this.parent.activity);
         if("success".equals(response.getString("state")) && !response.getBoolean("is_image_link")) {
            useFallback = 0;
         } else {
            useFallback = 1;
         }

         // After useFallback becomes 0, an exception thrown while sharing is only logged, and the
         // fallback share below is skipped.
         if(useFallback == 0) {
            EmoticonUtil.hideProgressDialog(this.parent.activity);
            if(this.parent.activity.prefs.getBoolean("K_FLSR", true)) {
               EmoticonUtil.insertTimeRecordFromActivity(this.parent.activity, this.parent.activity.currentEvent.getEventData(), this.parent.activity.currentItemPath);
               this.parent.activity.startFloating(false);
            } else {
               this.parent.activity.hideDetailView();
            }

            File jpegFile = new File(this.fileName.substring(0, this.fileName.length() - 4) + ".jpg");
            EmoticonUtil.shareEmoticon(this.parent.activity, this.sharePackage, jpegFile, true, this.parent.activity.currentItemPath, true, this.isLaunchLine);
            this.parent.activity.finish();
         }
      } catch (Exception e) {
         if(DebugLog.enabled) {
            DebugLog.logException(e);
         }
      }

      // Runs for a non-success state, an image-link reply, or a reply that could not be read, and
      // always shares with false.
      if(useFallback != 0) {
         EmoticonUtil.hideProgressDialog(this.parent.activity);
         if(this.parent.activity.prefs.getBoolean("K_FLSR", true)) {
            EmoticonUtil.insertTimeRecordFromActivity(this.parent.activity, this.parent.activity.currentEvent.getEventData(), this.parent.activity.currentItemPath);
            this.parent.activity.startFloating(false);
         } else {
            this.parent.activity.hideDetailView();
         }

         File jpegFile = new File(this.fileName.substring(0, this.fileName.length() - 4) + ".jpg");
         EmoticonUtil.shareEmoticon(this.parent.activity, this.sharePackage, jpegFile, true, this.parent.activity.currentItemPath, false, this.isLaunchLine);
         this.parent.activity.finish();
      }

   }
}
