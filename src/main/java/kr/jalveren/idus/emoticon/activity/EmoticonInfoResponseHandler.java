package kr.jalveren.idus.emoticon.activity;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

/**
 * 아이템 상세 정보 api
 */
final class EmoticonInfoResponseHandler extends AsyncHttpResponseHandler {
    final EmoticonInfoCallback callback;

    EmoticonInfoResponseHandler(EmoticonInfoCallback emoticonInfoCallback, Looper looper) {
        super(looper);
        callback = emoticonInfoCallback;
    }

    /**
     * 아이템 상세 정보 api 응답을 파싱 task로 넘긴다.
     */
    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String responseString = null;
        try {
            // If decoding fails, responseString stays null and the parse task still runs. That task
            // returns null for null input.
            responseString = new String(responseBody, "UTF-8");
        } catch (Exception e) {
            if (DebugLog.DEBUG) {
                DebugLog.logException(e);
            }
        }
        if (DebugLog.DEBUG)
            DebugLog.log("AsyncHttpResponseHandler", "onSuccess EmoticonFragMainActivity " + getRequestURI().toString());

        new ItemInfoParseTask(this).execute(responseString);
    }

    /**
     * 이모티콘 정보 불러오기 api 실패시 응답 내용을 로그로 남긴다.
     */
    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] content, Throwable error) {
        // Hides the progress dialog and logs the response body, if any. No view event is sent
        // from this path.
        EmoticonUtil.hideProgressDialog(callback.task.activity);
        try {
            String responseString = new String(content, "UTF-8");
            if (DebugLog.DEBUG) DebugLog.log(getRequestURI().toString(), "onFailure " + responseString);
        } catch (Exception e) {
            if (DebugLog.DEBUG) DebugLog.logException(e);
        }
    }
}
