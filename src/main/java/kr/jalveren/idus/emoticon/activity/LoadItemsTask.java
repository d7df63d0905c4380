/*
 * Fills the quick bar's item list from the database in the background. onPreExecute sets the
 * shared database name and version on the main thread before doInBackground runs. loadItems picks
 * recent items when PR_QUICK_TYPE is 0 and favorites for any other value. onPostExecute moves the
 * result into service.emoticonItems and rebuilds the quick bar, and a null result or an exception
 * while applying it stops the service.
 */
package kr.jalveren.idus.emoticon.activity;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.jalveren.idus.emoticon.share.EmoticonPrefs;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.conf.AppCommonSettingVar;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

// Loads the quick bar's recent or favorite items, depending on PR_QUICK_TYPE.
final class LoadItemsTask extends AsyncTask {
    final FloatingService service;

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        AppCommonSettingVar.dbName = "EMC_DB";
        AppCommonSettingVar.dbVersion = 2;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadItems();
    }

    private ArrayList<EmoticonItemInfo> loadItems() {
        ArrayList<HashMap<String, String>> items = null;
        ArrayList<EmoticonItemInfo> itemInfos = null;
        EmoticonPrefs prefs = new EmoticonPrefs(service.getBaseContext());
        try {
            itemInfos = new ArrayList();
            // An exception here or in the loop is logged, and the empty or partly filled list is
            // still returned.
            if (prefs.getInt("PR_QUICK_TYPE") == 0) {
                items = EmoticonUtil.getRecentTimeItems(service.getBaseContext());
            } else {
                items = EmoticonUtil.getFavoriteList(service.getBaseContext());
            }
            // Each row map is wrapped in an EmoticonItemInfo, keeping the query's order.
            if (items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    itemInfos.add(new EmoticonItemInfo(items.get(i)));
                }
            }
        } catch (Exception ex) {
            if (DebugLog.enabled) {
                DebugLog.log(ex);
            }
        }
        return itemInfos;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        ArrayList<EmoticonItemInfo> items = (ArrayList) obj;
        super.onPostExecute(items);
        try {
            if (items != null) {
                // Contents are replaced in place, so holders of the existing emoticonItems list see
                // the new items.
                if (service.emoticonItems == null) {
                    service.emoticonItems = new ArrayList();
                } else {
                    service.emoticonItems.clear();
                }
                service.emoticonItems.addAll(items);
                FloatingService.buildQuickBar(service);
            } else {
                // With no list, false is stored under K_FTSR_AT before the service stops itself.
                service.preferences.putBoolean("K_FTSR_AT", false);
                service.stopSelf();
            }
        } catch (Exception ex) {
            if (DebugLog.enabled) {
                DebugLog.log(ex);
            }
            // Any failure while filling the list or building the bar also ends the service.
            service.stopSelf();
        }
    }

    LoadItemsTask(FloatingService service) {
        this.service = service;
    }
}
