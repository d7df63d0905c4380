/*
 * Runs the share step for EmoticonFragMainActivity. It saves the shareImage view's drawing cache
 * as a full-quality JPEG beside the cached image path. Then it picks the target package from
 * SHARE_PACKAGES by tab and share index, sends an analytics event, and works out whether the share
 * must launch the LINE app. For Korean with share index 0, it starts a server check whose reply
 * goes to ShareLinkCallback on the main looper. Otherwise it shares at once with the same steps
 * that callback uses for a fallback.
 */
package kr.jalveren.idus.emoticon.activity;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.jalveren.idus.emoticon.constants.ShareConfig;
import kr.jalveren.idus.emoticon.data.EmoticonApiClient;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class ShareImageTask implements Runnable {
   final EmoticonFragMainActivity activity;
   final int shareIndex;

   ShareImageTask(EmoticonFragMainActivity activity, int shareIndex) {
      this.activity = activity;
      this.shareIndex = shareIndex;
   }

   @Override
   public final void run() {
      FileOutputStream stream = null;
      if(DebugLog.enabled) {
         DebugLog.log("EmoticonFragMainActivity runOnUiThread", "shareBtn isViewDetail " + this.activity.isViewDetail + ", isImageLoading " + this.activity.isImageLoading);
      }

      String imagePath = EmoticonUtil.buildCachedImagePath(this.activity, this.activity.currentItemPath);
      File imageFile = null;

      // Save the shown image's drawing cache as a JPEG beside the cached image path
      try {
         // This is the same FreEmoticon folder that ClearCacheExitListener deletes on exit, so it
         // is recreated whenever it is missing.
         String directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "FreEmoticon";
         imageFile = new File(directoryPath);
         if(!imageFile.exists()) {
            imageFile.mkdirs();
         }

         // The cached path's last four characters are swapped for ".jpg", for example
         // ".../abc.gif" becomes ".../abc.jpg". Any old file there is deleted so the new capture
         // replaces it.
         imageFile = new File(imagePath.substring(0, imagePath.length() - 4) + ".jpg");
         if(imageFile.exists()) {
            imageFile.delete();
         }

         imageFile.createNewFile();
         Bitmap drawingCache = this.activity.shareImage.getDrawingCache();
         stream = new FileOutputStream(imageFile);
         // Quality 100 is the highest JPEG setting. A failure anywhere in this block is only
         // logged, and the share below still runs with whatever file is on disk.
         drawingCache.compress(Bitmap.CompressFormat.JPEG, 100, stream);
      } catch (Exception e) {
         if(DebugLog.enabled) {
            DebugLog.logException(e);
         }
      } finally {
         if(stream != null) {
            try {
               stream.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }

      // resultPath is only used in the debug logs.
      String resultPath = imageFile.getAbsolutePath();
      if(DebugLog.enabled) {
         DebugLog.log("EmoticonFragMainActivity runOnUiThread", "shareBtn result " + resultPath);
      }

      String sharePackage = ShareConfig.SHARE_PACKAGES[this.activity.tabIndex][this.shareIndex];
      // Built the same way as imagePath above. The callbacks derive the same ".jpg" name from it.
      String fileName = EmoticonUtil.buildCachedImagePath(this.activity, this.activity.currentItemPath);
      if(DebugLog.enabled) {
         DebugLog.log("EmoticonFragMainActivity runOnUiThread", "shareBtn fNm1 " + fileName);
      }

      // Share indexes 0 to 3 each get their own event label; any other index keeps this default
      // label.
      String eventLabel = "전송-기타";
      if(this.shareIndex == 0) {
         eventLabel = "전송-카카오톡";
      } else if(this.shareIndex == 1) {
         eventLabel = "전송-라인";
      } else if(this.shareIndex == 2) {
         eventLabel = "전송-왓츠앱";
      } else if(this.shareIndex == 3) {
         eventLabel = "전송-페이스북";
      }

      if(DebugLog.enabled) {
         DebugLog.log("EmoticonFragMainActivity runOnUiThread", "shareBtn result " + resultPath);
      }

      boolean isLaunchLine;
      // isLaunchLine is true only for share index 1 when the top package is not
      // jp.naver.line.android. Every other index gives false.
      if(this.shareIndex == 1 && !"jp.naver.line.android".equals(EmoticonUtil.getTopPackageName(this.activity))) {
         isLaunchLine = true;
      } else {
         isLaunchLine = false;
      }

      if(DebugLog.enabled) {
         DebugLog.log("EmoticonFragMainActivity runOnUiThread", "shareBtn isLaunchLine " + isLaunchLine);
      }

      EmoticonUtil.sendAnalyticsEvent(this.activity, eventLabel, this.activity.currentEvent.getEventData().getUuid(), this.activity.currentItemPath);
      // The server check runs only when language is "ko" and shareIndex is 0. ShareLinkCallback
      // then finishes the share.
      if("ko".equals(this.activity.language) && this.shareIndex == 0) {
         (new EmoticonApiClient()).newInstance().get("http://share-check.example/index.php/api/check_kakao_open?key=YOUR_API_KEY", new ShareLinkCallback(this, this.activity.getMainLooper(), fileName, sharePackage, isLaunchLine));
      } else {
         EmoticonUtil.hideProgressDialog(this.activity);
         if(this.activity.prefs.getBoolean("K_FLSR", true)) {
            EmoticonUtil.insertTimeRecordFromActivity(this.activity, this.activity.currentEvent.getEventData(), this.activity.currentItemPath);
            this.activity.startFloating(false);
         } else {
            this.activity.hideDetailView();
         }

         // Direct path, matching the fallback in ShareLinkCallback: it always passes false as the
         // sixth shareEmoticon argument.
         File jpegFile = new File(fileName.substring(0, fileName.length() - 4) + ".jpg");
         EmoticonUtil.shareEmoticon(this.activity, sharePackage, jpegFile, true, this.activity.currentItemPath, false, isLaunchLine);
         this.activity.finish();
      }

   }
}
