// Stand-in for the KakaoLink SDK KakaoLinkResponse: the arguments that were handed to KakaoTalk and the (empty) warnings.
package com.kakao.kakaolink.v2;

import org.json.JSONObject;

public class KakaoLinkResponse {

    private final JSONObject argumentMsg;
    private final JSONObject warningMsg;

    KakaoLinkResponse(JSONObject argumentMsg, JSONObject warningMsg) {
        this.argumentMsg = argumentMsg;
        this.warningMsg = warningMsg;
    }

    public JSONObject getArgumentMsg() {
        return argumentMsg;
    }

    public JSONObject getWarningMsg() {
        return warningMsg;
    }
}
