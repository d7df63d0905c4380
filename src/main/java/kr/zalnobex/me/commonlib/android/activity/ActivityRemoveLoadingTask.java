/*
 * Runnable that clears a ZalnoBexBaseActivity's loading dialog; onDestroy calls run() directly.
 */
package kr.zalnobex.me.commonlib.android.activity;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

/**
 * Removes the loading dialog of the specified activity.
 */
final class ActivityRemoveLoadingTask implements Runnable {

    final ZalnoBexBaseActivity activity;

    ActivityRemoveLoadingTask(ZalnoBexBaseActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void run() {

        DebugLog.log("doRemoveLoading", "removeLoading");

        ZalnoBexBaseActivity act = this.activity;
        // Drops any queued post of the activity's removeLoadingTask, so a delayed run cannot fire
        // later.
        act.loadingHandler.removeCallbacks(act.removeLoadingTask);

        if (act.loadingDialog != null) {
            act.loadingDialog.dismiss();
            // Nulling the field makes a repeated run a no-op.
            act.loadingDialog = null;
        }

    }

}
