/*
 * Turns the item detail API reply into an EmoticonItemInfo on a background thread. Back on the UI
 * thread it posts an EmoticonViewEvent for the requested uuid. Parsing and storing the item
 * through EmoticonUtil.insertTempEmoticon happen in doInBackground. The uuid and activity are
 * reached through the response handler, its callback and the original load task.
 */
package kr.jalveren.idus.emoticon.activity;

import android.os.AsyncTask;

import java.util.Locale;

import de.greenrobot.event.EventBus;
import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.jalveren.idus.emoticon.event.EmoticonViewEvent;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json string 정보를 객체로 파싱 task
 */
final class ItemInfoParseTask extends AsyncTask<String, String, EmoticonItemInfo> {
    final EmoticonInfoResponseHandler handler;

    ItemInfoParseTask(EmoticonInfoResponseHandler responseHandler) {
        handler = responseHandler;
    }

    /**
     * json string 정보를 객체로 파싱
     *
     */
    private EmoticonItemInfo parseItemInfo(String... jsonStrings) {
        EmoticonItemInfo response = null;

        try {
            if (DebugLog.DEBUG)
                DebugLog.log(handler.getRequestURI().toString(), "onSuccess " + jsonStrings[0]);

            // A null string from a failed UTF-8 decode skips parsing and yields null.
            if (jsonStrings[0] != null) {
                JSONObject json = new JSONObject(jsonStrings[0]);
                // Only a reply whose state is the string success is used;
                // {"state":"success","items":[]} still returns null because the array is empty.
                if (json.has("state") && "success".equals(json.get("state"))) {
                    JSONArray items = json.getJSONArray("items");
                    if (items.length() > 0) {
                        // Only the first element of items is read.
                        JSONObject item = items.getJSONObject(0);
                        response = EmoticonUtil.insertTempEmoticon(handler.callback.task.activity, item);
                    }
                }
            }
        } catch (Exception e) {
            // Any parse or storage error is printed and leaves response null.
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected final EmoticonItemInfo doInBackground(String... strings) {
        return parseItemInfo(strings);
    }

    @Override
    protected final void onPostExecute(EmoticonItemInfo response) {
        super.onPostExecute(response);

        // 파싱 성공시 이모티콘 보기 이벤트 호출
        if (response != null) {
            try {
                if (DebugLog.DEBUG) DebugLog.log("onPostExecute ", "EmoticonViewEvent 2 ");
                EventBus.getDefault().post(new EmoticonViewEvent(handler.callback.task.uuid, response, response.isFavorite()));
                EmoticonUtil.sendAnalyticsEvent(handler.callback.task.activity, "아이템-클릭", handler.callback.task.uuid, Locale.getDefault().getLanguage() + "_" + handler.callback.task.uuid);
            } catch (Exception e) {
                // If posting or analytics throws, the dialog is hidden here so it does not stay on
                // screen.
                EmoticonUtil.hideProgressDialog(handler.callback.task.activity);
                if (DebugLog.DEBUG) DebugLog.logException(e);
            }
        } else {
            // Nothing to show: the progress dialog shown before the server request goes.
            EmoticonUtil.hideProgressDialog(handler.callback.task.activity);
        }
    }
}
