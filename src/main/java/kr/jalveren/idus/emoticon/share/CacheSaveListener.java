/*
 * Runs after the loader has shown the locally stored image. It makes sure the image directory
 * under the app's files dir exists, writes a JPEG copy of the bitmap in the background if one is
 * not there yet, then reports true to the outer callback. Failure, cancel and start events do
 * nothing.
 */
package kr.jalveren.idus.emoticon.share;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import kr.jalveren.idus.emoticon.constants.ImageConfig;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class CacheSaveListener implements ImageLoadingListener {
    final CacheCheckCallback parent;

    CacheSaveListener(CacheCheckCallback parent) {
        this.parent = parent;
    }

    public final void onLoadingCancelled(String imageUri, View view) {
    }

    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        try {
            String dirPath = this.parent.activity.getApplicationContext().getFilesDir() + ImageConfig.IMAGE_DIR_PATH;
            File dir = new File(dirPath);
            if (DebugLog.isDebug) {
                DebugLog.log("setImageLoad path", dirPath);
            }

            if (!dir.exists()) {
                dir.mkdirs();
            }

            String jpgPath = EmoticonUtil.buildCachedImagePath(this.parent.activity, this.parent.imageUrl);
            // The last four characters of the cached path are replaced with ".jpg", so a path
            // ending "x.png" becomes "x.jpg".
            File jpgFile = new File(jpgPath.substring(0, jpgPath.length() - 4) + ".jpg");
            if (!jpgFile.exists()) {
                (new JpegSaveTask()).execute(new Object[]{jpgFile, bitmap});
            }

            // Success is reported even when the JPEG write was skipped because the file exists; an
            // exception anywhere above is logged and skips this report.
            if (this.parent.callback != null) {
                this.parent.callback.onResult(Boolean.valueOf(true));
            }
        } catch (Exception e) {
            if (DebugLog.isDebug) {
                DebugLog.logException(e);
            }
        }

    }

    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    public final void onLoadingStarted(String imageUri, View view) {
    }
}
