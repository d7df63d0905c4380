// Stand-in for the OneSignal SDK OSNotificationReceivedResult: a received notification; callers read nothing from it.
package com.onesignal;

public class OSNotificationReceivedResult {
}
