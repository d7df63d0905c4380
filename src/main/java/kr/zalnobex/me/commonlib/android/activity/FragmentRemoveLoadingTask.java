/*
 * Runnable whose run() logs and then calls ZalnoBexBaseFramentActivity.removeLoading(), which
 * cancels queued posts of removeLoadingTask and dismisses loadingDialog.
 */
package kr.zalnobex.me.commonlib.android.activity;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

/**
 * Removes the loading dialog of the specified activity.
 */
final class FragmentRemoveLoadingTask implements Runnable {

    final ZalnoBexBaseFramentActivity activity;

    FragmentRemoveLoadingTask(ZalnoBexBaseFramentActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void run() {

        DebugLog.log("doRemoveLoading", "removeLoading");

        activity.removeLoading();

    }

}
