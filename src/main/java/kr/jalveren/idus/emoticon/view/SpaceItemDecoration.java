package kr.jalveren.idus.emoticon.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import kr.zalnobex.me.commonlib.android.util.AndroidUtils;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration
{
	int spacing;
	public SpaceItemDecoration(int spacing) {
		this.spacing = spacing;
	}

	// spacing is given in dp and applied to the left and top of every item
	@Override
	public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		// Only left and top are set, converted again for each item on each pass; right and bottom
		// keep whatever outRect already held.
		outRect.left =  AndroidUtils.dpToPx( parent.getContext() , this.spacing);
		outRect.top =  AndroidUtils.dpToPx( parent.getContext() , this.spacing);
	}
}
