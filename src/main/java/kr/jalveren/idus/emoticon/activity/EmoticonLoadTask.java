/*
 * Waits 300 ms off the UI thread, then on the UI thread starts the emoticon info lookup for uuid.
 * It hands over an EmoticonInfoCallback that carries this task's activity and uuid on through the
 * rest of the loading chain.
 */
package kr.jalveren.idus.emoticon.activity;

import android.os.AsyncTask;

import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

/**
 * 이모티콘 정보 로딩 task
 */
final class EmoticonLoadTask extends AsyncTask<Void, String, Void> {
    final EmoticonFragMainActivity activity;

    final String uuid;

    EmoticonLoadTask(EmoticonFragMainActivity emoticonFragMainActivity, String uuid) {
        activity = emoticonFragMainActivity;
        this.uuid = uuid;
    }

    /**
     * 이모티콘 로딩 전 약간의 pause 추가
     *
     */
    private Void pauseBeforeLoad() {
        final int pauseBeforeLoadingMs = 300;
        try {
            // An interrupted sleep is only logged; loading still goes ahead in onPostExecute.
            Thread.sleep(pauseBeforeLoadingMs);
        } catch (Exception e) {
            if (DebugLog.DEBUG) DebugLog.logException(e);
        }

        return null;
    }

    /**
     * 이모티콘 로딩 전 약간의 pause 추가
     *
     */
    @Override
    protected final Void doInBackground(Void... voids) {
        return pauseBeforeLoad();
    }

    @Override
    protected final void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        EmoticonUtil.loadEmoticonInfoAsync(activity, uuid, new EmoticonInfoCallback(this));
    }
}
