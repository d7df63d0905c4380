/*
 * Adds the currently shown emoticon to the favourites table on a background thread, then on the UI
 * thread posts an EventReload for the Fav list. Inside one transaction it reads the highest
 * existing fav_index and builds a row from activity.currentEvent's data with the next index. It
 * then inserts that row, so the new favourite comes first under fav_index DESC.
 */
package kr.jalveren.idus.emoticon.activity;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import de.greenrobot.event.EventBus;
import kr.jalveren.idus.emoticon.data.EmoticonFieldNames;
import kr.jalveren.idus.emoticon.event.EventReload;
import kr.jalveren.idus.emoticon.fragment.FragmentMainBase.MainListType;
import kr.jalveren.idus.emoticon.share.EmoticonDatabaseHelper;
import kr.zalnobex.me.commonlib.android.db.DbAdapter;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

/**
 * 즐겨찾기 추가 task
 */
final class FavInsertTask extends AsyncTask<Void, String, Void> {
    final EmoticonFragMainActivity activity;

    FavInsertTask(EmoticonFragMainActivity emoticonFragMainActivity) {
        activity = emoticonFragMainActivity;
    }

    private Void favInsert() {
        DbAdapter db = null;
        try {
            db = new EmoticonDatabaseHelper(activity).openDefault();

            db.getDatabase().beginTransaction();
            // Sorted by fav_index DESC, the first row holds the largest index; an empty table
            // leaves maxIndex at 0.
            ArrayList<HashMap<String, String>> result = db.query("FAV_TABLE", EmoticonFieldNames.favoriteKeys, "fav_index DESC", "");
            int maxIndex = 0;
            if (result.size() > 0) {
                // E.g. a top index of "00007" gives 8; a value that is not a number throws, and
                // the transaction is rolled back.
                maxIndex = Integer.parseInt(result.get(0).get("fav_index")) + 1;
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("uuid", activity.currentEvent.getEventData().getUuid());
            map.put("created", activity.currentEvent.getEventData().getCreated() + "");
            map.put("emo_country_code", activity.currentEvent.getEventData().getCountryCode());
            // Zero-padding to five digits makes text order match numeric order for indexes up to
            // 99999, e.g. "00010" sorts after "00009".
            map.put("fav_index", String.format("%05d", maxIndex));

            // Columns not filled from the event data are stored as empty strings.
            map.put("req_url", "");
            map.put("main_img", activity.currentEvent.getEventData().getMainImage());
            map.put("title", activity.currentEvent.getEventData().getTitle());
            map.put("description", activity.currentEvent.getEventData().getDescription());
            map.put("filepath", "");
            map.put("DummyField1", "");
            map.put("DummyField2", "");
            map.put("DummyField3", "");

            if (DebugLog.DEBUG) DebugLog.log("insertFavData", map.toString());
            db.insert("FAV_TABLE", EmoticonFieldNames.favoriteKeys, map);

            // Only reached when both the query and the insert succeed; otherwise endTransaction
            // rolls the insert back.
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
     * 즐겨찾기 추가
     *
     */
    @Override
    protected final Void doInBackground(Void... voids) {
        return favInsert();
    }


    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        EventReload event = new EventReload(MainListType.Fav);
        EventBus.getDefault().post(event);
    }
}
