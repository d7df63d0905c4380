package kr.jalveren.idus.emoticon.activity;

import com.google.android.gms.ads.InterstitialAd;

final class AdClosedRunnable implements Runnable {
    final InterstitialAdListener adListener;
    
    AdClosedRunnable(InterstitialAdListener listener) {
        adListener = listener;
    }
    @Override
    public final void run() {
        ((EmoticonApplication) adListener.activity.getApplicationContext()).setInterstitialAd((InterstitialAd) null);
        adListener.activity.loadInterstitialAd();
    }
}
