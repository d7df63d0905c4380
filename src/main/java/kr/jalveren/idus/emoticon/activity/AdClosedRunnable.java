/*
 * Runs once an interstitial ad closes: clears the ad kept by the application, then asks the main
 * activity to load a new one.
 */
package kr.jalveren.idus.emoticon.activity;

final class AdClosedRunnable implements Runnable {
    final InterstitialAdListener adListener;
    
    AdClosedRunnable(InterstitialAdListener listener) {
        adListener = listener;
    }
    @Override
    public final void run() {
        ((EmoticonApplication) adListener.activity.getApplicationContext()).setInterstitialAd(null);
        adListener.activity.loadInterstitialAd();
    }
}
