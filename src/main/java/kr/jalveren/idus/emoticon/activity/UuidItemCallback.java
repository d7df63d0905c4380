/*
 * Receives a UUID's item info or null. With an item, it becomes service.selectedItem, its images
 * minus tab images feed the shared itemAdapter, and the grid replaces the progress bar. With null,
 * a GET request carrying the device language and the UUID is sent, and UuidItemRequestHandler
 * receives the reply.
 */
package kr.jalveren.idus.emoticon.activity;

import android.view.View;

import java.util.ArrayList;
import java.util.Locale;

import kr.jalveren.idus.emoticon.data.EmoticonApiClient;
import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.zalnobex.me.commonlib.android.db.TypedCallback;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

// Shows a UUID's item images when cached; otherwise requests the item from the API.
final class UuidItemCallback implements TypedCallback {
    final FloatingService service;
    /**
     * Used only to build the request when no item info is passed in.
     */
    final String uuid;

    @Override
    public final void onResult(Object obj) {
        EmoticonItemInfo itemInfo = (EmoticonItemInfo) obj;
        if (itemInfo != null) {
            service.selectedItem = itemInfo;
            ArrayList<String> adapterImages = new ArrayList();
            for (int i = 0; i < itemInfo.getImages().length; i++) {
                // Example: a path ending in "x/tab_on.png" has "tab_on.png" as its last part and
                // is skipped, while "x/01.png" is kept.
                String[] parts = itemInfo.getImages()[i].split("/");
                // Tab images are left out of the grid.
                if (!parts[parts.length - 1].contains("tab")) {
                    adapterImages.add(service.selectedItem.getImages()[i]);
                }
            }
            try {
                // The first load creates the adapter over a list stored in itemImages. Later
                // loads swap items through replaceItems.
                if (service.itemAdapter == null) {
                    service.itemImages = adapterImages;
                    service.itemAdapter = FloatingService.createItemAdapter(service, service.itemImages);
                    service.recyclerView.setAdapter(service.itemAdapter);
                } else {
                    service.itemAdapter.replaceItems(adapterImages);
                }
                service.progressBar.setVisibility(View.GONE);
                service.recyclerView.setVisibility(View.VISIBLE);
                return;
            } catch (Exception ex) {
                if (DebugLog.enabled) {
                    DebugLog.log(ex);
                    return;
                }
                return;
            }
        }
        // The request's handler is given the service's main looper, which it passes to its
        // JsonResponseHandler superclass.
        new EmoticonApiClient().newInstance()
                .get(String.format("http://service.example/index.php/api/get_item?country=%s&uuid=%s",
                        Locale.getDefault().getLanguage(), uuid), new UuidItemRequestHandler(this, service.getMainLooper()));
    }

    UuidItemCallback(FloatingService service, String uuid) {
        this.service = service;
        this.uuid = uuid;
    }
}
