/*
 * Confirms the deletion of one favorite in the sort screen. It removes the row from the activity's
 * items list and queues the item in pendingItems, which FavSaveOrderTask later deletes from the
 * database. It then refreshes the list.
 */
package kr.jalveren.idus.emoticon.activity;

import android.content.DialogInterface;
import android.view.View;

import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;

final class FavDeleteConfirmListener implements DialogInterface.OnClickListener {
   final FavDeleteClickListener parentListener;
   final View view;

   FavDeleteConfirmListener(FavDeleteClickListener parentListener, View view) {
      this.parentListener = parentListener;
      this.view = view;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // the clicked delete button carries the list position as its tag
      int position = Integer.parseInt(this.view.getTag().toString());
      // The item is read before the removal because removing shifts later items down by one.
      EmoticonItemInfo info = this.parentListener.adapter.activity.items.get(position);
      this.parentListener.adapter.activity.markModified();
      this.parentListener.adapter.activity.items.remove(position);
      // The database is not changed here; the item only waits in pendingItems until the order is
      // saved.
      this.parentListener.adapter.activity.pendingItems.add(info);
      this.parentListener.adapter.activity.adapter.notifyDataSetChanged();
      dialog.dismiss();
   }
}
