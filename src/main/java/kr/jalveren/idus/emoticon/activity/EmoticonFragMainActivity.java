/*
 * Runs the main screen of the emoticon app: a tabbed pager of emoticon pages, a side drawer menu,
 * a detail panel with a four-column grid of one set's images, and a full-image view with previous,
 * next and share buttons. EventBus calls onEvent(EmoticonViewEvent) to open a set's detail panel,
 * and onEvent(EventFlag) to end the screen the same way the exit dialog's OK button does. Every
 * click arrives in onUnhandledClick, which dispatches on the view's tag. currentEvent, itemPaths,
 * itemPosition, isViewDetail and isImageLoading are shared between the event handlers, the click
 * branches and the detail methods, and decide which clicks take effect. initView builds the pager
 * from viewPagerIndex and maxViewPagerCnt, so initData must have set both first.
 */
package kr.jalveren.idus.emoticon.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.onesignal.OneSignal;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import kr.jalveren.idus.emoticon.R;
import kr.jalveren.idus.emoticon.RegistrationIntentService;
import kr.jalveren.idus.emoticon.constants.ShareConfig;
import kr.jalveren.idus.emoticon.data.EmoticonApiClient;
import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.jalveren.idus.emoticon.event.EmoticonViewEvent;
import kr.jalveren.idus.emoticon.event.EventFlag;
import kr.jalveren.idus.emoticon.share.EmoticonPrefs;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.jalveren.idus.emoticon.view.BaseListAdapter;
import kr.jalveren.idus.emoticon.view.ImageItemViewHolder;
import kr.jalveren.idus.emoticon.view.SpaceItemDecoration;
import kr.zalnobex.me.commonlib.android.navigation.ActivityLauncher;
import kr.zalnobex.me.commonlib.android.util.AndroidUtils;
import kr.zalnobex.me.commonlib.android.util.DebugLog;
import kr.zalnobex.me.commonlib.android.util.FileDeleter;
import kr.zalnobex.me.commonlib.android.view.ZalnoBexJavaScriptWebView;
import kr.zalnobex.me.commonlib.android.viewpager.FixedFragmentStateAdapter;
import kr.zalnobex.me.commonlib.android.viewpager.InfiniteViewPager;
import kr.zalnobex.me.commonlib.android.viewpager.SmartTabLayout;
import kr.zalnobex.me.commonlib.android.viewpager.ViewPagerFragment;

import org.json.JSONObject;

/**
 * Screen state is kept in package-private and private fields. Most view fields stay null until
 * initView or initViews binds them.
 */
public class EmoticonFragMainActivity extends CommonActivity {

    private final boolean fallbackFlag = false;
    /**
     * Row of the ShareConfig arrays used when the device language matches no entry in
     * ShareConfig.LANGUAGES.
     */
    private final int defaultTabIndex = 0;
    /**
     * Size of shareButtons and the number of buttons looked up as actView_btn_share1 to
     * actView_btn_share5. updateShareButtons indexes shareButtons by the length of a
     * SHARE_PACKAGES row, so no row may be longer than this.
     */
    private final int shareButtonCount = 5;

    /**
     * A null value tells initView that the main views are not yet bound. initData resets it to
     * null on restore so the views are bound again. Its tag holds a Boolean that records whether
     * the drawer is open.
     */
    DrawerLayout drawerLayout;
    EmoticonItemInfo itemInfo;
    /**
     * Image paths of the open set, excluding tab images. itemPosition indexes into this list for
     * the previous and next buttons.
     */
    ArrayList<String> itemPaths;
    /**
     * Default locale language code, read once in initData. It picks tabIndex and the OneSignal
     * tag.
     */
    String language;
    private RecyclerView itemsRecyclerView;
    private BaseListAdapter<String, ImageItemViewHolder> itemAdapter;
    private InfiniteViewPager viewPager;
    private Tracker tracker;
    private SpaceItemDecoration gridDecoration;
    /**
     * Set when request code 164 comes back, and consumed by onResumeWork.
     */
    private boolean actResultPending;

    /**
     * Starts a new EmoticonLoadTask for the set identifier taken from the tapped view.
     */
    void loadEmoticon(String uuid) {
        new EmoticonLoadTask(this, uuid).execute();
    }

    /**
     * Rebuilds itemPaths from the current event's image list, then binds the views and fills the
     * detail panel with the main image, title, description and favourite state.
     */
    private void showEmoticonDetail(EmoticonViewEvent event) {
        itemPaths = new ArrayList<>();
        // Reads the images from currentEvent, not from the parameter. onEvent assigns currentEvent
        // = event just before this call, so both are the same object. A path is dropped when its
        // last "/" segment contains "tab": ".../set/tab_on.png" is skipped and ".../set/01.png" is
        // kept.
        for (int ix = 0; ix < currentEvent.getEventData().getImages().length; ix++) {
            String[] temp = currentEvent.getEventData().getImages()[ix].split("/");
            if (!temp[temp.length - 1].contains("tab")) itemPaths.add(currentEvent.getEventData().getImages()[ix]);
        }
        // Must follow the filtering, because initViews creates the grid adapter from the itemPaths
        // list it finds.
        initViews();
        contentLayout.setVisibility(View.VISIBLE);
        imageLoader.displayImage(event.getEventData().getMainImage(), mainImage, alternateOptions);
        titleText.setText(event.getEventData().getTitle());
        descriptionText.setText(event.getEventData().getDescription());
        updateFavButton(event);
    }

    /**
     * Cached location of the image in the full view. Its pixel bounds size shareImage.
     */
    private String detailFilePath;

    private LinearLayout contentLayout;

    private TextView titleText;
    private Button favButton;
    private ImageView mainImage;
    private TextView descriptionText;

    private RelativeLayout emotionBgLayout;
    private ImageView emotionImage;
    private Button closeButton;
    private Button sharePrevButton;
    ImageView shareImage;
    private Button[] shareButtons;
    private Button shareNextButton;

    /**
     * The image shown in the full view. The share click derives the file to send from this path.
     */
    String currentItemPath;

    private String detailItemUuid;

    /**
     * True while the full-image view is shown. It gates the share, previous and next clicks.
     */
    boolean isViewDetail;

    private ZalnoBexJavaScriptWebView webView;

    private Button editButton;
    ImageView randomIcon;

    /**
     * Opens the full-image view for one path. It loads the image, sets the arrow visibility from
     * itemPosition, sizes shareImage to the cached file's pixel size, and loads either the cached
     * JPEG or the source image into shareImage.
     */
    void showDetailImage(String imagePath) {
        currentItemPath = imagePath;
        // Cleared on every image change. The share click needs it to be true, so sharing does
        // nothing until it is set again.
        isImageLoading = false;
        EmoticonUtil.loadEmoticonImageWithCallback(this, emotionImage, imagePath, currentEvent.getEventData(), null);
        sharePrevButton.setVisibility(View.VISIBLE);
        shareNextButton.setVisibility(View.VISIBLE);
        // For a list of 3: position 0 hides the previous arrow, position 2 hides the next arrow,
        // and position 1 shows both. A list of 1 hides both.
        if (itemPosition == 0) sharePrevButton.setVisibility(View.INVISIBLE);
        if (itemPosition == itemPaths.size() - 1) shareNextButton.setVisibility(View.INVISIBLE);
        // Mode 5 only swaps enabled buttons to the alternate icon set. Visibility stays as mode 0
        // left it.
        updateShareButtons(5);
        detailFilePath = EmoticonUtil.buildCachedImagePath(this, imagePath);
        if (DebugLog.enabled) DebugLog.log("setDetailView", detailFilePath);
        isViewDetail = true;
        emotionBgLayout.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        emotionImage.setVisibility(View.VISIBLE);
        emotionBgLayout.setOnTouchListener(new BlockTouchListener(this));
        // With inJustDecodeBounds, decodeFile fills only outWidth and outHeight and decodes no
        // pixels. On a decode error both are -1, which LinearLayout.LayoutParams reads as
        // MATCH_PARENT.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(detailFilePath, options);
        final int w = options.outWidth;
        final int h = options.outHeight;
        // The drawing cache is enabled and the view is given the image's exact pixel size, so a
        // capture of the view matches the image dimensions.
        shareImage.setDrawingCacheEnabled(true);
        shareImage.setLayoutParams(new LinearLayout.LayoutParams(w, h));
        String fullPath = EmoticonUtil.buildCachedImagePath(this, currentItemPath);
        // Drops the last four characters and appends ".jpg", so ".../a.png" becomes ".../a.jpg".
        // This assumes a dot plus a three-letter extension. The share click builds the same path.
        File target = new File(fullPath.substring(0, fullPath.length() - 4) + ".jpg");
        if (!target.exists()) {
            EmoticonUtil.loadEmoticonImageWithCallback(this, shareImage, imagePath, currentEvent.getEventData(),
                    new DetailImageCallback(this));
        } else {
            if (DebugLog.enabled) DebugLog.log("setDetailView", "!file.exists() " + !target.exists());
            if (DebugLog.enabled) DebugLog.log("setDetailView", "file " + target.toString());
            getImageLoader().displayImage("file://" + target.getAbsolutePath(), shareImage,
                    getDefaultOptions(), new DetailImageLoadingListener(this));
        }
    }

    // Shows the stored random icon ("path,description"), or the launcher icon when none is stored
    void updateRandomIcon() {
        try {
            // The stored value is split on ",", and only the first two parts are used: the image
            // path, then the content description. An exception here, such as a null string
            // reaching split, is caught and logged.
            String[] iconInfo = EmoticonUtil.getRandomImageInfo(this).split(",");
            if (iconInfo.length > 1) {
                EmoticonUtil.loadEmoticonImageWithCallback(this, randomIcon, iconInfo[0], null, null);
                randomIcon.setContentDescription(iconInfo[1]);
            } else {
                randomIcon.setImageResource(R.drawable.ic_launcher);
            }
        } catch (Exception e) {
            if (DebugLog.enabled) DebugLog.logError(e);
        }
    }

    /**
     * Chooses the "on" bookmark background when the event is a favourite, and the default drawable
     * otherwise.
     */
    private void updateFavButton(EmoticonViewEvent event) {
        if (event.isFav())
            favButton.setBackgroundResource(R.drawable.nav_bookmark_on);
        else favButton.setBackgroundResource(R.drawable.drawable_nav_bookmark);
    }

    /**
     * Builds the page adapter with maxViewPagerCnt pages and wraps it in MainTabTitleProvider for
     * the tab titles. It attaches this to a non-infinite pager that keeps every page alive,
     * because the offscreen limit equals the page count. It then binds the tab strip and selects
     * currentPos.
     */
    final void setupViewPager(int currentPos) {
        if (DebugLog.enabled) DebugLog.log("getServerData",
                "MainFragActivity setViewPager start  ---- index " + currentPos);
        if (DebugLog.enabled) DebugLog.log("getServerData",
                "MainFragActivity setViewPager start  ---- maxViewPagerCnt " + maxViewPagerCnt);
        findViewById(R.id.actMain_viewPagerTabs);
        viewPager = (InfiniteViewPager) findViewById(R.id.actMain_viewPager);
        FixedFragmentStateAdapter<ViewPagerFragment> pagerAdapter = new MainFragmentAdapter(this,
                getSupportFragmentManager(), maxViewPagerCnt);
        // The pages are created before the adapter is handed to the pager.
        pagerAdapter.initPages();
        MainTabTitleProvider titleAdapter = new MainTabTitleProvider(this, pagerAdapter);
        viewPager.setInfinity(false);
        viewPager.setAdapter(titleAdapter);
        viewPager.setPageMargin(1);
        viewPager.setOffscreenPageLimit(maxViewPagerCnt);
        viewPager.setCurrentItem(currentPos);
        viewPager.setAllowSwiping(true);
        viewPager.setPagerSmoothScroller();
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.actMain_viewPagerTabs);
        ArrayList<Integer> unseletedColors = new ArrayList<>();
        unseletedColors.add(0);
        unseletedColors.add(0);
        unseletedColors.add(0);
        unseletedColors.add(0);
        viewPagerTab.setTextIcons(unseletedColors);
        viewPagerTab.setViewPager(viewPager);
        // Page changes reach MainPageChangeListener through the tab strip, which was just bound to
        // the pager.
        viewPagerTab.setOnPageChangeListener(new MainPageChangeListener(this));
        viewPagerTab.selectTab(currentPos);
    }

    /**
     * Maps each package name in the current share row to whether its button may be shown. Normal
     * packages map to their install check, while "sms" and empty entries always map to true. It is
     * built once in initViews from the same row that updateShareButtons walks, so every lookup
     * finds a key.
     */
    private HashMap<String, Boolean> favMap;
    /**
     * Index of the first ShareConfig.LANGUAGES entry equal to language, or defaultTabIndex if none
     * matches.
     */
    int tabIndex;

    // 공유 버튼 설정
    private void updateShareButtons(int shareType) {

        // shareType 0 shows and sets the normal icon for each enabled package and hides the
        // others. shareType 5 only changes the icon of enabled packages. Any other value changes
        // no button.
        for (int i = 0; i < ShareConfig.SHARE_PACKAGES[tabIndex].length; i++) {
            if (shareType == 0) {
                if (favMap.get(ShareConfig.SHARE_PACKAGES[tabIndex][i])) {
                    shareButtons[i].setVisibility(View.VISIBLE);
                    shareButtons[i].setBackgroundResource(ShareConfig.SHARE_ICONS[tabIndex][i]);
                } else {
                    shareButtons[i].setVisibility(View.INVISIBLE);
                }
            } else if (shareType == 5) {
                if (favMap.get(ShareConfig.SHARE_PACKAGES[tabIndex][i])) {
                    shareButtons[i].setBackgroundResource(ShareConfig.SHARE_ICONS_ALT[tabIndex][i]);
                }
            }
            HashMap<String, Boolean> shareNameMap = new HashMap<>();
            shareNameMap.put(ShareConfig.SHARE_PACKAGES[tabIndex][i], EmoticonUtil.isPackageInstalled(getApplicationContext(),
                    ShareConfig.SHARE_PACKAGES[tabIndex][i]));
        }
    }

    /**
     * Creates one interstitial ad, requests its load, and stores it on the application object.
     * Later calls, from this or any new instance of the screen, find it and do nothing. Any
     * exception is logged and the screen carries on.
     */
    final void loadInterstitialAd()  {
        try {
            if (((EmoticonApplication)getApplicationContext()).getInterstitialAd() == null) {
                if (DebugLog.enabled) DebugLog.log("InterstitialAd == null", "InterstitialAd init");
                InterstitialAd interstitial = new InterstitialAd(this);
                interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                AdRequest interAdRequest = new AdRequest.Builder().build();
                interstitial.loadAd(interAdRequest);
                interstitial.setAdListener(new InterstitialAdListener(this));
                ((EmoticonApplication)getApplicationContext()).setInterstitialAd(interstitial);
            }
        } catch (Exception e) {
            if (DebugLog.enabled) DebugLog.logError(e);
        }
    }

    /**
     * Closes only the full-image layer. It hides the background, close button and image, and
     * clears both image views to transparent so the next image does not show the old one while it
     * loads. The grid panel underneath stays visible.
     */
    final void hideDetailView() {
        ((RelativeLayout) findViewById(R.id.actView_img_emotionBg)).setVisibility(View.GONE);
        ((Button) findViewById(R.id.actView_btn_close)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.actView_img_emotion)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.actView_img_emotion)).setImageResource(
                R.color.transparent);
        ((ImageView) findViewById(R.id.actView_img_emotionShare)).setImageResource(
                R.color.transparent);
        isViewDetail = false;
        isImageLoading = false;
    }

    /**
     * True while a detailed image counts as ready to share.
     */
    boolean isImageLoading;

    /**
     * Binds the detail views once, when contentLayout is still null. On every call it rebuilds the
     * grid and share buttons for the current itemPaths. favMap and tabIndex are computed only on
     * the first call.
     */
    private void initViews() {
        if (contentLayout == null) {
            contentLayout = (LinearLayout) findViewById(R.id.actView_content);
            titleText = (TextView) findViewById(R.id.actView_txt_title);
            favButton = (Button) findViewById(R.id.actView_btn_fav);
            mainImage = (ImageView) findViewById(R.id.actView_img_mainEmoticon);
            descriptionText = (TextView) findViewById(R.id.actView_txt_description);
            itemsRecyclerView = (RecyclerView) findViewById(R.id.itemsRecyclerView);
            shareImage = (ImageView) findViewById(R.id.actView_img_emotionShare);
            emotionBgLayout = (RelativeLayout) findViewById(R.id.actView_img_emotionBg);
            emotionImage = (ImageView) findViewById(R.id.actView_img_emotion);
            closeButton = (Button) findViewById(R.id.actView_btn_close);
            sharePrevButton = (Button) findViewById(R.id.actView_btn_sharePrev);
            shareButtons = new Button[shareButtonCount];
            shareNextButton = (Button) findViewById(R.id.actView_btn_shareNext);
            ((LinearLayout) findViewById(R.id.actView_layout_share)).setOnTouchListener(
                    new IgnoreTouchListener(this));
        }
        // Four columns, laid out top to bottom from the start.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        manager.setReverseLayout(false);
        manager.setStackFromEnd(false);
        itemsRecyclerView.setLayoutManager(manager);

        itemsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The shared decoration is removed before it is added, so repeated calls do not stack
        // spacing on the grid.
        itemsRecyclerView.removeItemDecoration(gridDecoration);
        itemsRecyclerView.addItemDecoration(gridDecoration);
        // A new adapter is created each call, because showEmoticonDetail replaces itemPaths with a
        // new list.
        itemAdapter = new EmoticonAdapter(this, itemPaths);
        itemsRecyclerView.setAdapter(itemAdapter);
        // Looks up actView_btn_share1 to actView_btn_share5 by resource name, placing button n+1
        // at index n.
        for (int ix = 0; ix < shareButtonCount; ix++)
            shareButtons[ix] = (Button) findViewById(AndroidUtils.getResourceId
                    (getApplicationContext(), "actView_btn_share" + (ix + 1), "id"));
        if (favMap == null) {
            favMap = new HashMap<>();
            tabIndex = defaultTabIndex;
            // The first exact match wins. A language such as "pt" that is not in the list leaves
            // tabIndex at the default.
            for (int i = 0; i < ShareConfig.LANGUAGES.length; i++) {
                if (language.equals(ShareConfig.LANGUAGES[i])) {
                    tabIndex = i;
                    break;
                }
            }
            for (int j = 0; j < ShareConfig.SHARE_PACKAGES[tabIndex].length; j++) {
                String packageName = ShareConfig.SHARE_PACKAGES[tabIndex][j];
                // Only real package names get an install check. "sms" and empty entries are always
                // marked as available.
                if (!"".equals(packageName) && !"sms".equals(packageName)) {
                    boolean isPackageInstalled = EmoticonUtil.isPackageInstalled(getApplicationContext(), packageName);
                    favMap.put(packageName, isPackageInstalled);
                } else if ("sms".equals(packageName)) {
                    favMap.put(packageName, true);
                } else {
                    favMap.put(packageName, true);
                }
            }
        }
        // Runs after favMap exists, since mode 0 reads it for every button.
        updateShareButtons(0);
    }

    /**
     * Keeps the asset page from loading more than once; onWindowFocusChanged checks it.
     */
    private boolean webLoaded;

    /**
     * Binds the main views only while drawerLayout is null. It then either starts the item-info
     * request (Korean locale) or builds the pager at once (other locales).
     */
    @Override
    public final void initView() {
        super.initView();
        if (drawerLayout == null) {

            // A failure while binding the web view is logged without stopping the rest of the
            // setup.
            try {
                webLoaded = false;
                webView = (ZalnoBexJavaScriptWebView) findViewById(R.id.webView);
                webView.setWebViewClient(new EmoticonWebViewClient(this, this));
            } catch (Exception e) {
                if (DebugLog.enabled) DebugLog.logError(e);
            }

            editButton = (Button) findViewById(R.id.actMain_btn_edit);
            drawerLayout = (DrawerLayout) findViewById(R.id.actMain_draw);
            randomIcon = (ImageView) findViewById(R.id.actMain_img_randomIcon);
            drawerLayout.closeDrawers();
            // The tag false marks the drawer as closed. The menu, home and back handlers toggle
            // and read it.
            drawerLayout.setTag(false);
            drawerLayout.setDrawerListener(new DrawerStateListener(this));
            if (gridDecoration == null) gridDecoration = new SpaceItemDecoration(4);
            // The event menu entry appears only when the default language is Korean.
            if ("ko".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                LinearLayout emoEvent = (LinearLayout) findViewById(R.id.actMain_layout_event);
                emoEvent.setVisibility(View.VISIBLE);
            }

            try {
                EmoticonApiClient client = new EmoticonApiClient().newInstance();
                itemInfo = null;
                // In the Korean branch the pager is not built here. A progress dialog is shown and
                // the request goes out with a handler bound to the main looper.
                if ("ko".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                    EmoticonUtil.showProgressDialog(this);
                    client.get("http://ad-server.example/emo/ad",
                            new ItemInfoResponseHandler(this, getMainLooper()));
                } else {
                    itemInfo = null;
                    // Other locales build the pager at once from the index chosen in initData.
                    setupViewPager(viewPagerIndex);
                }
            } catch (Exception e) {
                if (DebugLog.enabled) DebugLog.logError(e);
            }
        }
    }

    /**
     * Index of the selected page. It is read from the "K_MIND" preference on a fresh start or from
     * saved state on restore, and refreshView shows the edit button only when it is 2.
     */
    int viewPagerIndex;

    /**
     * Restores the page index and resets the detail flags. It deletes the FreEmoticon folder on
     * external storage, counts launches for the review prompt, and sets maxViewPagerCnt from the
     * locale. It then starts token registration when Play Services is available and sends language
     * tags to OneSignal.
     */
    @Override
    protected final void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (savedInstanceState == null) {
            viewPagerIndex = prefs.getInt("K_MIND");
        } else {
            viewPagerIndex = savedInstanceState.getInt("currentViewPagerIndex");
            // Clearing drawerLayout makes initView bind the views again after a restore.
            drawerLayout = null;
        }

        webLoaded = false;
        detailItemUuid = "";
        isViewDetail = false;

        try {
            if (getIntent() != null) {
                if (getIntent().getExtras() != null) {
                    Bundle extras = getIntent().getExtras();
                    if (DebugLog.enabled) DebugLog.logFrom(this, extras.toString());
                }
            }
        } catch (Exception e) {
            if (DebugLog.enabled) DebugLog.logError(e);
        }

        try {
            // The FreEmoticon folder on external storage is deleted recursively at each start. Any
            // failure is only logged.
            String folderPath =
                    Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "FreEmoticon";
            File file = new File(folderPath);
            FileDeleter.deleteRecursive(file);
        } catch (Exception e) {
            if (DebugLog.enabled) DebugLog.logError(e);
        }

        actResultPending = false;

        language = Locale.getDefault().getLanguage();
        isViewDetail = false;
        isImageLoading = false;

        EmoticonPrefs emoticonPrefs = new EmoticonPrefs(this);
        emoticonPrefs.putBoolean("ACTION_SCREEN_ON", true);

        int reviewCount = emoticonPrefs.getInt("REVIEW_CNT");
        if (DebugLog.enabled) DebugLog.log("EmoticonFragMainActivity", "PREF_REVIEW " + reviewCount);

        // Stored launch counts step up 0 to 1, then 1 to 2. On the launch that reads 2, the count
        // becomes 3 and the review dialog opens. From 3 on, nothing changes, so the prompt appears
        // once.
        if (reviewCount == 2) {
            reviewCount++;
            emoticonPrefs.putInt("REVIEW_CNT", reviewCount);
            String title = "";
            String msg = getResources().getString(R.string.Review_Message);
            String button1String = getResources().getString(R.string.OK);
            AndroidUtils.showAlertDialog(EmoticonFragMainActivity.this, title, msg, button1String,
                    new ReviewPromptListener(this));
        } else if (reviewCount < 2) {
            reviewCount++;
            emoticonPrefs.putInt("REVIEW_CNT", reviewCount);
        }
        // Korean gets 4 pages and every other language gets 3. This count drives the page adapter
        // and the offscreen limit.
        maxViewPagerCnt = "ko".equalsIgnoreCase(Locale.getDefault().getLanguage()) ? 4 : 3;

        if (DebugLog.enabled)
            DebugLog.logFrom(this, "EmoticonCommonUtil.strLocation() " + Locale.getDefault().getLanguage());
        // Token registration is started only when isGooglePlayServicesAvailable returns SUCCESS.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            if (DebugLog.enabled) DebugLog.log(this.getClass().getSimpleName(), "checkPlayServices true");
            Intent refreshedTokenIntent = new Intent(this, RegistrationIntentService.class);
            startService(refreshedTokenIntent);
        }
        try {
            JSONObject onesignalTags = new JSONObject();
            // "ko" is tagged under its own code, "ja" and "jp" share the tag "jp", and all other
            // languages get "en".
            if ("ko".equalsIgnoreCase(language)) {
                onesignalTags.put(language, "true");
            } else if ("ja".equalsIgnoreCase(language) || "jp".equalsIgnoreCase(language)) {
                onesignalTags.put("jp", "true");
            } else {
                onesignalTags.put("en", "true");
            }
            OneSignal.sendTags(onesignalTags);
            OneSignal.setSubscription(true);
        } catch (Exception e) {
            if (DebugLog.enabled) DebugLog.logError(e);
        }
    }

    @Override
    protected final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // A result with request code 164 only raises actResultPending. onResumeWork consumes the
        // flag, clears it, and posts PostFavEventRunnable 200 ms later, so it runs once per
        // result.
        synchronized (this) {
            if (requestCode == 164) {
                if (DebugLog.enabled) DebugLog.log("actActivityResult", "requestCode " + requestCode);
                actResultPending = true;
            } else if (resultCode == 88) {
                if (prefs == null) prefs = new EmoticonPrefs(this);
                viewPagerIndex = prefs.getInt("K_MIND");
                if (DebugLog.enabled)
                    DebugLog.log("actActivityResult", "currentViewPagerIndex " + viewPagerIndex);
                viewPager.setCurrentItem(viewPagerIndex);
            }
        }
    }

    @Override
    protected final void onUnhandledClick(View v) {
        super.onUnhandledClick(v);
        // Closes the drawer if its tag says it is open, then jumps to the page saved under
        // "K_MIND".
        if (AndroidUtils.isViewTagEqual(v, "actionHome")) {
            if ((Boolean) drawerLayout.getTag()) {
                drawerLayout.setTag(false);
                drawerLayout.closeDrawers();
            }
            viewPagerIndex = prefs.getInt("K_MIND");
            if (DebugLog.enabled) DebugLog.log("onButtonEvent", "currentViewPagerIndex " + viewPagerIndex);
            viewPager.setCurrentItem(viewPagerIndex);
        } else if (AndroidUtils.isViewTagEqual(v, "actionGift")) {
            if (DebugLog.enabled) DebugLog.log("onButtonEvent", "actionGift");
            // A non-empty gift message cached on the application is shared straight away.
            // Otherwise share info for the current language is fetched, and GiftDataCallback
            // handles the reply.
            if (((EmoticonApplication)getApplicationContext()).getGiftMessage() != null && !"".equals(((EmoticonApplication) getApplicationContext()).getGiftMessage())) {
                EmoticonUtil.shareText(this, getResources().getString(R.string.SideMenu_Gift), "",
                        ((EmoticonApplication) getApplicationContext()).getGiftMessage(),
                        ((EmoticonApplication) getApplicationContext()).getGiftUrl());
            } else {
                EmoticonUtil.showProgressDialog(this);
                String url = String.format("http://share-host.example/index.php/share/share_info?country=%s",
                        Locale.getDefault().getLanguage());
                EmoticonUtil.sendHttpRequest(this, url, new GiftDataCallback(this));
            }
        } else if (AndroidUtils.isViewTagEqual(v, "actionReview")) {
            String title = "";
            String msg = getResources().getString(R.string.Review_Message);
            String button1String = getResources().getString(R.string.OK);
            AndroidUtils.showAlertDialog(EmoticonFragMainActivity.this, title, msg, button1String,
                    new ReviewPromptListener(this));
        } else if (AndroidUtils.isViewTagEqual(v, "actionSet")) {
            markPermissionShown();
            ActivityLauncher.startActivityWithCode(this, SettingAppEmotionActivity.class, 0);
        } else if (AndroidUtils.isViewTagEqual(v, "actionFaq")) {
            markPermissionShown();
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("URL", getResources().getString(R.string.FAQ_iOS_URL));
            intent.putExtra("TITLE", getResources().getString(R.string.SideMenu_FAQ));
            ActivityLauncher.startActivity(this, intent);
        } else if (AndroidUtils.isViewTagEqual(v, "actionEvent")) {
            markPermissionShown();
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("URL", getResources().getString(R.string.eventUrl));
            intent.putExtra("TITLE", getResources().getString(R.string.eventTitle));
            ActivityLauncher.startActivity(this, intent);
        } else if (AndroidUtils.isViewTagEqual(v, "edit")) {
            new FavoriteLoadTask(this).execute();
        } else if (AndroidUtils.isViewTagEqual(v, "menu")) {
            // Toggles the drawer by the Boolean in its tag, not by asking the DrawerLayout.
            if (!(Boolean) drawerLayout.getTag()) {
                drawerLayout.setTag(true);
                drawerLayout.openDrawer(findViewById(R.id.actMain_layout_set));
                if (DebugLog.enabled) DebugLog.logFrom(this, "actMain_draw drawerLayout clicked true");
            } else {
                drawerLayout.setTag(false);
                drawerLayout.closeDrawers();
            }
        } else if (AndroidUtils.isViewTagEqual(v, "setView")) {
            // The tapped view's content description carries the set identifier, and an empty one
            // does nothing. "INITCT" counts taps: stored 0, 1 and 2 become 1, 2 and 3 and the set
            // loads directly, while stored 3 gives 4, which resets the counter to 0 and tries the
            // interstitial. So every fourth tap attempts an ad.
            try {
                String fileName = v.getContentDescription().toString();
                if (!"".equals(fileName)) {
                    EmoticonUtil.showProgressDialog(this);
                    int cnt = prefs.getInt("INITCT");
                    cnt++;
                    if (DebugLog.enabled) DebugLog.logFrom(this, "InterstitialAd cnt " + cnt);
                    if (cnt < 4) {
                        prefs.putInt("INITCT", cnt);
                        loadEmoticon(fileName);
                    } else {
                        prefs.putInt("INITCT", 0);
                        ((EmoticonApplication)getApplicationContext()).setInterstitialShown(true);
                        try {
                            if (((EmoticonApplication)getApplicationContext()).isInterstitialShown()) {
                                // A loaded ad is shown, and the set is loaded 200 ms later through
                                // ShowAdThenLoadRunnable. An ad that is not ready yet lets the set
                                // load directly.
                                if (((EmoticonApplication)getApplicationContext()).getInterstitialAd().isLoaded()) {
                                    if (DebugLog.enabled)
                                        DebugLog.log("actResume", "InterstitialAd interstitial.isLoaded() " + ((EmoticonApplication)getApplicationContext()).getInterstitialAd().isLoaded());
                                    ((EmoticonApplication)getApplicationContext()).setInterstitialShown(false);
                                    if (DebugLog.enabled)
                                        DebugLog.log("actResume", "InterstitialAd interstitial.show() run " + ((EmoticonApplication)getApplicationContext()).getInterstitialAd().isLoaded());
                                    ((EmoticonApplication)getApplicationContext()).getInterstitialAd().show();
                                    loadingHandler.postDelayed(new ShowAdThenLoadRunnable(
                                            this, fileName), 200);
                                } else {
                                    loadEmoticon(fileName);
                                }
                            }
                        } catch (Exception e) {
                            if (DebugLog.enabled) DebugLog.logError(e);
                            // Without a usable ad the emoticon still loads.
                            loadEmoticon(fileName);
                        }
                    }
                }
            } catch (Exception e) {
                if (DebugLog.enabled) DebugLog.logError(e);
            }
        } else if (AndroidUtils.isViewTagEqual(v, "btnOk")) {
            // Same flow as onEvent(EventFlag). "K_FLSR" defaults to true and "K_FTSR_AT" to false.
            // With usage-stats and overlay permission, the floating menu starts. Without them, a
            // quick-menu notification is shown instead. Both happen only when K_FLSR is true and
            // K_FTSR_AT is false, and the screen always finishes with result -9999.
            if (DebugLog.enabled)
                DebugLog.log("EmoticonFragMainActivity ", "actActivityResult btnOk " + isViewDetail + ", isImageLoading " + isImageLoading);
            final boolean isReStart = prefs.getBoolean("K_FLSR", true);
            final boolean preAct = prefs.getBoolean("K_FTSR_AT", false);
            markPermissionShown();
            if (EmoticonUtil.hasUsageStatsPermission(this)
                    && EmoticonUtil.canDrawOverlays(this)) {
                if (isReStart && !preAct) {
                    startFloating(true);
                }
                finishWithResult(-9999);
            } else {
                if (isReStart && !preAct) {
                    EmoticonUtil.showQuickMenuNotification(this);
                }
                finishWithResult(-9999);
            }
        } else if (AndroidUtils.isViewTagEqual(v, "btnCancle")) {
            ((RelativeLayout) findViewById(R.id.exitView)).setVisibility(View.GONE);
        } else if (AndroidUtils.isViewTagEqual(v, "ImgClose")) {
            // Hides the full-image layer only if its background is currently visible.
            if (((RelativeLayout) findViewById(R.id.actView_img_emotionBg)).getVisibility() == View.VISIBLE) {
                hideDetailView();
            }
        } else if (AndroidUtils.isViewTagEqual(v, "shareBtn")) {
            if (DebugLog.enabled)
                DebugLog.log("EmoticonFragMainActivity ", "shareBtn isViewDetail " + isViewDetail + ", isImageLoading " + isImageLoading);
            // Takes effect only while the full view is open and isImageLoading is true. The
            // button's content description is its index into SHARE_PACKAGES[tabIndex].
            if (isViewDetail && isImageLoading) {
                int btnIndex = Integer.parseInt(v.getContentDescription().toString());

                String fullPath = EmoticonUtil.buildCachedImagePath(this, currentItemPath);
                File file = new File(fullPath.substring(0, fullPath.length() - 4) + ".jpg");
                // With no JPEG next to the cached image, a progress dialog opens and
                // ShareImageTask runs. This handler already runs on the UI thread, so
                // runOnUiThread runs the task at once.
                if (!file.exists()) {
                    EmoticonUtil.showProgressDialog(this);
                    runOnUiThread(new ShareImageTask(this, btnIndex));
                } else {
                    String dir = file.getAbsolutePath();
                    if (DebugLog.enabled) DebugLog.log("EmoticonFragMainActivity file", "shareBtn result " + dir);


                    String selectedpkg = ShareConfig.SHARE_PACKAGES[tabIndex][btnIndex];
                    String fNm1 = EmoticonUtil.buildCachedImagePath(this, currentItemPath);
                    if (DebugLog.enabled) DebugLog.log("EmoticonFragMainActivity file", "shareBtn fNm1 " + fNm1);

                    // Analytics label picked by button index. Indices 0 to 3 have their own
                    // labels, and 4 or higher keep the default.
                    String Sharelabel = "전송-기타";
                    if (btnIndex == 0) Sharelabel = "전송-카카오톡";
                    else if (btnIndex == 1) Sharelabel = "전송-라인";
                    else if (btnIndex == 2) Sharelabel = "전송-왓츠앱";
                    else if (btnIndex == 3) Sharelabel = "전송-페이스북";

                    if (DebugLog.enabled) DebugLog.log("EmoticonFragMainActivity file", "shareBtn result " + dir);
                    // True only for button 1, and only when the foreground package is not
                    // "jp.naver.line.android". The flag is passed on to the share call.
                    boolean isLaunchLine = false;
                    if (btnIndex == 1) {
                        isLaunchLine = !("jp.naver.line.android".equals(EmoticonUtil.getTopPackageName(this)));
                    } else {
                        isLaunchLine = false;
                    }

                    if (DebugLog.enabled)
                        DebugLog.log("EmoticonFragMainActivity file", "shareBtn isLaunchLine " + isLaunchLine);
                    EmoticonUtil.sendAnalyticsEvent(this,
                            Sharelabel, currentEvent.getEventData().getUuid(), currentItemPath);

                    // Korean with button 0 first checks a remote endpoint. EmoticonShareCallback
                    // receives the path, package and flag to finish the share. Every other case
                    // shares directly and then finishes the activity.
                    if ("ko".equals(language) && btnIndex == 0) {
                        EmoticonApiClient emoticonApi = new EmoticonApiClient().newInstance();
                        emoticonApi.get("http://share-host.example/index.php/api/check_kakao_open?key=YOUR_API_KEY",
                                new EmoticonShareCallback(this, getMainLooper(), fNm1, selectedpkg,
                                        isLaunchLine));
                    } else {
                        EmoticonUtil.hideProgressDialog(this);
                        // K_FLSR (default true) decides whether a time record is inserted and the
                        // quick menu started, or the detail view is simply closed before sharing.
                        if (prefs.getBoolean("K_FLSR", true)) {
                            EmoticonUtil.insertTimeRecordFromActivity(
                                    this, currentEvent.getEventData(), currentItemPath);
                            startFloating(false);
                        } else {
                            hideDetailView();
                        }
                        // Sends the ".jpg" sibling of the cached path, built the same way as in
                        // showDetailImage.
                        EmoticonUtil.shareEmoticon(this, selectedpkg,
                                new File(fNm1.substring(0, fNm1.length() - 4) + ".jpg"), true,
                                currentItemPath, false, isLaunchLine);
                        finish();
                    }
                }
            }
        } else if (AndroidUtils.isViewTagEqual(v, "closeView")) {
            onBackPressed();
        } else if (AndroidUtils.isViewTagEqual(v, "shareNext")) {
            // Moves the index before reading it. With 3 items at position 2, next is ignored. At
            // position 1, it shows item 2.
            if (isViewDetail && itemPosition < itemPaths.size() - 1)
                showDetailImage(itemPaths.get(++itemPosition));
        } else if (AndroidUtils.isViewTagEqual(v, "sharePrev")) {
            if (isViewDetail && itemPosition > 0) showDetailImage(itemPaths.get(--itemPosition));
        } else if (AndroidUtils.isViewTagEqual(v, "favBtn")) {
            // The button and currentEvent are updated at once, and the database change runs in a
            // task afterwards. The analytics value is language, "_" and uuid, for example "en_"
            // followed by the uuid.
            if (currentEvent.isFav()) {
                currentEvent.setFav(false);
                updateFavButton(currentEvent);
                new FavDeleteTask(this).execute();
                EmoticonUtil.sendAnalyticsEvent(this, "즐겨찾기-삭제", currentEvent.getEventData().getUuid(), Locale.getDefault().getLanguage() + "_" + currentEvent.getEventData().getUuid());
            } else {
                currentEvent.setFav(true);
                updateFavButton(currentEvent);
                new FavInsertTask(this).execute();
                EmoticonUtil.sendAnalyticsEvent(this, "즐겨찾기-추가", currentEvent.getEventData().getUuid(), Locale.getDefault().getLanguage() + "_" + currentEvent.getEventData().getUuid());
            }
        }

    }

    /**
     * Registers for EventBus events and makes sure an interstitial exists. The register call is
     * wrapped because greenrobot EventBus throws if the same subscriber registers twice.
     */
    @Override
    protected final void onStartWork() {
        super.onStartWork();
        isResumed = true;

        try {
            EventBus.getDefault()
                    .register(this);
        } catch (Exception e) {
            if (DebugLog.enabled) DebugLog.logError(e);
        }

        loadInterstitialAd();
        if (DebugLog.enabled) DebugLog.log("actActivityResult", "requestCode actStart ");
    }

    @Override
    protected final void onResumeWork() {
        super.onResumeWork();
        if (DebugLog.enabled) DebugLog.log("actActivityResult", "requestCode actResume ");
        if (actResultPending) {
            actResultPending = false;
            loadingHandler.postDelayed(new PostFavEventRunnable(this), 200);
        }
    }

    @Override
    protected final void onPauseWork() {
        super.onPauseWork();
    }

    /**
     * Sends a screen-view hit on every stop, before the superclass call. It then unregisters from
     * EventBus so events are not delivered while the screen is stopped, and asks OneSignal for its
     * ids.
     */
    @Override
    protected final void onStopWork() {
        tracker = ((EmoticonApplication) getApplicationContext()).getTracker();
        tracker.setScreenName("EmoticonFragMainActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        super.onStopWork();

        try {
            EventBus.getDefault()
                    .unregister(this);
        } catch (Exception e) {
            if (DebugLog.enabled) DebugLog.logError(e);
        }

        try {
            OneSignal.idsAvailable(new OneSignalIdsListener(this));
        } catch (Exception e) {
            if (DebugLog.enabled) DebugLog.logError(e);
        }
    }

    @Override
    protected final void onDestroyWork() {
        super.onDestroyWork();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_emotion_main;
    }

    /**
     * The edit button shows only when viewPagerIndex is 2. On any other page it is invisible but
     * keeps its layout space.
     */
    @Override
    public final void refreshView() {
        super.refreshView();

        if (viewPagerIndex == 2) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * initView sets this to null before it requests data or builds the pager, so callers must
     * handle null.
     */
    public final EmoticonItemInfo getItemInfo() {
        return itemInfo;
    }

    /**
     * Back closes one layer at a time: the full image, then the detail panel, then an open drawer.
     * With none of these open, it shows the exit view once while that view is GONE. It never calls
     * super, so back alone does not finish the screen.
     */
    @Override
    public void onBackPressed() {
        if (((RelativeLayout) findViewById(R.id.actView_img_emotionBg)).getVisibility() == View.VISIBLE) {
            hideDetailView();
        } else if (((LinearLayout) findViewById(R.id.actView_content)).getVisibility() == View.VISIBLE) {
            ((LinearLayout) findViewById(R.id.actView_content)).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(R.id.actView_img_emotionBg)).setVisibility(View.GONE);
            ((Button) findViewById(R.id.actView_btn_close)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.actView_img_emotion)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.actView_img_emotion)).setImageResource(
                    R.color.transparent);
            // Both flags are cleared, as in hideDetailView, so a later share or arrow click cannot
            // act on the closed panel.
            isViewDetail = false;
            isImageLoading = false;
        } else {
            if ((Boolean) drawerLayout.getTag()) {
                drawerLayout.setTag(false);
                drawerLayout.closeDrawers();
            } else {
                if (((RelativeLayout) findViewById(R.id.exitView)).getVisibility() == View.GONE) {
                    ((RelativeLayout) findViewById(R.id.exitView)).setVisibility(View.VISIBLE);
                    ((RelativeLayout) findViewById(R.id.exitView)).setOnTouchListener(
                            new ConsumeTouchListener(this));
                }
            }
        }

    }

    /**
     * Posted EventFlag events land here through EventBus's onEvent naming convention. The handling
     * is the same permission check and finish as the btnOk branch.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(EventFlag event) {
        if (DebugLog.enabled)
            DebugLog.log("EmoticonFragMainActivity ", "actActivityResult btnOk " + isViewDetail + ", isImageLoading " + isImageLoading);
        // Preference defaults match the btnOk branch: K_FLSR true and K_FTSR_AT false.
        final boolean isReStart = prefs.getBoolean("K_FLSR", true);
        final boolean preAct = prefs.getBoolean("K_FTSR_AT", false);
        markPermissionShown();
        if (EmoticonUtil.hasUsageStatsPermission(this)
                && EmoticonUtil.canDrawOverlays(this)) {
            if (isReStart && !preAct) {
                startFloating(true);
            }
            finishWithResult(-9999);
        } else {
            if (isReStart && !preAct) {
                EmoticonUtil.showQuickMenuNotification(this);
            }
            finishWithResult(-9999);
        }
    }

    /**
     * Event of the open set. The detail, share and favourite code reads it, and it stays null
     * until the first EmoticonViewEvent arrives.
     */
    EmoticonViewEvent currentEvent;
    /**
     * Index of the full-view image in itemPaths, reset to 0 for each newly opened set.
     */
    int itemPosition;
    /**
     * Page count set in initData: 4 for Korean, 3 otherwise.
     */
    int maxViewPagerCnt;

    /**
     * Opens the detail panel for a posted set event. currentEvent is assigned before
     * showEmoticonDetail, which reads it. Afterwards, the progress dialog opened for the request
     * is hidden.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(EmoticonViewEvent event) {
        if (DebugLog.enabled) DebugLog.log("onEvent EmoticonViewEvent", "event " + event.toString());
        itemPosition = 0;

        currentEvent = event;
        showEmoticonDetail(event);
        EmoticonUtil.hideProgressDialog(this);
    }

    /**
     * initData reads back only currentViewPagerIndex.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentViewPagerIndex", viewPagerIndex);
        outState.putString("detailItemUuid", detailItemUuid);
    }

    /**
     * Loads the bundled url.html the first time the window gains focus. If webView was not bound,
     * webLoaded stays false and the load is tried again on a later focus change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            if (!webLoaded) {

                if (webView != null) {
                    webView.loadPage("file:///android_asset/url.html");
                    webLoaded = true;
                }
            }
        } catch (Exception e) {
            if (DebugLog.enabled) DebugLog.logError(e);
        }
    }
}
