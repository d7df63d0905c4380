package kr.zalnobex.me.commonlib.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * A SlidingDrawer (XML: android:handle, android:content, android:orientation). Its listeners are
 * the library's Drawer*Callback interfaces, which are SlidingDrawer's own; animateOpen,
 * animateClose, close and isOpened are SlidingDrawer's too.
 */
public class MultiDirectionSlidingDrawer extends SlidingDrawer {

  public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
