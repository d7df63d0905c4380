/*
 * Receives the OneSignal user and registration ids once they are available and only logs them.
 */
package kr.jalveren.idus.emoticon.activity;

import android.util.Log;

import com.onesignal.OneSignal;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class OneSignalIdsListener implements OneSignal.IdsAvailableHandler {
   final EmoticonFragMainActivity activity;

   OneSignalIdsListener(EmoticonFragMainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void idsAvailable(String userId, String registrationId) {
      // The user id goes to Log.d every time. The registration id is logged only when it is
      // non-null and debug logging is on.
      Log.d(".", "onspidf_" + userId);
      if(registrationId != null && DebugLog.enabled) {
         DebugLog.log("debug", "registrationId:" + registrationId);
      }

   }
}
