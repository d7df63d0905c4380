/*
 * Rationale dialog button that requests the activity's permissions with request code 10, then
 * closes and clears the rationale dialog.
 */
package kr.jalveren.idus.emoticon.activity;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionGrantListener implements DialogInterface.OnClickListener {
   final EmoticonPermissionActivity activity;

   PermissionGrantListener(EmoticonPermissionActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // isDialogShown is set before the system permission request starts.
      activity.isDialogShown = true;
      ActivityCompat.requestPermissions(activity, activity.permissions, 10);
      activity.rationaleDialog.dismiss();
      activity.rationaleDialog = null;
   }
}
