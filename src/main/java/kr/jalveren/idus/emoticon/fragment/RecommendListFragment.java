/*
 * Supplies the recommendation list to FragmentMainBase. Parsed server items are shown as raw JSON
 * objects and passed to EmoticonInsertTask for storage, and the stored copies are read back from
 * the database as the list's data. refresh and EventReload choose between a network reload and a
 * local load by the main list type.
 */
package kr.jalveren.idus.emoticon.fragment;

import java.util.ArrayList;
import java.util.HashMap;

import kr.jalveren.idus.emoticon.data.EmoticonFieldNames;
import kr.jalveren.idus.emoticon.event.EventReload;
import kr.jalveren.idus.emoticon.share.EmoticonDatabaseHelper;
import kr.jalveren.idus.emoticon.view.BaseListAdapter;
import kr.jalveren.idus.emoticon.view.ClickableViewHolder;
import kr.zalnobex.me.commonlib.android.db.DbAdapter;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Recommendation list whose items are raw JSON objects. They are cached by EmoticonInsertTask and
 * read back from TEMP4_TABLE.
 */
public final class RecommendListFragment extends FragmentMainBase<JSONObject, ClickableViewHolder> {

    @Override
    protected final ArrayList<JSONObject> parseItems(JSONArray itemsArr) {
        ArrayList<JSONObject> responseDataList = new ArrayList<JSONObject>();
        try {
            // The array and the list are filled together; if element i is not an object, the
            // elements before it stay in the list but onItemsReceived is skipped, so nothing is
            // handed on for storage.
            JSONObject[] param = new JSONObject[itemsArr.length()];
            for (int i = 0; i < itemsArr.length(); i++) {
                param[i] = itemsArr.getJSONObject(i);
                responseDataList.add(param[i]);
            }
            // An empty input still starts an EmoticonInsertTask with an empty array.
            onItemsReceived(param);
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.log(e);
            }
        }

        if (DebugLog.enabled) {
            DebugLog.log("FragmentMainListView setResponseDataList",
                    responseDataList.toString());
        }

        return responseDataList;
    }

    @Override
    protected final void onItemsReceived(JSONObject[] result) {
        new EmoticonInsertTask(this).execute(result);
    }

    @Override
    protected final BaseListAdapter<JSONObject, ClickableViewHolder> createAdapter() {
        return new RecommendAdapter(this, items);
    }

    @Override
    protected final void refresh() {
        // Every list type except Fav reloads through getData(true); Fav only calls startLoading.
        if (getMainListType() != MainListType.Fav) {
            getData(true);
        } else {
            startLoading();
        }
    }

    @Override
    protected final HashMap<String, Object> getDbListData() {
        HashMap<String, Object> result = null;
        final String[] contentKeys = EmoticonFieldNames.contentKeysSecond;
        DbAdapter dbAdapter = null;
        ArrayList<HashMap<String, String>> dbResult = null;
        try {
            if (DebugLog.enabled) {
                DebugLog.log(getClass().getSimpleName(),
                        "getDb getDbListData orderBy fav_index ASC");
            }
            dbAdapter = new EmoticonDatabaseHelper(getHostActivity())
                    .open("EMC_DB");
            // The read runs inside a transaction; the finally block ends it whether or not the
            // query succeeded, and close is tried separately so a close failure cannot discard a
            // result already read.
            dbAdapter.getDatabase().beginTransaction();
            // Rows come back ordered by fav_index as text, ascending.
            dbResult = dbAdapter.query("TEMP4_TABLE", contentKeys,
                    "fav_index ASC", "");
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
            if (dbAdapter != null) {
                dbAdapter.close();
            }
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.log(e);
            }
        }

        try {
            ArrayList<JSONObject> items = new ArrayList<>();
            // Each row's contents column is parsed back into a JSONObject; one row that fails to
            // parse discards the whole result.
            if (dbResult != null && dbResult.size() > 0) {
                result = new HashMap<>();
                for (int i = 0; i < dbResult.size(); i++) {
                    final JSONObject contentItem = new JSONObject(dbResult.get(i).get("contents"));
                    items.add(contentItem);
                }
                // The map is only created when rows exist, so an empty table, a failed query and a
                // parse failure all return null.
                result.put("list", items);
            }

            if (DebugLog.enabled) {
                DebugLog.log(this.getClass().getSimpleName(), "getDb getDbListData arrayList " + items.size());
            }

            if (DebugLog.enabled) {
                DebugLog.log("FragmentMainListView getDbListData", items.toString());
            }
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.log(e);
            }
            result = null;
        }

        if (DebugLog.enabled) {
            DebugLog.log(this.getClass().getSimpleName(),
                    "getDb getDbListData result " + (result == null ? "null" : "notNull"));
        }

        return result;
    }

    /**
     * EventBus delivers EventReload posts to this onEvent method while the fragment is registered;
     * only the Fav list refreshes, which for Fav means startLoading.
     */
    public final void onEvent(EventReload event) {
        if (DebugLog.enabled) {
            DebugLog.log("onEvent EventReload", "event " + event.toString());
        }
        if (getMainListType() == MainListType.Fav) {
            this.refresh();
        }
    }
}
