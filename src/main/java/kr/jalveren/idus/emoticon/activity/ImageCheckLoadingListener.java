/*
 * Follows the image load for ImageCheckActivity and decides whether it goes on to sharing.
 * Cancellation and failure finish the activity at once. A completed load calls clearReady and
 * schedules a PackageCheckRunnable on loadingHandler 500 ms later, but only when packString is
 * non-empty and ready is set. Otherwise a completed load does nothing further.
 */
package kr.jalveren.idus.emoticon.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class ImageCheckLoadingListener implements ImageLoadingListener {

    final ImageCheckActivity activity;

    ImageCheckLoadingListener(ImageCheckActivity owner) {
        activity = owner;
    }

    @Override
    public final void onLoadingCancelled(String imageUri, View view) {
        if (DebugLog.enabled) {
            DebugLog.log("ImageCheckActivity actCreate mHandler", "onLoadingCancelled " + activity.packString);
        }
        activity.finish();
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (DebugLog.enabled) {
            DebugLog.log("ImageCheckActivity actCreate mHandler", "onLoadingComplete " + activity.packString);
        }

        try {
            // An empty packString schedules nothing and leaves the activity open. The same happens
            // when ready is false.
            if (!"".equals(activity.packString) && activity.ready) {
                ImageCheckActivity.clearReady(activity);
                // The package check runs 500 ms after clearReady. Any exception here finishes
                // the activity.
                activity.loadingHandler.postDelayed(new PackageCheckRunnable(this), 500L);
            }
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.log(e);
            }
            activity.finish();
        }

    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (DebugLog.enabled) {
            DebugLog.log("ImageCheckActivity actCreate mHandler", "onLoadingFailed " + activity.packString);
        }
        activity.finish();
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        // Loading start only logs. The activity stays open until one of the other callbacks runs.
        if (DebugLog.enabled) {
            DebugLog.log("ImageCheckActivity actCreate mHandler", "onLoadingStarted " + activity.packString);
        }
    }
}
