/*
 * Fetches a GCM registration token on the IntentService worker thread and passes it to
 * EmoticonUtil.registerPush.
 */
package kr.jalveren.idus.emoticon;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;

import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken blocks while it contacts the server, which is why it runs here in
            // onHandleIntent; the sender id comes from the app_id string resource.
            String token = instanceID.getToken(getString(R.string.app_id), "GCM", null);
            if (DebugLog.enabled) DebugLog.log("RegIntentService", "GCM Registration Token: " + token);

            // If getToken throws, the exception is only logged and no registration is attempted.
            sendRegistrationToServer(token);
        } catch (Exception e) {
            if (DebugLog.enabled) DebugLog.logException(e);
        }
    }

    /**
     * Hands the GCM registration token to the app.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        if (DebugLog.enabled) DebugLog.log("RegIntentService", "sendRegistrationToServer Token: " + token);

        EmoticonUtil.registerPush(getBaseContext(), token);
    }


}
