package kr.zalnobex.me.commonlib.android.view.holder;

import kr.zalnobex.me.commonlib.android.view.adapter.ViewHolder;

public class BaseViewHolder implements ViewHolder, Cloneable {

  /**
   * Shallow copy: the view fields are filled per row afterwards, other fields are shared.
   */
  @Override
  public ViewHolder copy() {
    try {
      return (ViewHolder) clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
