/*
 * Routes clicks on the quick-bar buttons by view tag, checked in order, and the first match
 * returns. "home" opens the main activity and "time" starts a background load of recent items.
 * "UUID" highlights the tapped tab and loads that UUID's items. "close" opens DialogActivity and
 * shuts the drawer. RecentItemsLoadTask reaches the service through this listener.
 */
package kr.jalveren.idus.emoticon.activity;

import android.view.View;

import kr.jalveren.idus.emoticon.R;
import kr.zalnobex.me.commonlib.android.util.AndroidUtils;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

// Click handler for the floating quick-bar buttons (home / recent / UUID / close).
final class FloatingButtonClickListener implements View.OnClickListener {
    final FloatingService service;

    @Override
    public final void onClick(View view) {
        if (AndroidUtils.isViewTagEqual(view, "home")) {
            FloatingService.launchActivity(service, EmoticonFragMainActivity.class);
            return;
        }
        if (AndroidUtils.isViewTagEqual(view, "time")) {
            try {
                // The task is handed this listener and reaches the service through it. If starting
                // it fails, the error is only logged.
                new RecentItemsLoadTask(this).execute(new Void[0]);
                return;
            } catch (Exception e) {
                if (DebugLog.enabled) {
                    DebugLog.log(e);
                    return;
                }
                return;
            }
        }
        if (AndroidUtils.isViewTagEqual(view, "UUID")) {
            // Picking a UUID tab resets the recent button to its inactive look.
            service.recentButton.setImageResource(R.drawable.quick_recent);
            service.recentButton.setBackgroundResource(R.drawable.drawable_quick_select);
            if (service.quickBarLayout.getChildCount() > 0) {
                for (int i = 0; i < service.quickBarLayout.getChildCount(); i++) {
                    View childAt = service.quickBarLayout.getChildAt(i);
                    // Among the children tagged "UUID", the one whose content description equals
                    // the clicked view's gets the active background and the others are reset, so
                    // the description serves as the UUID key.
                    if ("UUID".equals(childAt.getTag().toString())) {
                        if (view.getContentDescription().toString().equals(childAt.getContentDescription().toString())) {
                            childAt.setBackgroundResource(R.drawable.quick_select_active);
                        } else {
                            childAt.setBackgroundResource(R.drawable.drawable_quick_select);
                        }
                    }
                }
            }
            // currentUuid is stored before loading, so it names the set now shown.
            service.currentUuid = view.getContentDescription().toString();
            service.loadEmoticonItems(service.currentUuid);
            return;
        }
        if (AndroidUtils.isViewTagEqual(view, "close")) {
            try {
                // Opens DialogActivity, closes the drawer and schedules drawerCloseTask 300 ms later,
                // dropping any earlier pending run.
                FloatingService.launchActivity(service, DialogActivity.class);
                service.drawer.animateClose();
                service.handler.removeCallbacks(service.drawerCloseTask);
                service.handler.postDelayed(service.drawerCloseTask, 300L);
            } catch (Exception e2) {
                if (DebugLog.enabled) {
                    DebugLog.log(e2);
                }
            }
        }
    }

    FloatingButtonClickListener(FloatingService service) {
        this.service = service;
    }
}
