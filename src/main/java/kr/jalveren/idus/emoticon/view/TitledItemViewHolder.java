/*
 * Row holder with a main image wrapped for Universal Image Loader plus title and description
 * texts, all found once in the constructor; clicks on the row go to the holder's listener.
 */
package kr.jalveren.idus.emoticon.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import kr.jalveren.idus.emoticon.R;

public final class TitledItemViewHolder extends ClickableViewHolder
{
	public ImageViewAware	mainImage;
	public TextView			titleText;
	public TextView			descText;

	public TitledItemViewHolder(View itemView)
	{
		super(itemView);

		mainImage = new ImageViewAware((ImageView) itemView.findViewById(R.id.listItemView_img_main));
		titleText = (TextView) itemView.findViewById(R.id.listItemView_txt_title);
		descText = (TextView) itemView.findViewById(R.id.listItemView_img_desc);

		attachClickListener();
	}
}
