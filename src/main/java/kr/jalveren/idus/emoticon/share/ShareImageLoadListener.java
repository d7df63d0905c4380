/*
 * Hands a successfully loaded bitmap to EmoticonUtil.saveEmoticonBitmap, together with the owning
 * callback's context and item info. Cancelled, failed and started events do nothing.
 */
package kr.jalveren.idus.emoticon.share;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class ShareImageLoadListener implements ImageLoadingListener
{

    /**
     * Supplies the context and item info that are read when loading completes.
     */
    final CachedImageCallback owner;

    ShareImageLoadListener(CachedImageCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onLoadingCancelled(String s, View view)
    {
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
    {
        // imageUri is the loaded URI, i.e. the imageUrl given to displayImage.
        EmoticonUtil.saveEmoticonBitmap(owner.context, imageUri, bitmap, owner.info);
    }

    @Override
    public final void onLoadingFailed(String s, View view, FailReason failreason)
    {
    }

    @Override
    public final void onLoadingStarted(String s, View view)
    {
    }
}
