/*
 * Dialog button that closes the permission rationale dialog and clears activity.rationaleDialog
 * without requesting any permission.
 */
package kr.jalveren.idus.emoticon.activity;

import android.content.DialogInterface;

final class PermissionDismissListener implements DialogInterface.OnClickListener {
   final EmoticonPermissionActivity activity;

   PermissionDismissListener(EmoticonPermissionActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      activity.rationaleDialog.dismiss();
      activity.rationaleDialog = null;
   }
}
