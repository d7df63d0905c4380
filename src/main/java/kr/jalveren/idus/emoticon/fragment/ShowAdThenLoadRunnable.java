package kr.jalveren.idus.emoticon.fragment;

import kr.jalveren.idus.emoticon.activity.EmoticonApplication;

/**
 * Shows the application's interstitial ad first, then opens the item with the given uuid.
 */
final class ShowAdThenLoadRunnable implements Runnable {

    final EmoticonMainFragment fragment;
    final String uuid;

    ShowAdThenLoadRunnable(EmoticonMainFragment fragment, String uuid) {
        this.fragment = fragment;
        this.uuid = uuid;
    }

    @Override
    public final void run() {
        ((EmoticonApplication) fragment.getHostActivity().getApplicationContext()).getInterstitialAd()
                .show();
        fragment.showItemDelayed(uuid);
    }
}
