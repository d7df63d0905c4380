package kr.zalnobex.me.commonlib.android.activity;

import android.content.DialogInterface;

/**
 * Go-to-main button: finishes the activity with result -8888 and dismisses the dialog.
 */
final class FragmentMainListener implements DialogInterface.OnClickListener {

    final ZalnoBexBaseFramentActivity activity;

    FragmentMainListener(ZalnoBexBaseFramentActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // -8888 also closes each activity based on this class below this one, unless its
        // suppressResult is true.
        activity.finishWithResult(-8888);
        dialog.dismiss();

    }

}
