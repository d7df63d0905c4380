/*
 * Receives the stored image record for an emoticon and decides where the image view loads from:
 * the saved local file when the record is at least as new as the item, otherwise the remote URL.
 * Either way the load goes to the shared image loader with a listener that holds this callback.
 * Through it the listeners reach the activity, item, URL and outer callback kept here.
 */
package kr.jalveren.idus.emoticon.share;

import android.widget.ImageView;

import java.util.HashMap;

import kr.jalveren.idus.emoticon.activity.CommonActivity;
import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.jalveren.idus.emoticon.data.ResultCallback;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class CacheCheckCallback extends ResultCallback {
    final CommonActivity activity;
    final ResultCallback callback;
    final EmoticonItemInfo itemInfo;
    final String imageUrl;

    CacheCheckCallback(Object target, EmoticonItemInfo itemInfo, CommonActivity activity, ResultCallback callback, String imageUrl) {
        super(target);
        this.itemInfo = itemInfo;
        this.activity = activity;
        this.callback = callback;
        this.imageUrl = imageUrl;
    }

    @Override
    public final void onResult(Object result) {
        // A null result means no stored record exists, which sends the load to the remote URL;
        // timestamps compare as longs, so a record created "1700" against an item created "1650"
        // picks the local file.
        HashMap record = (HashMap)result;
        // Use the locally stored file when it is not older than the item itself
        if (record != null && Long.parseLong((String)record.get("created")) >= Long.parseLong(itemInfo.getCreated())) {
            String filePath = (String)record.get("filepath");
            if (DebugLog.isDebug) {
                DebugLog.log("setImageLoad file1", "1 filepath " + filePath);
            }

            // The stored path is prefixed to form a file URI so the loader reads it from disk.
            CommonActivity.getImageLoader().displayImage("file://" + filePath, (ImageView)this.getValue(), CommonActivity.getDefaultOptions(), new CacheSaveListener(this));
        } else {
            CommonActivity.getImageLoader().displayImage(this.imageUrl, (ImageView)this.getValue(), CommonActivity.getDefaultOptions(), new ImageLoadSaveListener(this));
        }

    }
}
