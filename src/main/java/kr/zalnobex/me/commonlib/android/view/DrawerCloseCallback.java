package kr.zalnobex.me.commonlib.android.view;

import android.widget.SlidingDrawer;

/**
 * Told by MultiDirectionSlidingDrawer when it has closed (onDrawerClosed).
 */
public interface DrawerCloseCallback extends SlidingDrawer.OnDrawerCloseListener {
}
