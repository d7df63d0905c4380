/*
 * Subclasses supply initViewHolder, to find a row's child views and fill the holder, and bindView,
 * to put an item's data into those views. getView calls the first once per newly inflated row and
 * the second on every call.
 */
package kr.zalnobex.me.commonlib.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import kr.zalnobex.me.commonlib.android.util.AndroidUtils;

/**
 * ArrayAdapter over the given list itself (not a copy) whose rows are the app's
 * "list_favorite_item" layout, each with its own copy of the prototype holder in its tag.
 */
public abstract class HolderArrayAdapter extends ArrayAdapter {

  private final int layoutId;
  private final ViewHolder holder;

  public HolderArrayAdapter(Context context, ArrayList list, ViewHolder holder) {
    this(context, AndroidUtils.getResourceId(context, "list_favorite_item", "layout"), list, holder);
  }

  private HolderArrayAdapter(Context context, int layoutId, ArrayList list, ViewHolder holder) {
    super(context, layoutId, list);
    this.layoutId = layoutId;
    this.holder = holder;
  }

  public abstract void bindView(int position, Object item, ViewHolder holder);

  public abstract ViewHolder initViewHolder(View view, ViewHolder holder);

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    ViewHolder rowHolder;
    if (view == null) {
      view = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
      // Each new row gets holder.copy(), so rows never share one holder. The holder returned by
      // initViewHolder, not the copy passed in, is what goes into the tag.
      rowHolder = initViewHolder(view, holder.copy());
      view.setTag(rowHolder);
    } else {
      // A recycled view is expected to carry the holder set above in its tag.
      rowHolder = (ViewHolder) view.getTag();
    }
    bindView(position, getItem(position), rowHolder);
    return view;
  }
}
