/*
 * Bound to a view in the quick-permission activity; each click runs its permission check with the
 * single flag false.
 */
package kr.jalveren.idus.emoticon.activity;

import android.view.View;

/**
 * Quick-permission version of PermissionClickListener: each click re-runs checkPermissions.
 */
final class QuickPermissionClickListener implements View.OnClickListener {
   final EmoticonQuickPermissionActivity activity;

   QuickPermissionClickListener(EmoticonQuickPermissionActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      activity.checkPermissions(false);
   }
}
