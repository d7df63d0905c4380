/*
 * Shows the application's interstitial ad and then starts loading the emoticon for uuid; the cast
 * requires the activity's application context to be an EmoticonApplication.
 */
package kr.jalveren.idus.emoticon.activity;

final class ShowAdThenLoadRunnable implements Runnable {
    final EmoticonFragMainActivity activity;

    final String uuid;

    ShowAdThenLoadRunnable(EmoticonFragMainActivity emoticonFragMainActivity, String uuid) {
        activity = emoticonFragMainActivity;
        this.uuid = uuid;
    }

    @Override
    public final void run() {
        ((EmoticonApplication) activity.getApplicationContext()).getInterstitialAd().show();

        activity.loadEmoticon(uuid);
    }
}
