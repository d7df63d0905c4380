/*
 * Runs the share step for ImageCheckActivity after its image has loaded. When the language is "ko"
 * and the target is com.kakao.talk, it shows a progress dialog and queries the server, handing the
 * answer to ShareImageResponseHandler. Otherwise it shares directly and sets isLaunchLine only for
 * jp.naver.line.android. The fourth argument is true only when packString is empty.
 */
package kr.jalveren.idus.emoticon.activity;

import kr.jalveren.idus.emoticon.data.EmoticonApiClient;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class PackageCheckRunnable implements Runnable {

    final ImageCheckLoadingListener owner;

    PackageCheckRunnable(ImageCheckLoadingListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (DebugLog.enabled) {
            DebugLog.log("ImageCheckActivity actCreate mHandler", "packString " + owner.activity.packString);
        }

        if ("ko".equals(owner.activity.language) && owner.activity.packString.equals("com.kakao.talk")) {
            EmoticonUtil.showProgressDialog(owner.activity);
            new EmoticonApiClient().newInstance().get("http://api.service.example/index.php/api/check_kakao_open?key=YOUR_API_KEY", new ShareImageResponseHandler(this));
        } else {
            if (DebugLog.enabled) {
                DebugLog.log("ImageCheckActivity actCreate mHandler", "else packString " + owner.activity.packString);
            }
            boolean isLaunchLine = false;

            if ("jp.naver.line.android".equals(owner.activity.packString)) {
                isLaunchLine = true;
            }

            if (DebugLog.enabled) {
                DebugLog.log("ImageCheckActivity actCreate mHandler", "else isLaunchLine " + isLaunchLine);
            }

            // The sixth argument is false here. In the com.kakao.talk branch,
            // ShareImageResponseHandler passes true when the server reports success with
            // is_image_link false.
            EmoticonUtil.shareEmoticon(owner.activity, owner.activity.packString, owner.activity.emotionImage,
                "".equals(owner.activity.packString), owner.activity.url, false, isLaunchLine);
        }
    }
}
