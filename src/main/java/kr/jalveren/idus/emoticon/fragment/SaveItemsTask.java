/*
 * Stores one page of main-list items in the database off the main thread and returns the first
 * item's info. The fragment's list type decides both the item type code and the table: Best
 * replaces TEMP1_TABLE, New replaces TEMP2_TABLE, and other types build rows but write to no
 * table. After a Best save, the first item seeds the recent-time record when that record is empty.
 */
package kr.jalveren.idus.emoticon.fragment;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import kr.jalveren.idus.emoticon.data.EmoticonFieldNames;
import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.jalveren.idus.emoticon.fragment.FragmentMainBase.MainListType;
import kr.jalveren.idus.emoticon.share.EmoticonDatabaseHelper;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.db.DbAdapter;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

import org.json.JSONObject;

final class SaveItemsTask extends AsyncTask<JSONObject, Void, EmoticonItemInfo> {

    final EmoticonMainFragment fragment;

    SaveItemsTask(EmoticonMainFragment fragment) {
        this.fragment = fragment;
    }

    private EmoticonItemInfo saveItems(JSONObject... items) {
        EmoticonItemInfo first = null;
        DbAdapter dbAdapter = null;
        try {
            // Item type codes are Best 0, New 1 and every other list type 20; the code is passed
            // to EmoticonItemInfo and stored in DummyField1.
            int itemType = 0;
            if (fragment.getMainListType() == MainListType.Best) {
                itemType = 0;
            } else if (fragment.getMainListType() == MainListType.New) {
                itemType = 1;
            } else {
                itemType = 20;
            }
            // A failure while building rows happens before the database is opened, so nothing is
            // written, and first is whatever was set before the failure.
            ArrayList<HashMap<String, String>> list = new ArrayList<>();
            // One timestamp in milliseconds is shared by every row of the batch, and the
            // fragment's current and total page numbers are stored with each row.
            final String time = "" + Calendar.getInstance().getTimeInMillis();
            for (int i = 0; i < items.length; i++) {
                EmoticonItemInfo info = new EmoticonItemInfo(items[i], itemType);
                if (i == 0) {
                    first = info;
                }

                HashMap<String, String> value = new HashMap<>();
                value.put("uuid", info.getUuid());
                value.put("created", info.getCreated() + "");
                value.put("emo_country_code", info.getCountryCode());
                // Zero-padding to five digits makes text order match list order: index 7 becomes
                // "00007" and 12 becomes "00012", which sort correctly as strings, where "7" and
                // "12" would not.
                value.put("fav_index", String.format("%05d", i));
                value.put("req_url", "");
                value.put("main_img", info.getMainImage());
                value.put("title", info.getTitle());
                value.put("description", info.getDescription());
                value.put("contents", items[i].toString());
                value.put("filepath", "");
                value.put("DummyField1", String.valueOf(itemType));
                // An item without images stores an empty string instead of a joined list.
                value.put("DummyField2",
                        info.getImages() == null || info.getImages().length <= 0 ? ""
                                : info.getImagesJoined());
                value.put("DummyField3", time);
                value.put("DummyField4", fragment.currentPage + "");
                value.put("DummyField5", fragment.totalPage + "");

                list.add(value);
            }

            dbAdapter = new EmoticonDatabaseHelper(fragment.getHostActivity()).open("EMC_DB");
            // Delete and insert share one transaction; if either throws, setTransactionSuccessful
            // is skipped and endTransaction rolls both back, so the table keeps its old rows.
            dbAdapter.getDatabase().beginTransaction();

            if (fragment.getMainListType() == MainListType.Best) {
                dbAdapter
                        .delete("TEMP1_TABLE", "");
                dbAdapter.insertAll("TEMP1_TABLE",
                        EmoticonFieldNames.contentKeys, list);
            } else if (fragment.getMainListType() == MainListType.New) {
                dbAdapter
                        .delete("TEMP2_TABLE", "");
                dbAdapter.insertAll("TEMP2_TABLE",
                        EmoticonFieldNames.contentKeysSecond, list);
            }
            dbAdapter.getDatabase().setTransactionSuccessful();

        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.log(e);
            }
        } finally {
            if (dbAdapter != null) {
                dbAdapter.getDatabase().endTransaction();
            }
        }
        try {
            if (dbAdapter != null) dbAdapter.close();
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.log(e);
            }
        }
        return first;
    }

    @Override
    protected EmoticonItemInfo doInBackground(JSONObject... params) {
        return saveItems(params);
    }

    @Override
    protected void onPostExecute(EmoticonItemInfo result) {
        super.onPostExecute(result);

        if (fragment.getMainListType() == MainListType.Best) {
            // Checked on the main thread after saving; a null result, from empty input or a failed
            // first item, skips the seed.
            if (EmoticonUtil.getRecentTimeItems(fragment.getHostActivity()).size() == 0 && result != null) {
                EmoticonUtil.insertTimeRecord(fragment.getHostActivity(), result, result.getMainImage());
            }
        }
    }
}
