package kr.zalnobex.me.commonlib.android.activity;

import android.content.DialogInterface;

/**
 * Go-to-main button: finishes the activity with result -8888 and dismisses the dialog.
 */
final class ActivityMainListener implements DialogInterface.OnClickListener {

    final ZalnoBexBaseActivity activity;

    ActivityMainListener(ZalnoBexBaseActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // finishWithResult() already dismisses loadingDialog, which is this dialog when it was
        // shown from onClick().
        activity.finishWithResult(-8888);
        dialog.dismiss();

    }

}
