/*
 * Handles the gift-data reply. It parses the result's string form as JSON, and when state is
 * "success" it stores items.message and items.url on the EmoticonApplication. It then shares those
 * two values as text under the SideMenu_Gift title.
 */
package kr.jalveren.idus.emoticon.activity;

import kr.jalveren.idus.emoticon.R;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.db.Callback;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

final class GiftDataCallback implements Callback {
   final EmoticonFragMainActivity activity;

   GiftDataCallback(EmoticonFragMainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onResult(Object result) {
      try {
         EmoticonUtil.hideProgressDialog(this.activity);
         // Only JSONException is caught. Malformed text or a missing "items", "message" or "url"
         // key is logged, and nothing is shared.
         JSONObject response = new JSONObject(result.toString());
         if(DebugLog.enabled) {
            DebugLog.log("getGiftData response", result.toString());
         }

         if("success".equals(response.getString("state"))) {
            JSONObject items = response.getJSONObject("items");
            ((EmoticonApplication)this.activity.getApplicationContext()).setGiftMessage(items.getString("message"));
            ((EmoticonApplication)this.activity.getApplicationContext()).setGiftUrl(items.getString("url"));
            // The message and URL are read back from the application object, so they are the
            // values stored just above.
            EmoticonUtil.shareText(this.activity, this.activity.getResources().getString(R.string.SideMenu_Gift), "", ((EmoticonApplication)this.activity.getApplicationContext()).getGiftMessage(), ((EmoticonApplication)this.activity.getApplicationContext()).getGiftUrl());
         }
      } catch (JSONException e) {
         if(DebugLog.enabled) {
            DebugLog.logException(e);
         }
      }

   }
}
