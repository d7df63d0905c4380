/*
 * Dialog click listener that opens a store page, whichever button was pressed and whatever dialog
 * is passed in.
 */
package kr.jalveren.idus.emoticon.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * OK of the review prompt: opens the app's store page.
 */
final class ReviewPromptListener implements DialogInterface.OnClickListener {
   final EmoticonFragMainActivity activity;

   ReviewPromptListener(EmoticonFragMainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
   }
}
