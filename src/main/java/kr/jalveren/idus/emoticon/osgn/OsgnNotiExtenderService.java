/*
 * Hooks into OneSignal's handling of each received notification; returning true tells OneSignal
 * not to display it itself.
 */
package kr.jalveren.idus.emoticon.osgn;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

// SERVICE intervene OneSignal notification.
public class OsgnNotiExtenderService extends NotificationExtenderService {
  @Override
  protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
    return true;
  }
}
