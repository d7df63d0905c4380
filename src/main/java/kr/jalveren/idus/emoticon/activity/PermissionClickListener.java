/*
 * Runs the activity's permission check again, with both flags false, each time the bound view is
 * clicked.
 */
package kr.jalveren.idus.emoticon.activity;

import android.view.View;

final class PermissionClickListener implements View.OnClickListener {
   final EmoticonPermissionActivity activity;

   PermissionClickListener(EmoticonPermissionActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      activity.checkPermissions(false, false);
   }
}
