/*
 * Adapts a list of image URL strings to a RecyclerView through BaseListAdapter. Each row is
 * inflated from list_view_item into an ImageItemViewHolder and its image is loaded by URL. Its
 * position is stored in the content description so the click listener can map a tapped row back to
 * its index.
 */
package kr.jalveren.idus.emoticon.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import kr.jalveren.idus.emoticon.R;
import kr.jalveren.idus.emoticon.view.BaseListAdapter;
import kr.jalveren.idus.emoticon.view.ImageItemViewHolder;

final class EmoticonAdapter extends BaseListAdapter {
    final EmoticonFragMainActivity activity;

    EmoticonAdapter(EmoticonFragMainActivity emoticonFragMainActivity, ArrayList arrayList) {
        super(arrayList);
        activity = emoticonFragMainActivity;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
        final Context context = viewGroup.getContext();
        final View viewContainer = LayoutInflater.from(context).inflate(R.layout.list_view_item, viewGroup, false);
        return new ImageItemViewHolder(viewContainer);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, Object o, int position) {
        ImageItemViewHolder imageItemViewHolder = (ImageItemViewHolder) holder;
        // Items are expected to be URL strings; any other type fails this cast.
        String url = (String) o;
        // The position is kept as text, e.g. "4" for the fifth row; EmoticonItemClickListener
        // parses it back with Integer.parseInt.
        imageItemViewHolder.itemView.setContentDescription(String.valueOf(position));
        CommonActivity.imageLoader.displayImage(url, imageItemViewHolder.imageAware, CommonActivity.defaultOptions);

        // A new listener is assigned on every bind; it reaches the activity through this adapter.
        imageItemViewHolder.listener = new EmoticonItemClickListener(this);
    }
}
