/*
 * Connects a JSON response handler, bound to the given looper, to a plain callback. On success the
 * parsed object is passed on. On failure only debug logs are written and the callback is never
 * called.
 */
package kr.jalveren.idus.emoticon.share;

import android.os.Looper;

import org.json.JSONObject;

import kr.jalveren.idus.emoticon.data.JsonResponseHandler;
import kr.zalnobex.me.commonlib.android.db.Callback;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class JsonCallbackHandler extends JsonResponseHandler {
    final Callback callback;

    JsonCallbackHandler(Looper looper, Callback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public final void onJsonSuccess(JSONObject response) {
        if (DebugLog.isDebug) {
            DebugLog.log("sendDataGetRequest onSuccess", this.getRequestURI().toString());
        }

        if (DebugLog.isDebug) {
            DebugLog.log("sendDataGetRequest", "onSuccess " + response.toString());
        }

        this.getRequestURI().toString();
        // The response object is handed to the callback unchanged, after the debug logging.
        this.callback.onResult(response);
    }

    @Override
    public final void onJsonFailure(JSONObject response) {
        if (DebugLog.isDebug) {
            DebugLog.log("sendDataGetRequest onFailure", this.getRequestURI().toString());
        }

        if (DebugLog.isDebug) {
            DebugLog.log("sendDataGetRequest", "onFailure " + response.toString());
        }

        this.getRequestURI().toString();
    }
}
