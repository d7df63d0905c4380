/*
 * Image loader listener for the detail view that reports load events back to the main activity. A
 * completed load sets the activity's isImageLoading flag to true, and a failure is only logged
 * when debug logging is on. Start and cancel events do nothing. The flag is never set to false
 * here, so it keeps its earlier value unless a load completes.
 */
package kr.jalveren.idus.emoticon.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class DetailImageLoadingListener implements ImageLoadingListener {
    final EmoticonFragMainActivity activity;
    DetailImageLoadingListener(EmoticonFragMainActivity mainActivity) {
        activity = mainActivity;
    }
    @Override
    public final void onLoadingCancelled(String imageUri, View view) {
        // 이미지 로딩 취소됨.
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (DebugLog.enabled) {
            DebugLog.log("setDetailView getImageLoader", "2 ImageLoadListener  onLoadingComplete");
        }
        // Only success touches the flag; the bitmap argument is not read.
        activity.isImageLoading = true;

    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (DebugLog.enabled) {
            DebugLog.log("setDetailView getImageLoader", "2 ImageLoadListener  onLoadingFailed");
        }
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        // 이미지 로딩 시작됨.

    }
}
