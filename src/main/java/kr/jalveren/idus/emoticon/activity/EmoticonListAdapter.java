/*
 * Shows each image path string as a row in the floating service's list. Each holder is inflated
 * from list_view_item, and the image is loaded through the service's shared imageLoader with
 * displayOptions. The path is also stored as the row's content description, which
 * ItemClickListener reads back as the URL when the row is tapped.
 */
package kr.jalveren.idus.emoticon.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import kr.jalveren.idus.emoticon.R;
import kr.jalveren.idus.emoticon.view.BaseListAdapter;
import kr.jalveren.idus.emoticon.view.ImageItemViewHolder;

final class EmoticonListAdapter extends BaseListAdapter {

    final FloatingService service;

    EmoticonListAdapter(FloatingService service, ArrayList<String> items) {
        super(items);

        this.service = service;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_item, parent, false);
        return new ImageItemViewHolder(itemView);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, Object data, int position) {
        ImageItemViewHolder viewHolder = (ImageItemViewHolder) holder;
        String item = (String) data;
        FloatingService.imageLoader.displayImage(item, viewHolder.imageAware, FloatingService.displayOptions);
        viewHolder.itemView.setContentDescription(item);
        // A new listener is created on every bind and replaces the one left from the row's
        // previous item.
        viewHolder.listener = new ItemClickListener(this);
    }
}
