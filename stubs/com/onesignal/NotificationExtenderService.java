// Stand-in for the OneSignal SDK NotificationExtenderService: a plain Service; no notifications arrive to process.
package com.onesignal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class NotificationExtenderService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);
}
