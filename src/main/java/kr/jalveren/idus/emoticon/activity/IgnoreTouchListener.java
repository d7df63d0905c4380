/*
 * Claims every touch event it receives by returning true, so the attached view's own onTouchEvent,
 * and any click listener driven by it, is skipped.
 */
package kr.jalveren.idus.emoticon.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 터치 이벤트 ignore listener
 */
final class IgnoreTouchListener implements View.OnTouchListener {
    final EmoticonFragMainActivity activity;

    IgnoreTouchListener(EmoticonFragMainActivity emoticonFragMainActivity) {
        activity = emoticonFragMainActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
