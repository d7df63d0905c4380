package kr.jalveren.idus.emoticon.activity;

import kr.jalveren.idus.emoticon.R;

/**
 * Calls back into the activity on drawer state changes.
 */
final class DrawerStateListener extends android.support.v4.widget.DrawerLayout.SimpleDrawerListener {
    final EmoticonFragMainActivity activity;
    DrawerStateListener(EmoticonFragMainActivity mainActivity) {
        activity = mainActivity;
    }
    @Override
    public final void onDrawerOpened(android.view.View drawerView) {
        activity.updateRandomIcon();
        // Set true here as well, so a drawer opened by a swipe counts as open.
        activity.drawerLayout.setTag(true);
    }

    @Override
    public final void onDrawerClosed(android.view.View drawerView) {
        activity.randomIcon.setImageResource(R.color.white);
        // The drawer layout's tag is set to Boolean false.
        activity.drawerLayout.setTag(false);
    }
}
