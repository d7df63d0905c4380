/*
 * Turns a JSON response string into an EmoticonItemInfo off the main thread, then shows that
 * item's images in the floating service's list. doInBackground parses only the first string and
 * stores items[0] through EmoticonUtil.insertTempEmoticon. onPostExecute then runs on the main
 * thread: it makes the result the service's selectedItem, drops tab images, and creates or refills
 * itemAdapter. Any parse failure yields null, which leaves the service untouched.
 */
package kr.jalveren.idus.emoticon.activity;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

final class EmoticonInfoLoadTask extends AsyncTask<String, Integer, EmoticonItemInfo> {

    final UuidItemRequestHandler owner;

    EmoticonInfoLoadTask(UuidItemRequestHandler owner) {
        this.owner = owner;
    }

    /**
     * Returns null unless the body has state "success" and a non-empty items array. An empty
     * argument list or malformed JSON throws into the catch and also yields null.
     */
    private EmoticonItemInfo parseItemInfo(String... responses) {
        EmoticonItemInfo itemInfo = null;
        try {
            if (DebugLog.enabled) {
                DebugLog.log(owner.getTag().toString(), "onSuccess " + responses[0]);
            }

            if (responses[0] != null) {
                JSONObject jsonObject = new JSONObject(responses[0]);
                // get returns an Object, so a state that is not the string "success" never
                // matches.
                if (jsonObject.has("state") && "success".equals(jsonObject.get("state"))) {
                    JSONArray jsonArray = jsonObject.getJSONArray("items");
                    if (jsonArray.length() > 0) {
                        JSONObject itemJson = jsonArray.getJSONObject(0);
                        itemInfo = EmoticonUtil.insertTempEmoticon(owner.owner.service.getBaseContext(), itemJson);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemInfo;
    }

    @Override
    protected final EmoticonItemInfo doInBackground(String... stringArray) {
        return parseItemInfo(stringArray);
    }

    @Override
    protected final void onPostExecute(EmoticonItemInfo itemInfo) {
        super.onPostExecute(itemInfo);
        try {
            if (itemInfo != null) {
                owner.owner.service.selectedItem = itemInfo;
                ArrayList<String> adapterImages = new ArrayList<>();
                for (int i = 0; i < itemInfo.getImages().length; i++) {
                    // Only the text after the last slash is checked. For a path ending in
                    // /tab_on.png, the segment tab_on.png contains "tab" and is skipped, while
                    // /tab/x.png is kept.
                    String[] parts = itemInfo.getImages()[i].split("/");
                    // Tab images are not shown in the list
                    if (parts[parts.length - 1].contains("tab")) {
                        continue;
                    }
                    // selectedItem was set to itemInfo above, so this adds the same path that was
                    // just checked.
                    adapterImages.add(owner.owner.service.selectedItem.getImages()[i]);
                }

                try {
                    // The first result creates and attaches the adapter and is the only one stored
                    // in itemImages. Later results only replace the adapter's items.
                    if (owner.owner.service.itemAdapter == null) {
                        owner.owner.service.itemImages = adapterImages;
                        owner.owner.service.itemAdapter = FloatingService.createItemAdapter(owner.owner.service,
                            owner.owner.service.itemImages);
                        owner.owner.service.recyclerView.setAdapter(owner.owner.service.itemAdapter);
                    } else {
                        owner.owner.service.itemAdapter.replaceItems(adapterImages);
                    }
                    // The progress bar is hidden and the list shown only when the adapter step did
                    // not throw.
                    owner.owner.service.progressBar.setVisibility(View.GONE);
                    owner.owner.service.recyclerView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    if (DebugLog.enabled) {
                        DebugLog.log(e);
                    }
                }
            }
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.log(e);
            }
        }

    }
}
