package kr.jalveren.idus.emoticon.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import kr.jalveren.idus.emoticon.R;

/**
 * Asks whether to turn the quick menu off. A plain Activity, so opening it does not stop
 * FloatingService the way a CommonActivity would.
 */
public class DialogActivity extends Activity {
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      new AlertDialog.Builder(this)
            .setMessage(R.string.quickMenuOffMessage)
            .setCancelable(false)
            .setPositiveButton(R.string.OK, new ClearCacheExitListener(this))
            .setNegativeButton(R.string.Cancel, new DialogDismissListener(this))
            .show();
   }
}
