/*
 * Receives the server reply for a single item. A success decodes the body as UTF-8 and, on the
 * host activity's main thread, hands it to a ResponseBodyRunnable that starts parsing. A failure
 * hides the progress dialog that ItemLoadCallback showed before the request.
 */
package kr.jalveren.idus.emoticon.fragment;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import kr.jalveren.idus.emoticon.activity.CommonActivity;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class ItemResponseHandler extends AsyncHttpResponseHandler {

    final ItemLoadCallback callback;

    ItemResponseHandler(ItemLoadCallback callback, Looper looper) {
        super(looper);
        this.callback = callback;
    }

    /**
     * Hides the progress dialog and logs the decoded body; a failure without a body is only
     * logged. No event is posted from here.
     */
    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Hidden first, so the dialog closes even when decoding or logging the body below throws.
        EmoticonUtil.hideProgressDialog((CommonActivity) callback.task.fragment.getHostActivity());
        try {
            String response = new String(responseBody, "UTF-8");
            if (DebugLog.enabled) {
                DebugLog.log(getRequestURI().toString(), "onFailure " + response);
            }
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.log(e);
            }
        }
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (DebugLog.enabled) {
            DebugLog.log("AsyncHttpResponseHandler", "onSuccess FragmentMainGridView " + getRequestURI()
                    .toString());
        }
        try {
            // A decode failure or a null body throws here and is only logged, and no parse task
            // starts.
            String data = new String(responseBody, "UTF-8");
            ((CommonActivity) callback.task.fragment.getHostActivity())
                    .runOnUiThread(new ResponseBodyRunnable(this, data));
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.log(e);
            }
        }

    }
}
