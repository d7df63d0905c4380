/*
 * Receives the result of a link-sharing request and only writes debug logs: the error message,
 * error code and exception text on failure, and the argument and warning messages on success. It
 * keeps no state and passes nothing back to the caller.
 */
package kr.jalveren.idus.emoticon.share;

import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class KakaoLinkCallback extends ResponseCallback {

    @Override
    public void onFailure(ErrorResult errorResult) {
        if(DebugLog.isDebug) {
            DebugLog.log("onButtonEvent kakao C", "kakao onFailure getErrorMessage " + errorResult.getErrorMessage());
        }

        if(DebugLog.isDebug) {
            DebugLog.log("onButtonEvent kakao C", "kakao onFailure getErrorCode " + errorResult.getErrorCode());
        }

        if(DebugLog.isDebug) {
            DebugLog.log("onButtonEvent kakao C", "kakao onFailure " + errorResult.getException().toString());
        }

    }

    @Override
    public void onSuccess(Object result) {
        // The result is cast to the link response type, so any other type throws a
        // ClassCastException before logging.
        KakaoLinkResponse response = (KakaoLinkResponse)result;
        if(DebugLog.isDebug) {
            DebugLog.log("onButtonEvent kakao C", "kakao onSuccess getArgumentMsg " + response.getArgumentMsg());
        }

        if(DebugLog.isDebug) {
            DebugLog.log("onButtonEvent kakao C", "kakao onSuccess getWarningMsg " + response.getWarningMsg());
        }

    }
}
