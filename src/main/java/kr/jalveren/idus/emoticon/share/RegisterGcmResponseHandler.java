/*
 * Handles the HTTP reply to a registration request by logging it in debug builds. For success and
 * failure alike, it decodes a non-null body as text in the platform default charset, then logs
 * whether a body was present and its length. Status code, headers and the error are not examined.
 */
package kr.jalveren.idus.emoticon.share;

import cz.msebera.android.httpclient.Header;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class RegisterGcmResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if (responseBody != null) {
            try {
                // Decoding sits inside a try block, so an exception while building the text is
                // logged instead of leaving the handler.
                String result = new String(responseBody);
                if (DebugLog.isDebug) {
                    DebugLog.log("registorGcm AsyncHttpResponseHandler", "onFailure result " + result);
                }
            } catch (Exception e) {
                if (DebugLog.isDebug) {
                    DebugLog.logException(e);
                }
            }
        }

        if (DebugLog.isDebug) {
            // A 12-byte body logs "not null 12"; a missing body logs "null".
            DebugLog.log("registorGcm AsyncHttpResponseHandler", "onFailure responseBody " + (responseBody != null ? "not null " + responseBody.length : "null"));
        }
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] result) {
        if (result != null) {
            try {
                String response = new String(result);
                if (DebugLog.isDebug) {
                    DebugLog.log("registorGcm AsyncHttpResponseHandler", "onSuccess result " + response);
                }
            } catch (Exception e) {
                if (DebugLog.isDebug) {
                    DebugLog.logException(e);
                }
            }
        }

        if (DebugLog.isDebug) {
            DebugLog.log("registorGcm AsyncHttpResponseHandler", "onSuccess responseBody " + (result != null ? "not null " + result.length : "null"));
        }
    }
}
