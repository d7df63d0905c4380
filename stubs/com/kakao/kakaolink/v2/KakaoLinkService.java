// Stand-in for the KakaoLink SDK KakaoLinkService: hands the template id and arguments to an installed KakaoTalk
// by a kakaolink:// intent, and reports a failure when KakaoTalk is missing or cannot take the intent.
package com.kakao.kakaolink.v2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import org.json.JSONObject;

import java.util.Map;

public class KakaoLinkService {

    private static final String KAKAOTALK_PACKAGE = "com.kakao.talk";
    private static final KakaoLinkService INSTANCE = new KakaoLinkService();

    private KakaoLinkService() {
    }

    public static KakaoLinkService getInstance() {
        return INSTANCE;
    }

    public void sendCustom(Context context, String templateId, Map<String, String> templateArgs,
                           ResponseCallback<KakaoLinkResponse> callback) {
        try {
            context.getPackageManager().getPackageInfo(KAKAOTALK_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onFailure(new ErrorResult(e));
            return;
        }
        JSONObject args = new JSONObject(templateArgs);
        Uri uri = new Uri.Builder()
                .scheme("kakaolink")
                .authority("send")
                .appendQueryParameter("template_id", templateId)
                .appendQueryParameter("template_args", args.toString())
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(KAKAOTALK_PACKAGE);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            callback.onFailure(new ErrorResult(e));
            return;
        }
        callback.onSuccess(new KakaoLinkResponse(args, new JSONObject()));
    }
}
