/*
 * Handles a dialog button that dismisses the dialog and finishes its host activity, calling
 * overridePendingTransition(0, 0) before and after so the close plays no animation.
 */
package kr.jalveren.idus.emoticon.activity;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
   final DialogActivity activity;

   DialogDismissListener(DialogActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.activity.overridePendingTransition(0, 0);
      dialog.dismiss();
      this.activity.finish();
      this.activity.overridePendingTransition(0, 0);
   }
}
