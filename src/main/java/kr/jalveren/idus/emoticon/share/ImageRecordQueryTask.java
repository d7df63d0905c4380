/*
 * Looks up, on a background thread, the stored image row for an item's uuid and image URL. It
 * passes that row, or null when no row matches or the query fails, to the callback on the UI
 * thread. The execute arguments must be the context, the URL and the item, in that order.
 */
package kr.jalveren.idus.emoticon.share;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import kr.jalveren.idus.emoticon.data.EmoticonFieldNames;
import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.jalveren.idus.emoticon.data.ResultCallback;
import kr.zalnobex.me.commonlib.android.db.DbAdapter;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class ImageRecordQueryTask extends AsyncTask {
    final ResultCallback callback;

    ImageRecordQueryTask(ResultCallback callback) {
        this.callback = callback;
    }

    private HashMap<String, String> queryImageRecord(Object... params) {
        Context context = (Context)params[0];
        String imageUrl = (String)params[1];
        EmoticonItemInfo itemInfo = (EmoticonItemInfo)params[2];
        HashMap record = null;
        DbAdapter db = null;

        try {
            db = (new EmoticonDatabaseHelper(context)).openDefault();
            db.getDatabase().beginTransaction();
            // Single quotes in both values are doubled before they go into the where clause, so a
            // quote stays part of the literal; only the first matching row is kept.
            ArrayList rows = db.query("IMAGE_TABLE", EmoticonFieldNames.imageKeys, "", "uuid='" + String.valueOf(itemInfo.getUuid()).replace("'", "''") + "' AND img_url='" + String.valueOf(imageUrl).replace("'", "''") + "'");
            if(rows.size() > 0) {
                record = (HashMap)rows.get(0);
            }

            db.getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            if(DebugLog.isDebug) {
                DebugLog.logException(e);
            }
        } finally {
            // The transaction ends whether or not the query threw; the close happens after it, and
            // a failure there is only logged.
            if(db != null) {
                db.getDatabase().endTransaction();
            }

        }

        if(db != null) {
            try {
                db.close();
            } catch (Exception e) {
                if(DebugLog.isDebug) {
                    DebugLog.logException(e);
                }
            }
        }

        return record;
    }

    protected final Object doInBackground(Object[] params) {
        return this.queryImageRecord(params);
    }

    protected final void onPostExecute(Object value) {
        HashMap<String, String> result = (HashMap)value;
        super.onPostExecute(result);
        // The callback is always invoked, with null on a miss, so it must be non-null.
        this.callback.onResult(result);
    }
}
