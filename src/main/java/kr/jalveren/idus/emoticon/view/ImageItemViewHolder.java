/*
 * Row holder for a single image, wrapped for the Universal Image Loader library, with row clicks
 * forwarded to the listener from construction on.
 */
package kr.jalveren.idus.emoticon.view;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import kr.jalveren.idus.emoticon.R;

public final class ImageItemViewHolder extends ClickableViewHolder
{
	public ImageViewAware	imageAware;

	public ImageItemViewHolder(View itemView)
	{
		super(itemView);

		imageAware = new ImageViewAware((ImageView) itemView.findViewById(R.id.listItemView_img_view));

		attachClickListener();
	}
}
