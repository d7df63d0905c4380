/*
 * Performs the same uuid lookup as the context-based task but opens the database through a
 * CommonActivity. It reads the item from the content table in the background and marks it
 * favourite when the favourites table has a matching uuid. In debug builds it logs the favourite
 * row count, then hands the item or null to the callback on the UI thread.
 */
package kr.jalveren.idus.emoticon.share;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import kr.jalveren.idus.emoticon.activity.CommonActivity;
import kr.jalveren.idus.emoticon.data.EmoticonFieldNames;
import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.zalnobex.me.commonlib.android.db.DbAdapter;
import kr.zalnobex.me.commonlib.android.db.TypedCallback;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class ItemDetailQueryTask extends AsyncTask {
    final TypedCallback callback;
    final CommonActivity activity;

    ItemDetailQueryTask(CommonActivity activity, TypedCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    private EmoticonItemInfo queryItemInfo(String... uuids) {
        EmoticonItemInfo itemInfo = null;
        DbAdapter db = null;
        try {
            db = (new EmoticonDatabaseHelper(this.activity)).openDefault();
            db.getDatabase().beginTransaction();
            // Quotes in the uuid are doubled for the literal; only the first argument is used and
            // any further uuids are ignored.
            ArrayList rows = db.query("TEMP3_TABLE", EmoticonFieldNames.contentKeysThird, "", "uuid='" + String.valueOf(uuids[0]).replace("'", "''") + "'");

            // If several rows match, the last becomes the item; if none match, the item stays
            // null, favourites are not queried and the callback receives null.
            for (int i = 0; i < rows.size(); ++i) {
                itemInfo = new EmoticonItemInfo((HashMap) rows.get(i), (byte) 0);
            }

            if (itemInfo != null) {
                ArrayList favRows = db.query("FAV_TABLE", EmoticonFieldNames.favoriteKeys, "", "uuid='" + String.valueOf(uuids[0]).replace("'", "''") + "'");
                if (favRows.size() > 0) {
                    itemInfo.markFavorite();
                }

                if (DebugLog.isDebug) {
                    DebugLog.log("getDetailItemData ", "favlist " + Integer.valueOf(favRows.size()));
                }
            }

            db.getDatabase().setTransactionSuccessful();
        } catch (Exception ex) {
            if (DebugLog.isDebug) {
                DebugLog.logException(ex);
            }
            // Setting null here, and again after a failed close below, makes any error look to the
            // callback like a missing item.
            itemInfo = null;
        } finally {
            if (db != null) {
                db.getDatabase().endTransaction();
            }

        }

        if (db != null) {
            try {
                db.close();
            } catch (Exception ex) {
                if (DebugLog.isDebug) {
                    DebugLog.logException(ex);
                }
                itemInfo = null;
            }
        }

        return itemInfo;
    }

    protected final Object doInBackground(Object[] params) {
        // The params array itself must be a String[] for this cast to succeed.
        return this.queryItemInfo((String[])params);
    }

    protected final void onPostExecute(Object value) {
        EmoticonItemInfo itemInfo = (EmoticonItemInfo)value;
        super.onPostExecute(itemInfo);
        this.callback.onResult(itemInfo);
    }
}
