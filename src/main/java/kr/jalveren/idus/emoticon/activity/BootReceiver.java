/*
 * After device boot, starts FloatingService when the usage-stats, overlay and isFlsrEnabled checks
 * all pass and K_FLSR is on (default true); if any check fails it shows the quick menu
 * notification instead.
 */
package kr.jalveren.idus.emoticon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.jalveren.idus.emoticon.share.EmoticonPrefs;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
        {
            if(EmoticonUtil.hasUsageStatsPermission(context) && EmoticonUtil.canDrawOverlays(context) && EmoticonUtil.isFlsrEnabled(context))
            {
                // All checks passing with K_FLSR off leads to neither the service nor the
                // notification.
                if(new EmoticonPrefs(context).getBoolean("K_FLSR", true))
                    context.startService(new Intent(context, FloatingService.class));
            }else
            {
                EmoticonUtil.showQuickMenuNotification(context);
            }
        }
    }
}
