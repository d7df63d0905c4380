/*
 * Row holder with a main image wrapped for Universal Image Loader, a rank image and a name text,
 * all looked up once in the constructor; row clicks go to the holder's listener.
 */
package kr.jalveren.idus.emoticon.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import kr.jalveren.idus.emoticon.R;

public final class RankedItemViewHolder extends ClickableViewHolder
{
	public ImageViewAware	mainImage;
	public ImageView		rankImage;
	public TextView		nameText;

	public RankedItemViewHolder(View itemView)
	{
		super(itemView);

		mainImage = new ImageViewAware((ImageView) itemView.findViewById(R.id.listItemView_img_main));
		// rankImage stays a plain ImageView, not wrapped like mainImage, so binding code sets it
		// directly.
		rankImage = (ImageView) itemView.findViewById(R.id.listItemView_img_rank);
		 nameText = (TextView) itemView.findViewById(R.id.listItemView_txt_name);

		attachClickListener();
	}
}
