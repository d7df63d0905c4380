package kr.zalnobex.me.commonlib.android.view;

import android.widget.SlidingDrawer;

/**
 * Told by MultiDirectionSlidingDrawer when a drag or animation starts and ends
 * (onScrollStarted, onScrollEnded).
 */
public interface DrawerScrollCallback extends SlidingDrawer.OnDrawerScrollListener {
}
