/*
 * Keeps AdListener's default handling and clears the shared static CommonActivity.isResumed flag
 * whenever an ad opens.
 */
package kr.jalveren.idus.emoticon.activity;

import com.google.android.gms.ads.AdListener;

final class CommonAdListener extends AdListener {
   final CommonActivity activity;

   CommonAdListener(CommonActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onAdOpened() {
      super.onAdOpened();
      CommonActivity.isResumed = false;
   }
}
