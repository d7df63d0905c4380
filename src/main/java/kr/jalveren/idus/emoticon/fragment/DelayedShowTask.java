/*
 * Waits 300 ms off the main thread, then asks EmoticonUtil for the stored info of one uuid and
 * hands the answer to an ItemLoadCallback built around this task. The callback reads the fragment
 * and uuid back from this task's fields, so both must be set at construction.
 */
package kr.jalveren.idus.emoticon.fragment;

import android.os.AsyncTask;

import kr.jalveren.idus.emoticon.activity.CommonActivity;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.db.TypedCallback;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class DelayedShowTask extends AsyncTask<Void, Void, Void> {

    final EmoticonMainFragment fragment;
    final String uuid;

    DelayedShowTask(EmoticonMainFragment fragment, String uuid) {
        this.fragment = fragment;
        this.uuid = uuid;
    }

    private Void delayBeforeShow() {
        try {
            // Sleeping in doInBackground keeps the main thread free; an interrupt is only logged,
            // and the load still runs in onPostExecute.
            Thread.sleep(300);
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.log(e);
            }
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return delayBeforeShow();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        final TypedCallback callback = new ItemLoadCallback(this);
        // The host activity must be a CommonActivity, or this cast throws on the main thread.
        EmoticonUtil.loadEmoticonInfoAsync((CommonActivity) fragment.getHostActivity(), uuid, callback);
    }
}
