/*
 * Loads the items from getRecentTimeItems50 into the quick-bar grid. On the main thread,
 * onPreExecute hides the grid, shows the progress bar, gives the recent button its active look and
 * resets every UUID tab. doInBackground wraps each row in an EmoticonItemInfo. onPostExecute maps
 * each item to its main image and hands that list to itemAdapter. UuidItemCallback shares that
 * adapter, so whichever load runs first creates it, and later loads of either kind replace its
 * items.
 */
package kr.jalveren.idus.emoticon.activity;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import kr.jalveren.idus.emoticon.R;
import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

// Loads recently used items into the quick bar.
final class RecentItemsLoadTask extends AsyncTask {
    /**
     * The listener that started this task; the service is reached through its service field.
     */
    final FloatingButtonClickListener parent;

    @Override
    protected final void onPreExecute() {
        int i = 0;
        super.onPreExecute();
        parent.service.recyclerView.setVisibility(View.GONE);
        parent.service.progressBar.setVisibility(View.VISIBLE);
        parent.service.recentButton.setImageResource(R.drawable.quick_recent_active);
        parent.service.recentButton.setBackgroundResource(R.drawable.quick_select_active);
        if (parent.service.quickBarLayout.getChildCount() > 0) {
            // Only children tagged "UUID" are reset, so the recent button stays the only active
            // selection.
            while (i < parent.service.quickBarLayout.getChildCount()) {
                View childAt = parent.service.quickBarLayout.getChildAt(i);
                if ("UUID".equals(childAt.getTag().toString())) {
                    childAt.setBackgroundResource(R.drawable.drawable_quick_select);
                }
                i++;
            }
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        ArrayList<EmoticonItemInfo> itemInfos = new ArrayList();
        // Each map from the query becomes one EmoticonItemInfo, in order. An empty result gives an
        // empty list.
        ArrayList<HashMap<String, String>> items = EmoticonUtil.getRecentTimeItems50(parent.service.getBaseContext());
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                itemInfos.add(new EmoticonItemInfo(items.get(i)));
            }
        }
        return itemInfos;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        ArrayList<EmoticonItemInfo> items = (ArrayList) obj;
        super.onPostExecute(items);
        if (items != null) {
            try {
                // With no items, only the progress bar is hidden, so the grid stays hidden from
                // onPreExecute.
                if (items.size() > 0) {
                    ArrayList adapterImages = new ArrayList();
                    parent.service.progressBar.setVisibility(View.GONE);
                    parent.service.recyclerView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < items.size(); i++) {
                        // Only each item's main image goes to the adapter.
                        adapterImages.add(items.get(i).getMainImage());
                    }
                    // The first load creates the adapter over a list stored in recentImages.
                    // Later loads only swap items through replaceItems.
                    if (parent.service.itemAdapter == null) {
                        parent.service.recentImages = adapterImages;
                        parent.service.itemAdapter = FloatingService.createItemAdapter(parent.service, parent.service.recentImages);
                        parent.service.recyclerView.setAdapter(parent.service.itemAdapter);
                        return;
                    }
                    parent.service.itemAdapter.replaceItems(adapterImages);
                    return;
                }
                parent.service.progressBar.setVisibility(View.GONE);
                return;
            } catch (Exception ex) {
                if (DebugLog.enabled) {
                    DebugLog.log(ex);
                    return;
                }
                return;
            }
        }
        // For a null result the progress bar is still hidden, and any exception is logged.
        try {
            parent.service.progressBar.setVisibility(View.GONE);
        } catch (Exception ex2) {
            if (DebugLog.enabled) {
                DebugLog.log(ex2);
            }
        }
    }

    RecentItemsLoadTask(FloatingButtonClickListener listener) {
        this.parent = listener;
    }
}
