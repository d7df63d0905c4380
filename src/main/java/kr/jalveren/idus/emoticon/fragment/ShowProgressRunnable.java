package kr.jalveren.idus.emoticon.fragment;

import kr.jalveren.idus.emoticon.activity.EmoticonApplication;

/**
 * Shows the application's interstitial ad first, then the solicitation alert for the given tag.
 */
final class ShowProgressRunnable implements Runnable {

    final EmoticonMainFragment fragment;
    final String tag;

    ShowProgressRunnable(EmoticonMainFragment fragment, String tag) {
        this.fragment = fragment;
        this.tag = tag;
    }

    @Override
    public final void run() {
        ((EmoticonApplication) fragment.getHostActivity().getApplicationContext()).getInterstitialAd()
                .show();
        fragment.parseMainListType(tag);
    }
}
