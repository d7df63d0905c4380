/*
 * Handles a tap on an emoticon list row. It finds the row's item by index in the fragment's items,
 * then either starts the interstitial-then-show path for its uuid or, for an item with an empty
 * uuid, opens a fixed web page.
 */
package kr.jalveren.idus.emoticon.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kr.jalveren.idus.emoticon.view.OnItemClickListener;
import kr.zalnobex.me.commonlib.android.navigation.ActivityLauncher;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class ItemClickListener implements OnItemClickListener {

    final EmoticonListAdapter adapter;

    ItemClickListener(EmoticonListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(View itemView) {
        try {
            // The row view's content description must hold the item's index as decimal text; a
            // non-number or an out-of-range index throws and is only logged.
            int position = Integer.parseInt(itemView.getContentDescription().toString());
            if (DebugLog.enabled) {
                DebugLog.log("RecyclerListAdapter ", adapter.fragment.items.get(position));
            }
            // A null uuid is not equal to the empty string, so it takes the first branch.
            if (!"".equals(adapter.fragment.items.get(position).getUuid())) {
                adapter.fragment.countAndShowInterstitial(adapter.fragment.items.get(position).getUuid());
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://go.emoticon-store.example/emoticon_app"));
                ActivityLauncher.startActivity(adapter.fragment.getAppContext(), intent);
            }
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.log(e);
            }
        }
    }
}
