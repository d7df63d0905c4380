/*
 * Click listener for EmoticonQuickPermissionActivity that sends the user to the overlay permission
 * screen for this package.
 */
package kr.jalveren.idus.emoticon.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

/**
 * Overlay button: opens the draw-over-other-apps settings; the answer comes back as 2434.
 */
final class WindowClickListener implements View.OnClickListener {
   final EmoticonQuickPermissionActivity activity;

   WindowClickListener(EmoticonQuickPermissionActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      // Below API 23 the click does nothing, because the overlay settings action only exists from
      // that level on.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         activity.isOverlayPending = true;
         // The package: URI opens the screen for this app alone rather than the full list of apps.
         activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())), 2434);
      }
   }
}
