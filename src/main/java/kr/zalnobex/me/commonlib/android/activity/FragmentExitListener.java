/*
 * Positive button of the exit dialog that ZalnoBexBaseFramentActivity.onClick shows for tag 99. It
 * dismisses the dialog, then finishes with -9999; a ZalnoBexBase parent receiving that code in
 * onActivityResult finishes itself the same way.
 */
package kr.zalnobex.me.commonlib.android.activity;

import android.content.DialogInterface;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

/**
 * Exit button: dismisses the dialog and finishes the activity with result -9999.
 */
final class FragmentExitListener implements DialogInterface.OnClickListener {

    final ZalnoBexBaseFramentActivity activity;

    FragmentExitListener(ZalnoBexBaseFramentActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        try {
            synchronized (this) {
                dialog.dismiss();

                activity.finishWithResult(-9999);

            }

        } catch (Exception e) {
            // Failures are only logged, never rethrown.
            DebugLog.log(e);
        }
        

    }

}
