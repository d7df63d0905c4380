/*
 * Handles a tap on a list row. The row's content description is the image URL, and the app
 * currently on top decides the share target. The handler computes the cached image path and
 * launches ImageCheckActivity through a one-shot PendingIntent with PATH, URLSTR and packString
 * extras. It then closes the drawer with a delayed drawerCloseTask and sends an analytics event.
 * Every tap then records a time entry for the selected item, even when the URL is empty, and any
 * exception is only logged.
 */
package kr.jalveren.idus.emoticon.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;

import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.jalveren.idus.emoticon.view.OnItemClickListener;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class ItemClickListener implements OnItemClickListener {

    final EmoticonListAdapter owner;

    ItemClickListener(EmoticonListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(View view) {
        try {
            // This is set first, so the next drawer callback skips its icon and visibility changes
            // and resets the flag. It stays set even when the URL is empty and no close follows.
            owner.service.skipDrawerCallback = true;

            String imageUrl = view.getContentDescription().toString();
            if (DebugLog.enabled) {
                DebugLog.log("FloatingService onItemClick", "info " + imageUrl);
            }

            boolean isPackage = false;
            String topPackString = EmoticonUtil.getTopPackageName(owner.service.getBaseContext());
            // The top package is passed on only if it is one of the known targets
            for (int i = 0; i < 4; i++) {
                if (owner.service.targetPackages[i].equals(topPackString)) {
                    isPackage = true;
                }
            }
            // Only the first four targetPackages are compared, so it needs at least four entries. Any
            // other top package becomes the empty string, which ImageCheckLoadingListener treats
            // as no target.
            String packString;
            if (!isPackage) {
                packString = "";
            } else {
                packString = topPackString;
            }
            if (DebugLog.enabled) {
                DebugLog.log("FloatingService onItemClick", "packString " + packString);
            }

            if (!"".equals(imageUrl)) {
                // lastImagePath is kept on the service and is also sent as the PATH extra.
                owner.service.lastImagePath = EmoticonUtil.buildCachedImagePath(
                    owner.service.getApplicationContext(), imageUrl);

                Intent intent = new Intent(owner.service.getApplicationContext(), ImageCheckActivity.class);
                intent.putExtra("PATH", owner.service.lastImagePath);
                intent.putExtra("URLSTR", imageUrl);
                intent.putExtra("packString", packString);
                // Request code 0 with FLAG_ONE_SHOT means the PendingIntent can be sent once, and
                // it is sent right away.
                PendingIntent pendingIntent = PendingIntent.getActivity(
                    owner.service.getBaseContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                pendingIntent.send();

                owner.service.drawer.animateClose();
                owner.service.handler.removeCallbacks(owner.service.drawerCloseTask);
                // Removing first leaves a single pending drawerCloseTask, 300 ms from now.
                owner.service.handler.postDelayed(owner.service.drawerCloseTask, 300);

                EmoticonUtil.sendAnalyticsEvent(owner.service.getApplicationContext(), "아이템-클릭-퀵뷰",
                    owner.service.selectedItem.getUuid(), imageUrl);
            }

            EmoticonUtil.insertTimeRecord(owner.service, owner.service.selectedItem, imageUrl);
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.log(e);
            }
        }
    }
}
