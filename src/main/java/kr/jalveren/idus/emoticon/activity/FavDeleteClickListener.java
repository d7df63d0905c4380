/*
 * Opens a confirmation dialog when a favorite row's delete button is tapped. The dialog shows
 * localized message, Delete and Cancel texts and is wired to the confirm and cancel listeners.
 */
package kr.jalveren.idus.emoticon.activity;

import android.view.View;

import kr.jalveren.idus.emoticon.R;
import kr.zalnobex.me.commonlib.android.util.AndroidUtils;

final class FavDeleteClickListener implements View.OnClickListener {
   final FavListAdapter adapter;

   FavDeleteClickListener(FavListAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void onClick(View view) {
      String message = adapter.activity.getResources().getString(R.string.Favorite_DeleteMessage);
      String deleteLabel = adapter.activity.getResources().getString(R.string.Delete);
      // The tapped button is passed along so the confirm listener can read the row position from
      // its tag.
      FavDeleteConfirmListener confirmListener = new FavDeleteConfirmListener(this, view);
      AndroidUtils.showConfirmDialog(adapter.activity, "", message, deleteLabel, confirmListener, adapter.activity.getResources().getString(R.string.Cancel), new FavDeleteCancelListener(this));
   }
}
