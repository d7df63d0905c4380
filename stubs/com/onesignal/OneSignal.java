// Stand-in for the OneSignal SDK OneSignal: accepts init, tags and subscription, sends nothing; no ids ever become available.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {

    public enum OSInFocusDisplayOption {
        None
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static class Builder {

        private Builder() {
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public void init() {
        }
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void sendTags(JSONObject keyValues) {
    }

    public static void setSubscription(boolean enable) {
    }

    // Nothing registers with a push service, so the handler is never called.
    public static void idsAvailable(IdsAvailableHandler handler) {
    }
}
