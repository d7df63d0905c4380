/*
 * Parses the server reply for one item off the main thread and stores its first entry through
 * EmoticonUtil.insertTempEmoticon. Then, on the main thread, it posts an EmoticonViewEvent and an
 * analytics event for that entry. It reaches the fragment and uuid through the chain runnable,
 * handler, callback, task, so each of those objects must keep its reference.
 */
package kr.jalveren.idus.emoticon.fragment;

import android.os.AsyncTask;

import java.util.Locale;

import de.greenrobot.event.EventBus;
import kr.jalveren.idus.emoticon.activity.CommonActivity;
import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.jalveren.idus.emoticon.event.EmoticonViewEvent;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

final class ParseItemTask extends AsyncTask<String, Void, EmoticonItemInfo> {

    final ResponseBodyRunnable runnable;
    ParseItemTask(ResponseBodyRunnable runnable) {
        this.runnable = runnable;
    }

    private EmoticonItemInfo parseItem(String... params) {
        EmoticonItemInfo item = null;
        try {
            if (DebugLog.enabled) {
                DebugLog.log(runnable.handler.getRequestURI().toString(), "onSuccess " + params[0]);
            }
            // Only a reply whose state field equals "success" and whose items array has at least
            // one entry yields an item; any other shape, or JSON that fails to parse, returns
            // null.
            if (params[0] != null) {
                JSONObject jsonObject = new JSONObject(params[0]);
                if (jsonObject.has("state") && "success".equals(jsonObject.get("state"))) {
                    JSONArray items = jsonObject.getJSONArray("items");
                    if (items.length() > 0) {
                        // Only the first element is stored and returned; further entries are
                        // ignored.
                        return EmoticonUtil.insertTempEmoticon(
                                (CommonActivity) runnable.handler.callback.task.fragment.getHostActivity(),
                                items.getJSONObject(0));
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    @Override
    protected EmoticonItemInfo doInBackground(String... params) {
        return parseItem(params);
    }

    @Override
    protected void onPostExecute(EmoticonItemInfo item) {
        super.onPostExecute(item);

        // A null item posts no event and only hides the progress dialog.
        if (item != null) {
            try {
                if (DebugLog.enabled) {
                    DebugLog.log("onPostExecute ", "EmoticonViewEvent 2 ");
                }
                // Same event and label as the local path in ItemLoadCallback, so listeners see one
                // shape whether the item came from storage or from the server.
                EventBus.getDefault().post(new EmoticonViewEvent(runnable.handler.callback.task.uuid, item, item.isFavorite()));

                EmoticonUtil.sendAnalyticsEvent(
                        (CommonActivity) runnable.handler.callback.task.fragment.getHostActivity(),
                        "\uc544\uc774\ud15c-\ud074\ub9ad", runnable.handler.callback.task.uuid,
                        Locale.getDefault().getLanguage() + "_" + runnable.handler.callback.task.uuid);
            } catch (Exception e) {
                // If posting or analytics throws, the progress dialog is hidden here so it does
                // not stay on screen.
                EmoticonUtil.hideProgressDialog((CommonActivity) runnable.handler.callback.task.fragment.getHostActivity());
                if (DebugLog.enabled) {
                    DebugLog.log(e);
                }
            }
        } else {
            EmoticonUtil.hideProgressDialog((CommonActivity) runnable.handler.callback.task.fragment.getHostActivity());
        }
    }
}
