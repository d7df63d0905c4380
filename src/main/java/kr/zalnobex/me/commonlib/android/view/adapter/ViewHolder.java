package kr.zalnobex.me.commonlib.android.view.adapter;

/**
 * Views of one list row. HolderArrayAdapter gets one prototype and copies it for every new row.
 */
public interface ViewHolder {
  ViewHolder copy();
}
