/*
 * Handles the share-check reply for ImageCheckActivity by sharing the activity's emotionImage to
 * its packString. The sixth shareEmoticon argument is true only for a reply with state "success"
 * and is_image_link false; every other reply or failure shares with false. Unlike the other share
 * callbacks, it does not finish the activity or start floating.
 */
package kr.jalveren.idus.emoticon.activity;

import kr.jalveren.idus.emoticon.data.JsonResponseHandler;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

import org.json.JSONObject;

final class ImageCheckCallback extends JsonResponseHandler {
   final ImageCheckActivity activity;
   final boolean isLaunchLine;

   ImageCheckCallback(ImageCheckActivity activity, boolean isLaunchLine) {
      this.activity = activity;
      this.isLaunchLine = isLaunchLine;
   }

   @Override
   public final void onJsonFailure(JSONObject response) {
      EmoticonUtil.hideProgressDialog(this.activity);
      EmoticonUtil.shareEmoticon(this.activity, this.activity.packString, this.activity.emotionImage, true, this.activity.url, false, this.isLaunchLine);
   }

   @Override
   public final void onJsonSuccess(JSONObject response) {
      // Stays 1 unless the server confirms a plain (non-link) share
      int useFallback = 1;

      try {
         if(DebugLog.enabled) {
            DebugLog.log("intShareImage", "response " + response.toString());
         }

         EmoticonUtil.hideProgressDialog(this.activity);
         // If shareEmoticon throws inside this branch, useFallback is already 0. The exception is
         // only logged and no fallback share follows.
         if("success".equals(response.getString("state")) && !response.getBoolean("is_image_link")) {
            useFallback = 0;
            EmoticonUtil.hideProgressDialog(this.activity);
            EmoticonUtil.shareEmoticon(this.activity, this.activity.packString, this.activity.emotionImage, true, this.activity.url, true, this.isLaunchLine);
            useFallback = 0;
         } else {
            useFallback = 1;
         }
      } catch (Exception e) {
         if(DebugLog.enabled) {
            DebugLog.logException(e);
         }
      }

      // Reached when the condition was false or reading "state" or "is_image_link" threw, so a
      // malformed reply still results in one share.
      if(useFallback != 0) {
         EmoticonUtil.hideProgressDialog(this.activity);
         EmoticonUtil.shareEmoticon(this.activity, this.activity.packString, this.activity.emotionImage, true, this.activity.url, false, this.isLaunchLine);
      }

   }
}
