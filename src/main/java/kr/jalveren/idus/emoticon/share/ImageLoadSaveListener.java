/*
 * When the image has loaded from its remote URL, passes the bitmap, URI and item to the save
 * routine and then tells the outer callback true; a failed or cancelled load leaves the outer
 * callback uncalled.
 */
package kr.jalveren.idus.emoticon.share;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class ImageLoadSaveListener implements ImageLoadingListener {
    final CacheCheckCallback parent;

    ImageLoadSaveListener(CacheCheckCallback parent) {
        this.parent = parent;
    }

    public final void onLoadingCancelled(String imageUri, View view) {}

    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // The save call comes first, so the caller is notified only after it returns.
        EmoticonUtil.saveEmoticonBitmap(parent.activity, imageUri, bitmap, parent.itemInfo);
        if (parent.callback != null) {
            parent.callback.onResult(Boolean.valueOf(true));
        }

    }

    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

    public final void onLoadingStarted(String imageUri, View view) {}
}
