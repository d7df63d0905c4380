/*
 * Handles the JSON reply to the UUID item request. On success, the whole response is passed as a
 * string to EmoticonInfoLoadTask, which receives this handler. A failure is only logged, and only
 * when debug logging is on.
 */
package kr.jalveren.idus.emoticon.activity;

import android.os.Looper;

import org.json.JSONObject;

import kr.jalveren.idus.emoticon.data.JsonResponseHandler;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

// UUID-item API call response handler.
final class UuidItemRequestHandler extends JsonResponseHandler {
    final UuidItemCallback owner;

    @Override
    public final void onJsonSuccess(JSONObject res) {
        new EmoticonInfoLoadTask(this).execute(new String[]{res.toString()});
    }

    @Override
    public final void onJsonFailure(JSONObject res) {
        // An error raised while logging is caught and logged too.
        try {
            if (DebugLog.enabled) {
                DebugLog.log(getTag().toString(), "onFailure " + res.toString());
            }
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.log(e);
            }
        }
    }

    UuidItemRequestHandler(UuidItemCallback callback, Looper looper) {
        super(looper);
        this.owner = callback;
    }
}
