/*
 * Dialog button handler that passes its stored permission list to the activity's
 * requestPermissions, whatever button was pressed.
 */
package kr.jalveren.idus.emoticon.permission;

import android.content.DialogInterface;

import java.util.ArrayList;

final class RetryClickListener implements DialogInterface.OnClickListener {

  RetryClickListener(JalveRenPermissionActivity activity, ArrayList<String> permissions) {
    this.activity = activity;
    this.permissions = permissions;
  }

  final JalveRenPermissionActivity activity;
  final ArrayList<String> permissions;

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    activity.requestPermissions(permissions);
  }
}
