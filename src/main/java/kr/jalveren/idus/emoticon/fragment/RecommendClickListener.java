/*
 * Opens a recommendation link in a fixed external app through an explicit intent to its package
 * and activity, then posts an EventFlag.
 */
package kr.jalveren.idus.emoticon.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.greenrobot.event.EventBus;
import kr.jalveren.idus.emoticon.event.EventFlag;
import kr.jalveren.idus.emoticon.view.OnItemClickListener;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

final class RecommendClickListener implements OnItemClickListener {

    final RecommendAdapter adapter;

    RecommendClickListener(RecommendAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(View itemView) {
        try {
            String url = itemView.getContentDescription().toString();
            Intent intent = new Intent();
            intent.setClassName("com.kakao.talk", "com.kakao.talk.activity.SplashConnectActivity");
            intent.setData(Uri.parse(url));
            // NEW_TASK lets startActivity work from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If the target app is missing, the start throws, the error is only logged, and no
            // EventFlag is posted.
            adapter.fragment.getAppContext().startActivity(intent);
            EventBus.getDefault().post(new EventFlag());
        } catch (Exception e) {
            if (DebugLog.enabled) {
                DebugLog.log(e);
            }
        }
    }
}
