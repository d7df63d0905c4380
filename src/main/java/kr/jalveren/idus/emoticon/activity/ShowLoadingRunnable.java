package kr.jalveren.idus.emoticon.activity;

final class ShowLoadingRunnable implements Runnable {
    final EmoticonFragMainActivity activity;

    final String message;

    ShowLoadingRunnable(EmoticonFragMainActivity emoticonFragMainActivity, String str) {
        activity = emoticonFragMainActivity;
        message = str;
    }

    /**
     * The cast requires the application to be an EmoticonApplication. The ad is shown before the
     * emoticon loads.
     */
    @Override
    public final void run() {
        ((EmoticonApplication) activity.getApplicationContext()).getInterstitialAd().show();

        activity.loadEmoticon(message);
    }
}
