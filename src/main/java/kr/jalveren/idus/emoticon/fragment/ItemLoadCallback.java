/*
 * Receives the locally stored item info for the task's uuid. When the info exists, it posts an
 * EmoticonViewEvent and records an analytics event at once. When it is null, it shows a progress
 * dialog and requests the item from the server, handing the reply to an ItemResponseHandler that
 * keeps this callback as its way back to the task.
 */
package kr.jalveren.idus.emoticon.fragment;

import java.util.Locale;

import de.greenrobot.event.EventBus;
import kr.jalveren.idus.emoticon.activity.CommonActivity;
import kr.jalveren.idus.emoticon.data.EmoticonApiClient;
import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.jalveren.idus.emoticon.event.EmoticonViewEvent;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.db.TypedCallback;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class ItemLoadCallback implements TypedCallback {

    final DelayedShowTask task;
    ItemLoadCallback(DelayedShowTask task) {
        this.task = task;
    }

    @Override
    public final void onResult(Object item) {
        final EmoticonItemInfo info = (EmoticonItemInfo) item;
        if (info != null) {
            if (DebugLog.enabled) {
                DebugLog.log("onPostExecute ", "EmoticonViewEvent 1 ");
            }
            // The event carries the uuid, the info and its favorite flag; the analytics label is
            // the language code, an underscore and the uuid, for example "en_abc".
            EventBus.getDefault().post(new EmoticonViewEvent(task.uuid, info, info.isFavorite()));

            EmoticonUtil
                    .sendAnalyticsEvent((CommonActivity) task.fragment.getHostActivity(),
                            "\uc544\uc774\ud15c-\ud074\ub9ad", task.uuid,
                            Locale.getDefault().getLanguage() + "_" + task.uuid);
        } else {

            EmoticonUtil.showProgressDialog((CommonActivity) task.fragment.getHostActivity());

            // The handler is bound to the host's main looper, so its callbacks run on the main
            // thread; the query sends the default locale's language and the uuid.
            new EmoticonApiClient()
                    .newInstance()
                    .get(String.format("http://api.emoticon-service.example/index.php/api/get_item?country=%s&uuid=%s",
                                    Locale.getDefault().getLanguage(), task.uuid),
                            new ItemResponseHandler(this, task.fragment.getHostActivity().getMainLooper()));
        }
    }
}
