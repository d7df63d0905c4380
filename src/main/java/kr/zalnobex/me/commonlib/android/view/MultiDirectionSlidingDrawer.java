package kr.zalnobex.me.commonlib.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * A SlidingDrawer (XML: android:handle, android:content, android:orientation) whose listeners are
 * the library's Drawer*Callback interfaces. animateOpen, animateClose, close and isOpened are
 * SlidingDrawer's own.
 */
public class MultiDirectionSlidingDrawer extends SlidingDrawer {

  public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnDrawerOpenListener(final DrawerOpenCallback callback) {
    setOnDrawerOpenListener(callback == null ? null : new OnDrawerOpenListener() {
      @Override
      public void onDrawerOpened() {
        callback.onDrawerOpened();
      }
    });
  }

  public void setOnDrawerCloseListener(final DrawerCloseCallback callback) {
    setOnDrawerCloseListener(callback == null ? null : new OnDrawerCloseListener() {
      @Override
      public void onDrawerClosed() {
        callback.onDrawerClosed();
      }
    });
  }

  public void setOnDrawerScrollListener(final DrawerScrollCallback callback) {
    setOnDrawerScrollListener(callback == null ? null : new OnDrawerScrollListener() {
      @Override
      public void onScrollStarted() {
        callback.onScrollStarted();
      }

      @Override
      public void onScrollEnded() {
        callback.onScrollEnded();
      }
    });
  }
}
