/*
 * Opens the app with package jp.naver.line.android, then starts a share intent prepared by
 * ShareImageTask. The steps run in AsyncTask order: onPreExecute launches the app on the UI
 * thread, doInBackground waits off the UI thread, and onPostExecute starts the intent. Both
 * activity starts use the context held in the owning task's params.
 */
package kr.jalveren.idus.emoticon.share;

import android.content.Intent;
import android.os.AsyncTask;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class DelayedShareTask extends AsyncTask
{
    final Intent intent;
    final ShareImageTask owner;

    DelayedShareTask(ShareImageTask owner, Intent intent)
    {
        super();
        this.owner = owner;
        this.intent = intent;
    }

    // Waits after LINE has been launched before the share intent is started
    private Void waitBeforeLaunch()
    {
        try {
            // An interrupted or failed sleep is only logged, and the intent is still started
            // afterwards.
            Thread.sleep(1200L);
        }catch (Exception e){
            if(DebugLog.enabled){
                DebugLog.log(e);
            }
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return waitBeforeLaunch();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        super.onPostExecute(obj);
        if(DebugLog.enabled){
            DebugLog.log("intShareImage ", "onPostExecute result " + (intent == null ? "null" : "notNull"));
        }
        // A null intent, produced when ShareImageTask could not build one, leaves only the app
        // launch.
        if(intent != null)
            try{
                owner.params.context.startActivity(intent);
            }catch (Exception e){
                if(DebugLog.enabled){
                    DebugLog.log(e);
                }
            }
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        Intent launchIntentForPackage = owner.params.context.getPackageManager().getLaunchIntentForPackage("jp.naver.line.android");
        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a context that is
        // not an Activity.
        launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.params.context.startActivity(launchIntentForPackage);
    }
}
