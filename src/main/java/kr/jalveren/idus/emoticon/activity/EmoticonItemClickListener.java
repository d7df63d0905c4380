/*
 * Handles a tap on an emoticon list row. It recovers the row index from the view's content
 * description and looks up that item's path in the activity. It then opens the detail view, unless
 * the path is empty or a detail view is already showing.
 */
package kr.jalveren.idus.emoticon.activity;

import android.view.View;

import kr.jalveren.idus.emoticon.view.OnItemClickListener;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

/**
 * 이모티콘 목록에서 이모티콘 정보 열기 시작
 */
final class EmoticonItemClickListener implements OnItemClickListener {
    final EmoticonAdapter adapter;

    EmoticonItemClickListener(EmoticonAdapter emoticonAdapter) {
        adapter = emoticonAdapter;
    }

    @Override
    public final void onItemClick(View view) {
        try {
            // A non-numeric description or an index outside itemPaths throws and is only logged.
            final int position = Integer.parseInt(view.getContentDescription().toString());
            final String info = adapter.activity.itemPaths.get(position);
            if (DebugLog.DEBUG)
                DebugLog.log("setOnBindViewHolder", "info " + info);

            if (!"".equals(info)) {
                // While isViewDetail is true the tap does nothing.
                if (!adapter.activity.isViewDetail) {
                    adapter.activity.isImageLoading = false;
                    adapter.activity.itemPosition = position;
                    adapter.activity.showDetailImage(info);
                }
            }
        } catch (Exception e) {
            if (DebugLog.DEBUG)
                DebugLog.logException(e);
        }
    }
}
