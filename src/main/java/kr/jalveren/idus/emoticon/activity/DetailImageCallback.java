/*
 * Result callback for the detail view that stores the Boolean it receives in the main activity's
 * isImageLoading flag, logging first when debug logging is on.
 */
package kr.jalveren.idus.emoticon.activity;

import kr.jalveren.idus.emoticon.data.ResultCallback;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class DetailImageCallback extends ResultCallback {
    final EmoticonFragMainActivity activity;
    DetailImageCallback(EmoticonFragMainActivity mainActivity) {
        super(null);
        activity = mainActivity;
    }
    @Override
    public final void onResult(Object result) {
        // The cast requires the result to be a Boolean.
        Boolean success = (Boolean)result;
        if (DebugLog.enabled) {
            DebugLog.log("setDetailView getImageLoader", "1 ImageLoadListener  onLoadingComplete");
        }
        activity.isImageLoading = success;
    }
}
