/*
 * An ad listener for a CommonActivity whose only override, onAdOpened, just calls the base
 * AdListener and adds no behaviour.
 */
package kr.jalveren.idus.emoticon.activity;

import com.google.android.gms.ads.AdListener;

final class BottomAdListener extends AdListener {

    final CommonActivity activity;

    BottomAdListener(CommonActivity owner) {
        activity = owner;
    }

    @Override
    public final void onAdOpened() {
        super.onAdOpened();
    }
}
