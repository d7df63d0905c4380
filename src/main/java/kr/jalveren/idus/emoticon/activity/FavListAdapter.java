/*
 * Shows the favorite emoticon rows in the sort screen. initViewHolder looks up the thumbnail,
 * title, delete button and grab icon of a row view. bindView fills them for each position. Each
 * bind gives the delete button its row position as an Integer tag and a new
 * FavDeleteClickListener. That listener's confirm step reads the tag to choose which favorite to
 * remove.
 */
package kr.jalveren.idus.emoticon.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.jalveren.idus.emoticon.R;
import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.jalveren.idus.emoticon.share.EmoticonViewHolder;
import kr.zalnobex.me.commonlib.android.view.adapter.HolderArrayAdapter;
import kr.zalnobex.me.commonlib.android.view.adapter.ViewHolder;

final class FavListAdapter extends HolderArrayAdapter {
   final FavSortEmotionActivity activity;

   FavListAdapter(FavSortEmotionActivity activity, Context context, ArrayList list, ViewHolder holder) {
      super(context, list, holder);
      this.activity = activity;
   }

   @Override
   public final void bindView(int position, Object item, ViewHolder holder) {
      EmoticonItemInfo info = (EmoticonItemInfo)item;
      // The thumbnail comes from the item's main image; the item itself is passed along and the
      // callback is null.
      EmoticonUtil.loadEmoticonImageWithCallback(activity, ((EmoticonViewHolder)holder).thumbnail, info.getMainImage(), info, null);
      ((EmoticonViewHolder)holder).title.setText(info.getTitle());
      ((EmoticonViewHolder)holder).actionButton.setTag(Integer.valueOf(position));
      ((EmoticonViewHolder)holder).actionButton.setOnClickListener(new FavDeleteClickListener(this));
   }

   @Override
   public final ViewHolder initViewHolder(View view, ViewHolder holder) {
      ((EmoticonViewHolder)holder).actionButton = (ImageButton)view.findViewById(R.id.listFavList_btn_del);
      ((EmoticonViewHolder)holder).thumbnail = (ImageView)view.findViewById(R.id.listFavList_img_thumb);
      ((EmoticonViewHolder)holder).title = (TextView)view.findViewById(R.id.listFavList_txt_title);
      ((EmoticonViewHolder)holder).icon = (ImageView)view.findViewById(R.id.grabber_icon);
      // Returns the same holder it was given, now holding the looked-up views.
      return holder;
   }
}
