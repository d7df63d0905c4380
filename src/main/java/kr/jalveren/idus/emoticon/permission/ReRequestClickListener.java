/*
 * Dialog button handler that asks the activity to request the stored permissions again through
 * reRequestPermissions; which button was pressed is ignored.
 */
package kr.jalveren.idus.emoticon.permission;

import android.content.DialogInterface;

import java.util.ArrayList;

final class ReRequestClickListener implements DialogInterface.OnClickListener {

  ReRequestClickListener(JalveRenPermissionActivity activity, ArrayList<String> permissions) {
    this.activity = activity;
    this.permissions = permissions;
  }

  final JalveRenPermissionActivity activity;
  final ArrayList<String> permissions;

  @Override
  public final void onClick(DialogInterface dialog, int type) {
    activity.reRequestPermissions(permissions);
  }
}
