/*
 * Dialog button handler that sends the user to the system settings page for the activity's own
 * package.
 */
package kr.jalveren.idus.emoticon.permission;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class SettingsClickListener implements DialogInterface.OnClickListener {

  SettingsClickListener(JalveRenPermissionActivity activity) {
    this.activity = activity;
  }

  final JalveRenPermissionActivity activity;

  @Override
  public final void onClick(DialogInterface dialog, int which) {

    try {

      if (DebugLog.enabled) {
        DebugLog.log("showPermissionDenyDialog", "hasSettingButton packageName " + activity.packageName);
      }

      // Opens the details screen for this package; this and the fallback both use request code 20,
      // so the activity sees the same code whichever screen opened.
      Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      Uri uri = Uri.fromParts("package", activity.packageName, null);
      i.addCategory(Intent.CATEGORY_DEFAULT);
      i.setData(uri);
      activity.startActivityForResult(i, 20);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
      // If no app handles the details screen, falls back to the general list of installed
      // applications.
      Intent i = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
      activity.startActivityForResult(i, 20);
    }
  }
}
