/*
 * Records in EmoticonPrefs whether the screen is on, writing true under the key ACTION_SCREEN_ON
 * for the screen-on broadcast and false for screen-off. Any other action leaves the stored value
 * unchanged. Each broadcast builds a fresh prefs object from its own context.
 */
package kr.jalveren.idus.emoticon.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.jalveren.idus.emoticon.share.EmoticonPrefs;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

public class ScreenOnReceiver extends BroadcastReceiver {

    EmoticonPrefs prefs;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.prefs = new EmoticonPrefs(context);
        String sAction = intent.getAction();
        if(DebugLog.enabled) DebugLog.log("ScreenOnReceiver setAdListener","ScreenOnReceiver, onReceive:"+sAction);
        if(sAction.equals(Intent.ACTION_SCREEN_ON)){
            this.prefs.putBoolean("ACTION_SCREEN_ON",true);
        }else if(sAction.equals(Intent.ACTION_SCREEN_OFF)){
            this.prefs.putBoolean("ACTION_SCREEN_ON",false);
        }

        // The read-back defaults to false when the key was never written.
        if(DebugLog.enabled) DebugLog.log("ScreenOnReceiver setAdListener","ScreenOnReceiver, prefernce:"+this.prefs.getBoolean("ACTION_SCREEN_ON",false));
    }
}
