/*
 * Cancel button of the favorite-delete confirmation dialog. It only dismisses the dialog, so the
 * list and the pending deletions stay unchanged.
 */
package kr.jalveren.idus.emoticon.activity;

import android.content.DialogInterface;

final class FavDeleteCancelListener implements DialogInterface.OnClickListener {
   final FavDeleteClickListener parentListener;

   FavDeleteCancelListener(FavDeleteClickListener favDeleteClickListener) {
      this.parentListener = favDeleteClickListener;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
