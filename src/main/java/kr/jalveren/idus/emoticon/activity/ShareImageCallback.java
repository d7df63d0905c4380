/*
 * Finishes a share once a JSON check response arrives, for a given activity, target package and
 * isLaunchLine value. A success state with is_image_link false shares with true as the sixth
 * argument. Any other answer, a failure callback, or an exception while reading the response falls
 * back to sharing with false. The progress dialog is hidden before each share.
 */
package kr.jalveren.idus.emoticon.activity;

import org.json.JSONObject;

import kr.jalveren.idus.emoticon.data.JsonResponseHandler;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

/**
 * Uses the same rule as ShareImageResponseHandler. It shares to packageName, passes true as the
 * fourth argument and forwards isLaunchLine as the last one.
 */
final class ShareImageCallback extends JsonResponseHandler {

    final ImageCheckActivity activity;
    final String packageName;
    final boolean isLaunchLine;

    ShareImageCallback(ImageCheckActivity activity, String packageName, boolean isLaunchLine) {
        this.activity = activity;
        this.packageName = packageName;
        this.isLaunchLine = isLaunchLine;
    }

    @Override
    public final void onJsonSuccess(JSONObject jsonObject) {
        // This starts at 1, so every path except the successful non-link one reaches the fallback
        // share at the end. For example, a state of "fail" leaves it at 1.
        int useFallback = 1;
        try {
            if (DebugLog.enabled) {
                DebugLog.log("intShareImage", "response " + jsonObject.toString());
            }

            EmoticonUtil.hideProgressDialog(activity);
            if ("success".equals(jsonObject.getString("state"))) {
                // getBoolean throws when is_image_link is missing or cannot be read as a boolean,
                // which lands in the catch with useFallback still 1.
                if (!jsonObject.getBoolean("is_image_link")) {
                    useFallback = 0;

                    EmoticonUtil.hideProgressDialog(activity);
                    EmoticonUtil.shareEmoticon(activity, packageName, activity.emotionImage, true, activity.url, true, isLaunchLine);
                } else {
                    useFallback = 1;
                }
            }
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.log(e);
            }
        }

        if (useFallback != 0) {
            EmoticonUtil.hideProgressDialog(activity);
            EmoticonUtil.shareEmoticon(activity, packageName, activity.emotionImage, true, activity.url, false, isLaunchLine);
        }
    }

    @Override
    public final void onJsonFailure(JSONObject jsonObject) {
        EmoticonUtil.hideProgressDialog(activity);
        EmoticonUtil.shareEmoticon(activity, packageName, activity.emotionImage, true, activity.url, false, isLaunchLine);
    }
}
