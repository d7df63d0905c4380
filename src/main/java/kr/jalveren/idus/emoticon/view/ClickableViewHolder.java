/*
 * Holds a row view and passes clicks on it to an optional OnItemClickListener, once
 * attachClickListener has registered this holder on the view.
 */
package kr.jalveren.idus.emoticon.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
	public OnItemClickListener	listener;
	public View					view;

	public ClickableViewHolder(View itemView)
	{
		super(itemView);

		this.view = itemView;
	}

	@Override
	public void onClick(View v)
	{
		// With no listener set, a click is dropped.
		if (this.listener == null) { return; }
		this.listener.onItemClick(v);
	}

	public final void attachClickListener()
	{
		this.view.setOnClickListener(this);
	}
}
