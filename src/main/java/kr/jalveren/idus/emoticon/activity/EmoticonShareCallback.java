/*
 * Handles the JSON reply from a share check on the looper given to the constructor. Every path
 * does the same steps: hide the progress dialog, then either record a time entry and start
 * floating or hide the detail view, then share the ".jpg" sibling of fileName to sharePackage and
 * finish the activity. The paths differ only in the sixth argument to shareEmoticon. It is true
 * only when the reply has state "success" and is_image_link false; otherwise it is false.
 */
package kr.jalveren.idus.emoticon.activity;

import android.os.Looper;

import java.io.File;

import kr.jalveren.idus.emoticon.data.JsonResponseHandler;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

import org.json.JSONObject;

final class EmoticonShareCallback extends JsonResponseHandler {
   final EmoticonFragMainActivity activity;
   final String fileName;
   final String sharePackage;
   final boolean isLaunchLine;

   EmoticonShareCallback(EmoticonFragMainActivity activity, Looper looper, String fileName, String sharePackage, boolean isLaunchLine) {
      super(looper);
      this.activity = activity;
      this.fileName = fileName;
      this.sharePackage = sharePackage;
      this.isLaunchLine = isLaunchLine;
   }

   @Override
   public final void onJsonFailure(JSONObject response) {
      EmoticonUtil.hideProgressDialog(this.activity);
      // An unset "K_FLSR" preference reads as true, so floating mode is the default.
      if(this.activity.prefs.getBoolean("K_FLSR", true)) {
         EmoticonUtil.insertTimeRecordFromActivity(this.activity, this.activity.currentEvent.getEventData(), this.activity.currentItemPath);
         this.activity.startFloating(false);
      } else {
         this.activity.hideDetailView();
      }

      // The last four characters of fileName are replaced, so ".../abc.png" becomes ".../abc.jpg".
      // A name shorter than four characters would throw here.
      File jpegFile = new File(this.fileName.substring(0, this.fileName.length() - 4) + ".jpg");
      EmoticonUtil.shareEmoticon(this.activity, this.sharePackage, jpegFile, true, this.activity.currentItemPath, false, this.isLaunchLine);
      this.activity.finish();
   }

   @Override
   public final void onJsonSuccess(JSONObject response) {
      // Starts at 1, so a reply missing "state" or "is_image_link" throws before this is changed
      // and ends in the fallback share.
      int useFallback = 1;

      try {
         EmoticonUtil.hideProgressDialog(this.activity);
         if("success".equals(response.getString("state")) && !response.getBoolean("is_image_link")) {
            useFallback = 0;
         } else {
            useFallback = 1;
         }

         // Once this branch is entered, useFallback is already 0. An exception thrown from here on
         // is only logged, and the second share below does not run.
         if(useFallback == 0) {
            EmoticonUtil.hideProgressDialog(this.activity);
            if(this.activity.prefs.getBoolean("K_FLSR", true)) {
               EmoticonUtil.insertTimeRecordFromActivity(this.activity, this.activity.currentEvent.getEventData(), this.activity.currentItemPath);
               this.activity.startFloating(false);
            } else {
               this.activity.hideDetailView();
            }

            File jpegFile = new File(this.fileName.substring(0, this.fileName.length() - 4) + ".jpg");
            EmoticonUtil.shareEmoticon(this.activity, this.sharePackage, jpegFile, true, this.activity.currentItemPath, true, this.isLaunchLine);
            this.activity.finish();
         }
      } catch (Exception e) {
         if(DebugLog.enabled) {
            DebugLog.logException(e);
         }
      }

      // Runs when the reply did not confirm a non-link success, or when reading it threw before
      // useFallback became 0.
      if(useFallback != 0) {
         EmoticonUtil.hideProgressDialog(this.activity);
         if(this.activity.prefs.getBoolean("K_FLSR", true)) {
            EmoticonUtil.insertTimeRecordFromActivity(this.activity, this.activity.currentEvent.getEventData(), this.activity.currentItemPath);
            this.activity.startFloating(false);
         } else {
            this.activity.hideDetailView();
         }

         File jpegFile = new File(this.fileName.substring(0, this.fileName.length() - 4) + ".jpg");
         EmoticonUtil.shareEmoticon(this.activity, this.sharePackage, jpegFile, true, this.activity.currentItemPath, false, this.isLaunchLine);
         this.activity.finish();
      }

   }
}
