/*
 * Holds one list row's title, thumbnail, action button and icon views as public fields. It also
 * keeps the EmoticonDefaults passed at construction in _functs.
 */
package kr.jalveren.idus.emoticon.share;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import kr.zalnobex.me.commonlib.android.view.holder.BaseViewHolder;

public final class EmoticonViewHolder extends BaseViewHolder {

	public TextView title;
	public ImageView thumbnail;
	public ImageButton actionButton;
	public ImageView icon;

	final EmoticonDefaults _functs;

	public EmoticonViewHolder(EmoticonDefaults defaults) {
		_functs = defaults;
	}
}
