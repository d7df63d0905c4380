package kr.jalveren.idus.emoticon.activity;

import kr.jalveren.idus.emoticon.R;

/**
 * Calls back into the activity on drawer state changes.
 */
final class DrawerStateListener implements android.support.v4.widget.x {
    final EmoticonFragMainActivity activity;
    DrawerStateListener(EmoticonFragMainActivity mainActivity) {
        activity = mainActivity;
    }
    @Override
    public final void a() {
        activity.selectNavItem();
    }

    @Override
    public final void b() {
        activity.randomIcon.setImageResource(R.color.white);
        // The drawer layout's tag is set to Boolean false.
        activity.drawerLayout.setTag(false);
    }
}
