package kr.zalnobex.me.commonlib.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

import kr.zalnobex.me.commonlib.android.util.AndroidUtils;

/**
 * ListView whose rows are reordered by dragging their "grabber_icon" view. A touch that starts on
 * that handle is kept by the list: the row under the finger is the target, the top and bottom
 * quarters of the list scroll it (speed from the DragSpeedListener), and lifting the finger calls
 * DropListener.drop(from, to) when the row moved. Other touches are the plain ListView's.
 */
public class DragSortListView extends ListView {

  /** Part of the height at each edge where a drag scrolls the list. */
  private static final float SCROLL_AREA = 0.25f;
  private static final int SCROLL_FRAME_MS = 16;

  private final int grabberId;
  private DropListener dropListener;
  private DragSpeedListener speedListener;

  /** Adapter position of the dragged row, -1 while no drag runs. */
  private int dragFrom = -1;
  private int dragTo = -1;
  private int lastY;
  private boolean scrolling;

  private final Runnable scrollRunnable = new Runnable() {
    @Override
    public void run() {
      scrolling = false;
      autoScroll();
    }
  };

  public DragSortListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    grabberId = AndroidUtils.getResourceId(context, "grabber_icon", "id");
  }

  public void setDropListener(DropListener listener) {
    dropListener = listener;
  }

  public void setDragScrollProfile(DragSpeedListener listener) {
    speedListener = listener;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
      return true;
    }
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (dragFrom < 0) {
      return super.onTouchEvent(ev);
    }
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_MOVE:
        lastY = (int) ev.getY();
        updateTarget((int) ev.getX(), lastY);
        scheduleScroll();
        break;
      case MotionEvent.ACTION_UP:
        updateTarget((int) ev.getX(), (int) ev.getY());
        int from = dragFrom;
        int to = dragTo;
        stopDrag();
        if (dropListener != null && from != to) {
          dropListener.drop(from, to);
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        stopDrag();
        break;
      default:
        break;
    }
    return true;
  }

  /**
   * Starts a drag when (x, y) lies on the visible drag handle of a row.
   */
  private boolean startDrag(int x, int y) {
    int position = pointToPosition(x, y);
    if (position == INVALID_POSITION || grabberId == 0) {
      return false;
    }
    View row = getChildAt(position - getFirstVisiblePosition());
    View handle = row == null ? null : row.findViewById(grabberId);
    if (handle == null || handle.getVisibility() != View.VISIBLE) {
      return false;
    }
    Rect rect = new Rect(0, 0, handle.getWidth(), handle.getHeight());
    offsetDescendantRectToMyCoords(handle, rect);
    if (!rect.contains(x, y)) {
      return false;
    }
    dragFrom = position;
    dragTo = position;
    lastY = y;
    ViewParent parent = getParent();
    if (parent != null) {
      parent.requestDisallowInterceptTouchEvent(true);
    }
    return true;
  }

  private void stopDrag() {
    dragFrom = -1;
    dragTo = -1;
    removeCallbacks(scrollRunnable);
    scrolling = false;
  }

  /**
   * The row under the finger becomes the target; above or below the rows, the first or last
   * visible row; between rows (divider) the target stays.
   */
  private void updateTarget(int x, int y) {
    int position = pointToPosition(x, y);
    if (position == INVALID_POSITION && getChildCount() > 0) {
      if (y < getChildAt(0).getTop()) {
        position = getFirstVisiblePosition();
      } else if (y >= getChildAt(getChildCount() - 1).getBottom()) {
        position = getLastVisiblePosition();
      }
    }
    if (position != INVALID_POSITION && position < getCount()) {
      dragTo = position;
    }
  }

  /**
   * Signed depth of lastY in an edge area: -1..0 at the top, 0..1 at the bottom, 0 elsewhere.
   */
  private float edgeRatio() {
    int height = getHeight();
    float area = height * SCROLL_AREA;
    if (area <= 0) {
      return 0f;
    }
    if (lastY < area) {
      return -Math.min((area - lastY) / area, 1f);
    }
    if (lastY > height - area) {
      return Math.min((lastY - (height - area)) / area, 1f);
    }
    return 0f;
  }

  private void scheduleScroll() {
    if (dragFrom >= 0 && speedListener != null && !scrolling && edgeRatio() != 0f) {
      scrolling = true;
      postDelayed(scrollRunnable, SCROLL_FRAME_MS);
    }
  }

  /**
   * One frame of auto-scroll, repeated while the drag stays in an edge area.
   */
  private void autoScroll() {
    float ratio = edgeRatio();
    if (dragFrom < 0 || speedListener == null || ratio == 0f) {
      return;
    }
    int dy = (int) Math.min(speedListener.computeSpeed(Math.abs(ratio)) * SCROLL_FRAME_MS, getHeight());
    if (dy > 0) {
      scrollListBy(ratio < 0 ? -dy : dy);
      updateTarget(getWidth() / 2, lastY);
    }
    scheduleScroll();
  }
}
