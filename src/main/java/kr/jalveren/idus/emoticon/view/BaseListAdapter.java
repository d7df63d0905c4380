/*
 * Adapts a list for a RecyclerView, leaving subclasses to build each holder and bind each item.
 * The list passed in is kept, not copied, and replaceItems refills it in place and then redraws
 * every row.
 */
package kr.jalveren.idus.emoticon.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
{
	private ArrayList<T>	items;

	public BaseListAdapter(ArrayList<T> items)
	{
		super();
		// The caller's list itself is held, so outside edits change the count at once, but rows
		// redraw only after a notify call.
		this.items = items;
	}

	@Override
	public final int getItemCount()
	{
		return this.items.size();
	}

	public abstract VH createViewHolder(ViewGroup viewGroup);

	@Override
	public final VH onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		// viewType is ignored, so every row gets the same kind of holder.
		return createViewHolder(viewGroup);
	}

	@Override
	public final void onBindViewHolder(VH holder, int position)
	{
		bindItem(holder, this.items.get(position), position);
	}

	public abstract void bindItem(VH holder, T item, int position);

	public final void replaceItems(ArrayList<T> values) {

		try {
			// values is copied first, so it may be this adapter's own list. Failures are only logged.
			ArrayList<T> copy = new ArrayList<T>(values);
			this.items.clear();
			this.items.addAll(copy);
			this.notifyDataSetChanged();
		} catch (Exception ex) {
			if(DebugLog.enabled) DebugLog.log(ex);
		}
	}
}
