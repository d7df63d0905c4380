/*
 * Receives the result of the local emoticon info lookup started by EmoticonLoadTask. A found item
 * is shown at once through an EmoticonViewEvent plus an analytics event. Otherwise a progress
 * dialog appears and the item is fetched from the server, with the reply going through
 * EmoticonInfoResponseHandler and ItemInfoParseTask.
 */
package kr.jalveren.idus.emoticon.activity;

import java.util.Locale;

import de.greenrobot.event.EventBus;
import kr.jalveren.idus.emoticon.data.EmoticonApiClient;
import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.jalveren.idus.emoticon.event.EmoticonViewEvent;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.db.TypedCallback;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class EmoticonInfoCallback implements TypedCallback {
    final EmoticonLoadTask task;

    EmoticonInfoCallback(EmoticonLoadTask emoticonLoadTask) {
        task = emoticonLoadTask;
    }

    /**
     * 이모티콘 로딩 결과값 이벤트 호출(로컬DB 정보가 없으면 서버에서 아이템 정보를 불러온다.)
     */
    @Override
    public final void onResult(Object resultObject) {
        final EmoticonItemInfo info = (EmoticonItemInfo) resultObject;
        // A null result means there is no local record for task.uuid.
        if (info != null) {
            if (DebugLog.DEBUG) DebugLog.log("onPostExecute ", "EmoticonViewEvent 1 ");
            EventBus.getDefault().post(new EmoticonViewEvent(task.uuid, info, info.isFavorite()));
            EmoticonUtil.sendAnalyticsEvent(task.activity, "아이템-클릭", task.uuid, Locale.getDefault().getLanguage() + "_" + task.uuid);
        } else {
            EmoticonUtil.showProgressDialog(task.activity);
            // The query carries the device language and the uuid, e.g. country=ko under a Korean
            // locale.
            String url = String.format("http://items.example/index.php/api/get_item?country=%s&uuid=%s", Locale.getDefault().getLanguage(), task.uuid);

            // Passing the main looper makes onSuccess, which starts an AsyncTask, and onFailure,
            // which hides the dialog, run on the UI thread.
            new EmoticonApiClient().newInstance().get(url, new EmoticonInfoResponseHandler(this, task.activity.getMainLooper()));
        }
    }
}
