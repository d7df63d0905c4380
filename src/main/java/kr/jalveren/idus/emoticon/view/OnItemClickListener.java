/*
 * Callback that a ClickableViewHolder calls with the clicked row view.
 */
package kr.jalveren.idus.emoticon.view;

import android.view.View;

public interface OnItemClickListener
{
	public void onItemClick(View v);
}
