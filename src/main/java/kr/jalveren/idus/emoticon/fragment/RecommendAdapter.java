/*
 * Binds raw recommendation JSON objects to titled rows. Each row shows the image, a numbered title
 * and a description, and keeps the item's link in the row's content description so that
 * RecommendClickListener can read it on tap.
 */
package kr.jalveren.idus.emoticon.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import kr.jalveren.idus.emoticon.R;
import kr.jalveren.idus.emoticon.activity.CommonActivity;
import kr.jalveren.idus.emoticon.view.BaseListAdapter;
import kr.jalveren.idus.emoticon.view.ClickableViewHolder;
import kr.jalveren.idus.emoticon.view.TitledItemViewHolder;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

import org.json.JSONObject;

final class RecommendAdapter extends BaseListAdapter {

    final RecommendListFragment fragment;
    RecommendAdapter(RecommendListFragment fragment, ArrayList<JSONObject> items) {
        super(items);
        this.fragment = fragment;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_recommend_item, parent, false);
        return new TitledItemViewHolder(view);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, Object data, int position) {
        ClickableViewHolder itemHolder = (ClickableViewHolder) holder;
        final JSONObject item = (JSONObject) data;
        try {
            // The list number is sort_idx plus one, so sort_idx 0 with title "Cats" shows "1.
            // Cats"; any missing key throws a JSONException that skips the remaining fields of
            // this row and is only logged.
            CommonActivity.getImageLoader().displayImage(item.getString("image_name"),
                    ((TitledItemViewHolder) itemHolder).mainImage,
                    CommonActivity.getDefaultOptions());
            ((TitledItemViewHolder) itemHolder).titleText
                    .setText((item.getInt("sort_idx") + 1) + ". " + item.getString(
                            "title"));
            ((TitledItemViewHolder) itemHolder).descText
                    .setText(item.getString("desc"));
            ((TitledItemViewHolder) itemHolder).itemView.setContentDescription(item.getString("ios_link"));
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.log(e);
            }
        }

        // Set outside the try, so every bound row gets a fresh listener even when a field failed
        // to bind.
        itemHolder.listener = new RecommendClickListener(this);
    }
}
