package kr.zalnobex.me.commonlib.android.activity;

import android.content.DialogInterface;

/**
 * Cancel button of the go-to-main dialog; only dismisses the dialog.
 */
final class ActivityMainCancelListener implements DialogInterface.OnClickListener {

    final ZalnoBexBaseActivity activity;

    ActivityMainCancelListener(ZalnoBexBaseActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // This only dismisses the dialog. The activity stays open, and loadingDialog still refers
        // to the dismissed dialog.
        dialog.dismiss();
    }

}
