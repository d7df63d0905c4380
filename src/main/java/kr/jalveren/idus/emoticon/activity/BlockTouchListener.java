/*
 * Touch listener that reports every touch it receives as handled, so the attached view's own touch
 * and click handling does not get those events.
 */
package kr.jalveren.idus.emoticon.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 터치 이벤트 차단 listener
 */
final class BlockTouchListener implements View.OnTouchListener {
    final EmoticonFragMainActivity activity;

    BlockTouchListener(EmoticonFragMainActivity emoticonFragMainActivity) {
        activity = emoticonFragMainActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
