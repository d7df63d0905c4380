package kr.jalveren.idus.emoticon.activity;

import org.json.JSONObject;

import kr.jalveren.idus.emoticon.data.JsonResponseHandler;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

/**
 * Handles the server's JSON answer for the com.kakao.talk share started by PackageCheckRunnable,
 * reaching the activity through owner.owner. If state is "success" and is_image_link is false, it
 * shares with true as the sixth argument. Every other outcome shares with false, including a
 * failure callback or an exception while reading the response. The fourth argument is true only
 * for an empty packString, and the last argument is always false here.
 */
final class ShareImageResponseHandler extends JsonResponseHandler {

    final PackageCheckRunnable owner;

    ShareImageResponseHandler(PackageCheckRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onJsonSuccess(JSONObject jsonObject) {
        int useFallback = 1;
        try {
            if (DebugLog.enabled) {
                DebugLog.log("intShareImage", "response " + jsonObject.toString());
            }

            // The dialog is hidden before parsing and again right before each share, so it is down
            // whichever share runs.
            EmoticonUtil.hideProgressDialog(owner.owner.activity);
            if ("success".equals(jsonObject.getString("state"))) {
                if (!jsonObject.getBoolean("is_image_link")) {
                    useFallback = 0;

                    EmoticonUtil.hideProgressDialog(owner.owner.activity);
                    EmoticonUtil.shareEmoticon(owner.owner.activity, owner.owner.activity.packString,
                        owner.owner.activity.emotionImage, "".equals(owner.owner.activity.packString), owner.owner.activity.url, true, false);
                }
            }
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.log(e);
            }
        }

        // useFallback is 0 only after is_image_link was read as false. A missing key or a
        // non-success state therefore reaches this share.
        if (useFallback != 0) {
            EmoticonUtil.hideProgressDialog(owner.owner.activity);
            EmoticonUtil.shareEmoticon(owner.owner.activity, owner.owner.activity.packString,
                owner.owner.activity.emotionImage, "".equals(owner.owner.activity.packString), owner.owner.activity.url, false, false);
        }
    }

    @Override
    public final void onJsonFailure(JSONObject jsonObject) {
        EmoticonUtil.hideProgressDialog(owner.owner.activity);
        EmoticonUtil.shareEmoticon(owner.owner.activity, owner.owner.activity.packString,
            owner.owner.activity.emotionImage, "".equals(owner.owner.activity.packString), owner.owner.activity.url, false, false);
    }
}
