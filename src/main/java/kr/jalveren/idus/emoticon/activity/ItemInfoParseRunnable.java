/*
 * Parses the item info reply on the UI thread. It hides the progress dialog and, when state is
 * "success", builds a new EmoticonItemInfo from the items object. It then sets up the view pager
 * at the activity's current index.
 */
package kr.jalveren.idus.emoticon.activity;

import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

import org.json.JSONObject;

final class ItemInfoParseRunnable implements Runnable {
    final ItemInfoResponseHandler owner;
    final JSONObject response;

    ItemInfoParseRunnable(ItemInfoResponseHandler handler, JSONObject json) {
        owner = handler;
        response = json;
    }

    @Override
    public final void run() {
        EmoticonUtil.hideProgressDialog(owner.activity);
        try {
            String stateValue = "";
            // A missing or JSON-null state leaves the value empty, so the previous itemInfo is
            // kept.
            if (!response.isNull("state")) {
                stateValue = response.optString("state", "");
            }

            if ("success".equals(stateValue)) {
                // A missing items object or field throws here, which also skips setupViewPager.
                JSONObject itemsObject = response.getJSONObject("items");

                owner.activity.itemInfo = new EmoticonItemInfo();
                owner.activity.itemInfo.setMainImage(itemsObject.getString("main_image"));
                owner.activity.itemInfo.setProductName(itemsObject.getString("product_name"));
                owner.activity.itemInfo.setTitle(itemsObject.getString("product_name"));
            }

            owner.activity.setupViewPager(owner.activity.viewPagerIndex);

        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.log(e);
            }
        }
    }
}
