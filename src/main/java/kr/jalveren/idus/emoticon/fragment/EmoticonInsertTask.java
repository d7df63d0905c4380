/*
 * Replaces the rows of TEMP4_TABLE in the EMC_DB database with the JSON objects passed to execute,
 * on a background thread. doInBackground hands the objects to insertEmoticonData, which builds one
 * column map per object before opening the database, so a malformed object (for example one
 * without "id") throws before the table is touched. The delete and the insert share one
 * transaction, so they are kept together or not at all.
 */
package kr.jalveren.idus.emoticon.fragment;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import kr.jalveren.idus.emoticon.data.EmoticonFieldNames;
import kr.jalveren.idus.emoticon.share.EmoticonDatabaseHelper;
import kr.zalnobex.me.commonlib.android.db.DbAdapter;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class EmoticonInsertTask extends AsyncTask<JSONObject, Void, Void> {
  EmoticonInsertTask(RecommendListFragment fragment) {
    this.fragment = fragment;
  }

  private Void insertEmoticonData(JSONObject... emoticons) {
    final boolean isDebug = DebugLog.enabled;

    DbAdapter db = null;

    try {
      final int listIndexMax = emoticons.length - 1;

      String fav_index;

      final ArrayList<HashMap<String, String>> temp = new ArrayList<>();

      HashMap<String, String> item;

      for (int i = 0; i <= listIndexMax; i++) {

        if (isDebug) {
          DebugLog.log("FragmentMainListView insertListData", "fav_index " + emoticons[i].getInt("sort_idx"));
        }

        item = new HashMap<>();
        item.put("uuid", "" + emoticons[i].getInt("id"));
        item.put("created", "");
        item.put("emo_country_code", "");
        // Zero-pads sort_idx to five digits, so 7 becomes "00007" and 42 becomes "00042", and text
        // ordering of fav_index then matches numeric ordering up to 99999.
        fav_index = String.format("%05d", emoticons[i].getInt("sort_idx"));
        item.put("fav_index", fav_index);
        item.put("req_url", "");
        item.put("main_img", "");
        item.put("title", "");
        item.put("description", "");
        // The whole JSON object is stored as text in contents, while the other columns hold empty
        // strings.
        item.put("contents", emoticons[i].toString());
        item.put("filepath", "");
        item.put("DummyField1", "");
        item.put("DummyField2", "");
        item.put("DummyField3", "");
        item.put("DummyField4", "");
        item.put("DummyField5", "");

        temp.add(item);
      }

      // With an empty argument list the loop adds nothing, yet the table is still cleared below.
      db = new EmoticonDatabaseHelper(fragment.getHostActivity()).open("EMC_DB");

      db.getDatabase().beginTransaction();

      // Delete Items First
      db.delete("TEMP4_TABLE", "");

      // Then Add 'HashMap items' to the Database
      db.insertAll("TEMP4_TABLE", EmoticonFieldNames.contentKeysFourth, temp);

      // Without this call, endTransaction in the finally block rolls back both the delete and the
      // insert, which is what happens when either of them throws.
      db.getDatabase().setTransactionSuccessful();

    } catch (Exception e) {
      if (isDebug) {
        DebugLog.log(e);
      }
    } finally {
      if (db != null) {
        db.getDatabase().endTransaction();
      }
    }

    try {
      if (db != null)
        db.close();
    } catch (Exception e) {
      if (isDebug) {
        DebugLog.log(e);
      }
    }

    return null;

  }

  final RecommendListFragment fragment;

  @Override
  protected final Void doInBackground(JSONObject... params) {
    return insertEmoticonData(params);
  }

  @Override
  protected final void onPostExecute(Void v) {
    super.onPostExecute(v);
  }
}
