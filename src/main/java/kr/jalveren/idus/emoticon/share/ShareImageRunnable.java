/*
 * Runs a share step: when the source is a View it takes the view's drawing cache as the bitmap. It
 * then starts the image share task with that bitmap, passing this runnable so the task can reach
 * the stored context, package name and flags.
 */
package kr.jalveren.idus.emoticon.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class ShareImageRunnable implements Runnable {
    final Context context;
    final String packageName;
    final Object source;
    final boolean shareAfter;
    final boolean addTaskFlags;

    ShareImageRunnable(Object source, String packageName, boolean addTaskFlags, Context context, boolean shareAfter) {
        this.source = source;
        this.packageName = packageName;
        this.addTaskFlags = addTaskFlags;
        this.context = context;
        this.shareAfter = shareAfter;
    }

    public final void run() {
        Bitmap bitmap = null;

        try {
            // Any other source leaves the bitmap null, and the task is still started with it.
            if(this.source instanceof View) {
                if(DebugLog.isDebug) {
                    DebugLog.log("intShareImage ", "doInBackground instanceof View");
                }

                bitmap = ((View)this.source).getDrawingCache();
            }

            (new ShareImageTask(this)).execute(new Bitmap[]{bitmap});
        } catch (Exception e) {
            if(DebugLog.isDebug) {
                DebugLog.logException(e);
            }
        }

    }
}
