/*
 * Loads one item by uuid in the background from the content table and marks it favourite if the
 * favourites table has a row for the same uuid. It hands the item, or null, to the callback on the
 * UI thread. The context comes at construction and the uuid as the first execute argument.
 */
package kr.jalveren.idus.emoticon.share;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import kr.jalveren.idus.emoticon.data.EmoticonFieldNames;
import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.zalnobex.me.commonlib.android.db.DbAdapter;
import kr.zalnobex.me.commonlib.android.db.TypedCallback;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class ItemDetailContextTask extends AsyncTask {
    final Context context;
    final TypedCallback callback;

    ItemDetailContextTask(Context context, TypedCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    private EmoticonItemInfo queryItemInfo(String... params) {
        EmoticonItemInfo itemInfo = null;
        DbAdapter db = null;
        try {
            db = new EmoticonDatabaseHelper(context).openDefault();
            db.getDatabase().beginTransaction();
            ArrayList rows = db.query("TEMP3_TABLE", EmoticonFieldNames.contentKeysThird, "", "uuid='" + String.valueOf(params[0]).replace("'", "''") + "'");
            // Every matching row becomes an item but only the last one is kept; with no rows the
            // item stays null and the favourites lookup is skipped.
            for (int i = 0; i < rows.size(); i++) {
                itemInfo = new EmoticonItemInfo((HashMap) rows.get(i), (byte) 0);
            }
            if (itemInfo != null) {
                ArrayList<HashMap<String, String>> favRows = db.query("FAV_TABLE", EmoticonFieldNames.favoriteKeys, "", "uuid='" + String.valueOf(params[0]).replace("'", "''") + "'");
                if (favRows.size() > 0) {
                    itemInfo.markFavorite();
                }
            }
            db.getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            if (DebugLog.isDebug) {
                DebugLog.logException(e);
            }
            // Any failure during the queries discards a partly built item, so the callback gets
            // null.
            itemInfo = null;
        } finally {
            if (db != null) {
                db.getDatabase().endTransaction();
            }
        }
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                if (DebugLog.isDebug) {
                    DebugLog.logException(e);
                }
                // A failure on close also drops the result, even though the queries succeeded.
                itemInfo = null;
            }
        }
        return itemInfo;
    }

    @Override
    protected final Object doInBackground(Object... obj) {
        // The arguments must arrive as an actual String[] array object, not a plain Object[], or
        // this cast throws.
        return queryItemInfo((String[])obj);
    }

    @Override
    protected final void onPostExecute(Object result) {
        EmoticonItemInfo itemInfo = (EmoticonItemInfo)result;
        super.onPostExecute(itemInfo);
        callback.onResult(itemInfo);
    }
}
