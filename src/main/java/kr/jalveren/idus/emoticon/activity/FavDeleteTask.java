/*
 * Removes the currently shown emoticon from the favourites table on a background thread. Back on
 * the UI thread it posts an EventReload for the Fav list. The row is picked by the uuid of
 * activity.currentEvent, read when the task runs.
 */
package kr.jalveren.idus.emoticon.activity;

import android.database.DatabaseUtils;
import android.os.AsyncTask;

import de.greenrobot.event.EventBus;
import kr.jalveren.idus.emoticon.event.EventReload;
import kr.jalveren.idus.emoticon.fragment.FragmentMainBase.MainListType;
import kr.jalveren.idus.emoticon.share.EmoticonDatabaseHelper;
import kr.zalnobex.me.commonlib.android.db.DbAdapter;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

/**
 * 즐겨찾기 삭제 task
 */
final class FavDeleteTask extends AsyncTask<Void, String, Void> {
    final EmoticonFragMainActivity activity;

    FavDeleteTask(EmoticonFragMainActivity emoticonFragMainActivity) {
        activity = emoticonFragMainActivity;
    }

    /**
     * 즐겨찾기 삭제
     *
     */
    private Void favDelete() {
        DbAdapter db = null;
        try {
            db = new EmoticonDatabaseHelper(activity).openDefault();

            db.getDatabase().beginTransaction();
            // sqlEscapeString wraps the value in single quotes and doubles inner quotes, so uuid
            // abc gives uuid='abc'; a null uuid becomes the text null.
            final String query = "uuid=" + DatabaseUtils.sqlEscapeString(String.valueOf(activity.currentEvent.getEventData().getUuid()));
            db.delete("FAV_TABLE", query);

            // Without this call, endTransaction in the finally block rolls the delete back, which
            // is what happens when delete throws.
            db.getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            if (DebugLog.DEBUG) {
                DebugLog.logException(e);
            }
        } finally {
            if (db != null) {
                db.getDatabase().endTransaction();
            }
        }

        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                if (DebugLog.DEBUG) {
                    DebugLog.logException(e);
                }
            }
        }

        return null;
    }

    /**
     * 즐겨찾기 삭제
     *
     */
    @Override
    protected final Void doInBackground(Void... voids) {
        return favDelete();
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Errors caught in favDelete are only logged, so this reload is also posted after a failed
        // delete.
        EventReload event = new EventReload(MainListType.Fav);
        EventBus.getDefault().post(event);
    }
}
