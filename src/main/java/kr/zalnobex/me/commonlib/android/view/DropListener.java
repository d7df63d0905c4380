package kr.zalnobex.me.commonlib.android.view;

/**
 * Told by DragSortListView where a dragged row was let go.
 */
public interface DropListener {
  void drop(int from, int to);
}
