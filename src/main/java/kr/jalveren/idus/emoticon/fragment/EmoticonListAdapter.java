/*
 * Binds emoticon items into grid rows inflated from list_main_item, each held by a
 * RankedItemViewHolder, and EmoticonMainFragment.createAdapter creates it over the fragment's
 * items list. Each bind takes one of two layouts. The choice depends on whether the host activity
 * holds an extra item, which the fragment inserts at index 4. When it does, the rank badges skip
 * that slot so the parsed items keep their ranks.
 */
package kr.jalveren.idus.emoticon.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import kr.jalveren.idus.emoticon.R;
import kr.jalveren.idus.emoticon.activity.CommonActivity;
import kr.jalveren.idus.emoticon.activity.EmoticonFragMainActivity;
import kr.jalveren.idus.emoticon.constants.ImageConfig;
import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.jalveren.idus.emoticon.view.BaseListAdapter;
import kr.jalveren.idus.emoticon.view.ClickableViewHolder;
import kr.jalveren.idus.emoticon.view.RankedItemViewHolder;

/**
 * 이모티콘 리스트 아답터 클래스.
 * 
 *
 */
final class EmoticonListAdapter extends BaseListAdapter<EmoticonItemInfo, ClickableViewHolder> {

	/**
	 * Owning fragment; bindItem reaches the host activity through it to decide which layout
	 * applies.
	 */
	final EmoticonMainFragment fragment;

	EmoticonListAdapter(EmoticonMainFragment fragment, ArrayList items) {
		super(items);
		this.fragment = fragment;
	}

	@Override
	public ClickableViewHolder createViewHolder(ViewGroup parent) {
		View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_main_item, parent, false);

		RankedItemViewHolder holder = new RankedItemViewHolder(convertView);

		return holder;
	}

	@Override
	public void bindItem(ClickableViewHolder holder, EmoticonItemInfo imageItemData, int position) {

		// With no extra item the list holds only parsed items, so the image loads through
		// EmoticonUtil and positions 0 to 9 map straight onto RANK_ICONS.
		if (((EmoticonFragMainActivity) fragment.getHostActivity()).getItemInfo() == null) {

			EmoticonUtil.loadEmoticonImage(fragment.getHostActivity(), ((RankedItemViewHolder) holder).mainImage,
					imageItemData.getMainImage(), imageItemData);
			((RankedItemViewHolder) holder).nameText.setText(imageItemData.getTitle());

			((RankedItemViewHolder) holder).itemView.setContentDescription(String.valueOf(position));

			// Rank badges are set only for type 0 items, the code EmoticonMainFragment gives to
			// Best.
			if (imageItemData.getItemType() == 0) {
				if (position < 10) {
					((RankedItemViewHolder) holder).rankImage.setVisibility(View.VISIBLE);
					((RankedItemViewHolder) holder).rankImage.setImageResource(ImageConfig.RANK_ICONS[position]);
				} else {
					(((RankedItemViewHolder) holder).rankImage).setVisibility(View.GONE);
				}
			}

		} else {

			if ("".equals(imageItemData.getUuid()) == false) {
			}

			CommonActivity.getImageLoader().displayImage(imageItemData.getMainImage(), ((RankedItemViewHolder) holder).mainImage,
					CommonActivity.getDefaultOptions());
			((RankedItemViewHolder) holder).nameText.setText(imageItemData.getTitle());

			((RankedItemViewHolder) holder).itemView.setContentDescription(String.valueOf(position));

			((RankedItemViewHolder) holder).rankImage.setVisibility(View.GONE);

			// Position 4 holds the extra item and gets no badge, and later positions shift back by
			// one so the parsed items keep their ranks: position 3 uses RANK_ICONS[3], position 7
			// uses RANK_ICONS[6], position 10 uses RANK_ICONS[9], and positions 11 and up show
			// none.
			if (imageItemData.getItemType() == 0) {
				if (position < 11) {
					if (position == 4) {
						((RankedItemViewHolder) holder).rankImage.setVisibility(View.GONE);
					} else {
						(((RankedItemViewHolder) holder).rankImage).setVisibility(View.VISIBLE);

						if (position < 4) {
							(((RankedItemViewHolder) holder).rankImage).setImageResource(ImageConfig.RANK_ICONS[position]);
						} else {
							(((RankedItemViewHolder) holder).rankImage).setImageResource(ImageConfig.RANK_ICONS[position - 1]);
						}

					}
				} else {
					(((RankedItemViewHolder) holder).rankImage).setVisibility(View.GONE);
				}
			}
		}
		// A new listener is attached on every bind and replaces whatever a recycled holder
		// carried.
		holder.listener = new ItemClickListener(this);
	}
}
