/*
 * Handles the reply to the item info request. A JSON success is handed to ItemInfoParseRunnable on
 * the UI thread. A failure hides the progress dialog, clears itemInfo and sets up the view pager
 * directly, on the thread that delivered the callback.
 */
package kr.jalveren.idus.emoticon.activity;

import android.os.Looper;

import org.json.JSONObject;

import kr.jalveren.idus.emoticon.data.JsonResponseHandler;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class ItemInfoResponseHandler extends JsonResponseHandler {
    final EmoticonFragMainActivity activity;
    
    ItemInfoResponseHandler(EmoticonFragMainActivity emoticonFragMainActivity, Looper looper) {
        super(looper);
        activity = emoticonFragMainActivity;
    }

    @Override
    public final void onJsonSuccess(JSONObject response) {
        activity.runOnUiThread(new ItemInfoParseRunnable(this, response));
    }

    @Override
    public final void onJsonFailure(JSONObject errorResponse) {
        EmoticonUtil.hideProgressDialog(activity);

        try {
            // Cleared first, so the pager below is set up with no item info.
            activity.itemInfo = null;

            if (DebugLog.enabled) {
                DebugLog.log("onFailure", getRequestURI().toString());
            }

            if (DebugLog.enabled) {
                DebugLog.log("onFailure", "responseString " + errorResponse.toString());
            }
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.log(e);
            }
        }
        // This call sits outside the try, so the pager is still set up when the logging throws,
        // for instance on a null errorResponse.
        activity.setupViewPager(activity.viewPagerIndex);
    }
}
