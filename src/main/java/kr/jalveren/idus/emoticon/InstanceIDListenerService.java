package kr.jalveren.idus.emoticon;

/**
 * Refreshed tokens are ignored; RegistrationIntentService is where a token is fetched and
 * registered.
 */
public class InstanceIDListenerService extends com.google.android.gms.iid.InstanceIDListenerService{

    // Token refreshes are not handled.
    @Override
    public void onTokenRefresh() {
    }
}
