package kr.zalnobex.me.commonlib.android.view;

import android.widget.SlidingDrawer;

/**
 * Told by MultiDirectionSlidingDrawer when it has opened (onDrawerOpened).
 */
public interface DrawerOpenCallback extends SlidingDrawer.OnDrawerOpenListener {
}
