package kr.zalnobex.me.commonlib.android.view;

/**
 * Auto-scroll speed of DragSortListView while a drag sits near the top or bottom edge.
 */
public interface DragSpeedListener {
  /**
   * @param ratio how deep the finger is in the edge area, 0 at its inner border and 1 at the edge.
   * @return scroll speed in pixels per millisecond.
   */
  float computeSpeed(float ratio);
}
