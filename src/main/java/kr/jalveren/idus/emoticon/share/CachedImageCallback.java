/*
 * Picks where an emoticon image comes from when it is shown in an ImageViewAware. onResult takes a
 * map that describes a locally stored copy. If that copy is not older than the item, the local
 * file is displayed; otherwise the remote URL is loaded with a ShareImageLoadListener, which saves
 * the bitmap once it loads. The target held by ResultCallback and returned by getValue must be an
 * ImageViewAware.
 */
package kr.jalveren.idus.emoticon.share;

import android.content.Context;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.HashMap;

import kr.jalveren.idus.emoticon.activity.CommonActivity;
import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.jalveren.idus.emoticon.data.ResultCallback;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class CachedImageCallback extends ResultCallback
{
    final EmoticonItemInfo info;
    final String imageUrl;
    final Context context;

    CachedImageCallback(Object target, EmoticonItemInfo itemInfo, String url, Context ctx)
    {
        super(target);
        info = itemInfo;
        imageUrl = url;
        context = ctx;
    }

    @Override
    public final void onResult(Object obj)
    {
        HashMap hashmap = (HashMap)obj;
        // Both "created" values are parsed as longs, so a missing or non-numeric value throws
        // NumberFormatException. For example, a cached 1500 against an item's 1200 shows the local
        // file, but a cached 1000 against 1200 reloads from the URL.
        if(hashmap != null && Long.parseLong((String)hashmap.get("created")) >= Long.parseLong(info.getCreated())){
            String filepath = (String)hashmap.get("filepath");
            if(DebugLog.enabled) {
                DebugLog.log("setImageLoad file1", "3 filepath " + filepath);
            }
            CommonActivity.getImageLoader().displayImage("file://"+filepath , (ImageViewAware) getValue(), CommonActivity.getDefaultOptions());
        }else {
            // The listener gets this callback so it can read context and info when the download
            // completes.
            CommonActivity.getImageLoader().displayImage(imageUrl, (ImageViewAware) getValue(), CommonActivity.getDefaultOptions(), new ShareImageLoadListener(this));
        }
    }
}
