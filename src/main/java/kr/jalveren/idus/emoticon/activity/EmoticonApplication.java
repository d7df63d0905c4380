/*
 * Sets up process-wide services when the app process starts: crash reporting, an image loader with
 * a disk cache, Facebook app events, Flurry and OneSignal. It also holds state that screens share
 * through plain setters and getters: an analytics tracker built on first use, an interstitial ad
 * with a shown flag, and a gift message and URL. onCreate and onTerminate both reset the
 * interstitial state. None of the fields are synchronized, so they are shared as-is across every
 * screen of the process.
 */
package kr.jalveren.idus.emoticon.activity;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.onesignal.OneSignal;

import java.io.File;
import java.util.HashMap;

import io.fabric.sdk.android.Fabric;
import kr.jalveren.idus.emoticon.R;
import kr.zalnobex.me.commonlib.android.activity.ZalnoBexBaseApplication;

/**
 * Process-wide state: a lazily built analytics tracker, interstitial ad state, and the gift message
 * and URL set by screens at runtime.
 */
public class EmoticonApplication extends ZalnoBexBaseApplication {
    HashMap<Object, Tracker> trackers = new HashMap<Object, Tracker>();
    private boolean interstitialShown;
    private InterstitialAd interstitialAd;
    private String giftUrl;
    private String giftMessage;
    @Override public final void clearContextCache() { super.clearContextCache();}
    public final void setInterstitialAd(InterstitialAd interstitialAd) { this.interstitialAd = interstitialAd;}
    public final void setGiftUrl(String giftUrl) { this.giftUrl = giftUrl;}
    public final void setInterstitialShown(boolean interstitialShown) {this.interstitialShown = interstitialShown;}
    private Tracker tracker;
    /**
     * Builds the tracker from the global_tracker XML config on the first call, with automatic
     * screen tracking and exception reporting turned on; every later call returns that same
     * instance.
     */
    public final Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
            tracker.enableAutoActivityTracking(true);
            tracker.enableExceptionReporting(true);
        }
        return tracker;
    }
    public final void setGiftMessage(String giftMessage) { this.giftMessage = giftMessage;}
    public final String getGiftUrl() { return this.giftUrl; }
    public final String getGiftMessage() { return this.giftMessage; }
    public final boolean isInterstitialShown() { return this.interstitialShown;}
    public final InterstitialAd getInterstitialAd() { return this.interstitialAd;}
    @Override
    public void onCreate() {
        super.onCreate();
        // Crashlytics is registered before the rest of the setup, so it is in place while the
        // later SDKs start.
        Fabric.with(this, new Crashlytics());
        Context context = getApplicationContext();
        // Images are cached under the app's private files directory in an IMAGE folder, which is
        // created only when it is not already a directory.
        File cacheDir = new File(context.getFilesDir() + File.separator + "IMAGE");
        if (!cacheDir.isDirectory()) { cacheDir.mkdir(); }
        // Sets up five loader threads served in FIFO order, a memory cache of 10% of the available
        // heap, and disk files named by the MD5 of each image URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(5)
                .threadPriority(7)
                .memoryCacheSizePercentage(10)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheFileCount(400)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
        ImageLoader.getInstance().init(config);
        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        // A new process starts with no interstitial loaded and none marked as shown.
        interstitialShown=false;
        interstitialAd=null;
        // Any exception from the Flurry or OneSignal setup is swallowed, so startup goes on
        // without them; OneSignal is told not to display notifications that arrive while the app
        // is in the foreground.
        try{
            new FlurryAgent.Builder()
                    .withLogEnabled(false)
                    .build(this, "YOUR_FLURRY_API_KEY");
            OneSignal.startInit(this)
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
                    .init();
        }catch (Exception ex) {}
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
        interstitialShown=false;
        interstitialAd=null;
    }
}
