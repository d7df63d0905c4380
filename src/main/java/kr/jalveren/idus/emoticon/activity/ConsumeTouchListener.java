/*
 * Returns true for each touch it receives, which marks the event as consumed and keeps it from the
 * attached view's default touch handling, including click detection.
 */
package kr.jalveren.idus.emoticon.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 터치 이벤트 consume listener
 */
final class ConsumeTouchListener implements View.OnTouchListener {
    final EmoticonFragMainActivity activity;

    ConsumeTouchListener(EmoticonFragMainActivity emoticonFragMainActivity) {
        activity = emoticonFragMainActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
