/*
 * Drives the floating quick menu under Robolectric on a 411 by 731 dp xhdpi screen: leaving the
 * main screen, the permission notification and its screen, boot, the two overlay windows
 * FloatingService adds, sharing an image and the ad fallback. Permissions are faked by grant,
 * which sets the overlay flag and the usage-stats app op together. The foreground app is faked by
 * top, which adds usage stats with a rising last-used time. setUp registers a launcher for the
 * HOME intent so there is a package that counts as home. Overlay windows are read back from the
 * shadow window manager, panel first and icon second.
 */
package kr.jalveren.idus.emoticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SlidingDrawer;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import kr.jalveren.idus.emoticon.activity.BootReceiver;
import kr.jalveren.idus.emoticon.activity.DialogActivity;
import kr.jalveren.idus.emoticon.activity.EmoticonFragMainActivity;
import kr.jalveren.idus.emoticon.activity.EmoticonQuickPermissionActivity;
import kr.jalveren.idus.emoticon.activity.FloatingService;
import kr.jalveren.idus.emoticon.activity.ImageCheckActivity;
import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.jalveren.idus.emoticon.server.StubServer;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;

/** J16-J21: the floating quick menu, reached from the main screen's exit, its notification and boot. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class FloatingMenuTest {
    /**
     * Base of every image URL the fake items use; each path is IMG, then the uuid, a slash and the
     * file name.
     */
    private static final String IMG = "http://service.example/img/";
    private Application app;
    /**
     * Last-used time for the next top call; it rises by one each call, so the package passed to
     * the latest call is the most recently used.
     */
    private long usedAt = 1;

    @Before
    public void setUp() {
        app = TestSupport.startWithStorage();
        // The launcher package resolves the HOME intent, which lets the service treat it as the
        // home screen.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), activity("com.example.launcher"));
    }

    @Test
    public void exitOkStartsQuickMenuWithGrantsElsePostsNotification() {
        // With both grants, OK in the exit view starts FloatingService and finishes the main
        // screen with result code -9999.
        grant(true);
        EmoticonFragMainActivity main = exitWithOk();
        assertEquals(FloatingService.class.getName(), startedService());
        assertTrue(main.isFinishing());
        assertEquals(-9999, shadowOf(main).getResultCode());

        // Without grants no service starts; instead the posted notification's content intent opens
        // EmoticonQuickPermissionActivity, and the main screen still finishes.
        grant(false);
        main = exitWithOk();
        // exitWithOk cleared earlier starts and startedService pops the next one, so null means
        // this exit started no service.
        assertNull(startedService());
        assertEquals(EmoticonQuickPermissionActivity.class.getName(), name(shadowOf(notification().contentIntent).getSavedIntent()));
        assertTrue(main.isFinishing());
    }

    @Test
    public void quickBarShowsRecentSetsAndASetsImagesFromCacheOrServer() throws Exception {
        // Two recent sets, em01 recorded last, so em01 is expected before em02 on the bar.
        recent("em02");
        recent("em01");
        // Only em01 is stored locally, with three images; em02 has to be fetched from the server.
        EmoticonUtil.insertTempEmoticon(app, new JSONObject(itemJson("em01", 3)));
        grant(true);
        Robolectric.buildService(FloatingService.class).create();
        // The service adds exactly two windows: the panel, then the icon.
        assertEquals(2, windows().size());
        View panel = windows().get(0);
        ViewGroup bar = (ViewGroup) panel.findViewById(R.id.floatingView_layout_hs);
        // Four bar children are expected: the home button at 0, the recent button at 1, then em01
        // and em02; the grid opens on em01.
        assertTrue(TestSupport.idleUntil(() -> bar.getChildCount() == 4 && grid(panel).getAdapter() != null));
        assertEquals("home", bar.getChildAt(0).getTag());
        assertEquals("em01", bar.getChildAt(2).getContentDescription());
        // Three rather than four: itemJson puts a tab image before the three emoticon images, and
        // the grid does not show it.
        assertEquals(3, grid(panel).getAdapter().getItemCount());

        bar.getChildAt(3).performClick();
        // Clicking em02 fetches it from StubServer; the grid then holds six items, and the request
        // log must contain a get_item call for uuid em02.
        assertTrue(TestSupport.idleUntil(() -> grid(panel).getAdapter().getItemCount() == 6));
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.contains("get_item") && r.contains("uuid=em02")));

        // The home button at index 0 opens the main screen.
        bar.getChildAt(0).performClick();
        assertEquals(EmoticonFragMainActivity.class.getName(), name(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void iconShowsOverMessengerOrHomeOpensDrawerOnTapAndMovesOnDrag() {
        grant(true);
        // A messenger package is the foreground app, so the icon is expected to show.
        top("com.kakao.talk");
        Robolectric.buildService(FloatingService.class).create();
        View panel = windows().get(0);
        View icon = windows().get(1);
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) icon.getLayoutParams();
        SlidingDrawer drawer = (SlidingDrawer) panel.findViewById(R.id.drawerLayout);
        // The service's foreground checks and animations run on the paused main looper, so the
        // test moves its clock forward instead of waiting.
        idleFor(1000);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // At first only the icon shows; the panel stays gone until a tap.
        assertEquals(View.GONE, panel.getVisibility());

        // A tap without drag opens the drawer, shows the panel and moves the icon window to x 0.
        touch(icon, 0);
        idleFor(1000);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(drawer.isOpened());
        assertEquals(0, at.x);
        // A second tap closes the drawer within 400 ms, hides the panel and moves the icon to x
        // equal to the screen width; at 411 dp and xhdpi that is 822 pixels.
        touch(icon, 0);
        idleFor(400);
        assertFalse(drawer.isOpened());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, at.x);

        // A 100 pixel drag between down and up moves the icon window down by the same 100 pixels.
        int y = at.y;
        touch(icon, 100);
        assertEquals(y + 100, at.y);

        // Another app in front hides the icon within two seconds; the launcher counts as home and
        // shows it again.
        top("com.example.other");
        idleFor(2000);
        assertEquals(View.GONE, icon.getVisibility());
        top("com.example.launcher");
        idleFor(2000);
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    @Test
    public void gridTapOpensImageCheckThatSharesFromBarOrStraightToMessengerOnTop() throws Exception {
        // Installing a package that handles SEND of image/jpeg makes it a share target on the
        // check screen.
        install("com.whatsapp");
        recent("em01");
        EmoticonUtil.insertTempEmoticon(app, new JSONObject(itemJson("em01", 3)));
        grant(true);
        // With the launcher on top the check screen is expected to offer a share bar, and
        // packString stays empty.
        top("com.example.launcher");
        Robolectric.buildService(FloatingService.class).create();
        Intent check = tapGridImage();
        assertEquals(ImageCheckActivity.class.getName(), name(check));
        // URLSTR is the tapped image's URL; PATH is its local file, named img_ plus uuid, an
        // underscore and the file name, in IMGDIR.
        assertEquals(IMG + "em01/em01_01.png", check.getStringExtra("URLSTR"));
        assertTrue(check.getStringExtra("PATH").endsWith("/IMGDIR/img_em01_em01_01.png"));
        assertEquals("", check.getStringExtra("packString"));

        ImageCheckActivity bar = Robolectric.buildActivity(ImageCheckActivity.class, check).setup().get();
        View share = bar.findViewById(R.id.actView_layout_share);
        // The share bar becomes visible once the image is drawn.
        assertTrue(TestSupport.idleUntil(() -> share.getVisibility() == View.VISIBLE && loaded(bar)));
        // The first share button stays invisible while the third one is shown for the installed
        // package.
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.actView_btn_share1).getVisibility());
        View whatsapp = bar.findViewById(R.id.actView_btn_share3);
        assertEquals(View.VISIBLE, whatsapp.getVisibility());
        whatsapp.performClick();
        assertSharedTo("com.whatsapp");

        // With that package on top, the grid tap passes it as packString, and the check screen
        // shares straight to it without any button press.
        top("com.whatsapp");
        idleFor(2000);
        check = tapGridImage();
        assertEquals("com.whatsapp", check.getStringExtra("packString"));
        ActivityController<ImageCheckActivity> direct = Robolectric.buildActivity(ImageCheckActivity.class, check).setup();
        assertTrue(TestSupport.idleUntil(() -> loaded(direct.get())));
        // The direct share is expected within half a second after the image has loaded.
        idleFor(500);
        assertSharedTo("com.whatsapp");
        // Pausing and stopping the check screen must finish it within about a second.
        direct.pause().stop();
        idleFor(1000);
        assertTrue(direct.get().isFinishing());
    }

    @Test
    public void closeButtonAsksAndOkStopsQuickMenuWhileCancelKeepsIt() {
        grant(true);
        ServiceController<FloatingService> service = Robolectric.buildService(FloatingService.class).create();
        View panel = windows().get(0);
        View icon = windows().get(1);
        // The close button stops nothing by itself; it opens DialogActivity to ask.
        panel.findViewById(R.id.floatingView_btn_close).performClick();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), name(ask));

        // Cancel finishes the dialog, stops no service and leaves K_FTSR_AT true.
        DialogActivity cancel = answer(ask, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cancel.isFinishing());
        assertNull(shadowOf(app).getNextStoppedService());
        assertTrue(prefs().getBoolean("K_FTSR_AT", false));

        // A subdirectory is made in FreEmoticon on external storage so the test can see that the
        // OK path deletes the whole tree.
        File cache = new File(Environment.getExternalStorageDirectory(), "FreEmoticon");
        assertTrue(new File(cache, "a").mkdirs());
        // OK stops FloatingService, sets K_FTSR_AT to false and deletes the FreEmoticon directory
        // with its subdirectory.
        DialogActivity ok = answer(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals(FloatingService.class.getName(), name(shadowOf(app).getNextStoppedService()));
        assertFalse(prefs().getBoolean("K_FTSR_AT", true));
        assertFalse(cache.exists());
        assertTrue(ok.isFinishing());
        // Destroying the service must remove both windows from the window manager.
        service.destroy();
        assertFalse(panel.isAttachedToWindow() || icon.isAttachedToWindow());
    }

    @Test
    public void notificationScreenOpensBothSettingsAndStartsQuickMenuOnceGranted() {
        grant(false);
        // Without grants the notification is posted directly; its content intent opens the
        // permission screen.
        EmoticonUtil.showQuickMenuNotification(app);
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        ActivityController<EmoticonQuickPermissionActivity> screen = Robolectric.buildActivity(EmoticonQuickPermissionActivity.class, open).setup();
        // The usage-access button starts the usage-access settings screen with a plain start.
        screen.get().findViewById(R.id.actIdusPms_btn_access).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        screen.get().findViewById(R.id.actIdusPms_btn_window).performClick();
        // The overlay button starts the overlay settings screen for a result with request code
        // 2434, and the permission screen stays open.
        ShadowActivity.IntentForResult overlay = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals(2434, overlay.requestCode);
        assertFalse(screen.get().isFinishing());

        // Granting and then restarting the screen makes it start the service and finish, so the
        // grants are checked again on restart.
        grant(true);
        screen.pause().stop().restart();
        assertEquals(FloatingService.class.getName(), startedService());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void bootStartsQuickMenuWhenGrantedElsePostsNotification() {
        // Granted, a boot start runs the service and posts no notification; without grants it is
        // the reverse.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        grant(true);
        new BootReceiver().onReceive(app, boot);
        assertEquals(FloatingService.class.getName(), startedService());
        assertNull(notification());

        grant(false);
        new BootReceiver().onReceive(app, boot);
        assertNull(startedService());
        assertNotNull(notification());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void facebookErrorSwitchesToAdmobAndRetriesByRetryDelaysUntilALoad() throws Exception {
        // The listener class is looked up by name and built by reflection with the service as its
        // only constructor argument; the handler and retry task are read from the service's
        // fields.
        FloatingService service = Robolectric.buildService(FloatingService.class).create().get();
        View panel = windows().get(0);
        AdListener listener = ReflectionHelpers.callConstructor(
                (Class<AdListener>) Class.forName("kr.jalveren.idus.emoticon.activity.FacebookAdEventListener"),
                ReflectionHelpers.ClassParameter.from(FloatingService.class, service));
        Handler handler = ReflectionHelpers.getField(service, "handler");
        Runnable retry = ReflectionHelpers.getField(service, "fbAdRetryTask");
        Ad ad = new Ad() { };
        // Each run reports one load error with code 1001 to the listener.
        Runnable error = () -> listener.onError(ad, new AdError(1001, "no fill"));

        // The first error hides activityLayout, shows ggAdview and schedules the retry task.
        error.run();
        assertEquals(View.GONE, panel.findViewById(R.id.activityLayout).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ggAdview).getVisibility());
        // The first retry is due at five minutes: one second before, it is still pending; after
        // that second it has run.
        idleFor(5 * 60_000 - 1000);
        assertTrue(handler.hasCallbacks(retry));
        idleFor(1000);
        assertFalse(handler.hasCallbacks(retry));
        // The second error schedules the retry ten minutes ahead.
        error.run();
        idleFor(10 * 60_000 - 1000);
        assertTrue(handler.hasCallbacks(retry));

        // A successful load removes the pending retry and swaps the two views back.
        listener.onAdLoaded(ad);
        assertFalse(handler.hasCallbacks(retry));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.activityLayout).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.ggAdview).getVisibility());

        // After a load and a screen-off broadcast, the next error's retry is still pending at
        // thirty minutes less one second.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleFor(2000);
        error.run();
        idleFor(30 * 60_000 - 1000);
        assertTrue(handler.hasCallbacks(retry));
    }

    @Test
    public void quickBarTakesFavouritesWhenTypeIsOneAndRecentButtonShowsSharedImages() {
        // With PR_QUICK_TYPE set to 1 the bar lists the favourites, em04 before em03, instead of
        // the recent sets em01 and em02.
        recent("em01");
        recent("em02");
        TestSupport.addFavourite("em03", 1, "em03");
        TestSupport.addFavourite("em04", 2, "em04");
        prefs().edit().putInt("PR_QUICK_TYPE", 1).commit();
        grant(true);
        Robolectric.buildService(FloatingService.class).create();
        View panel = windows().get(0);
        ViewGroup bar = (ViewGroup) panel.findViewById(R.id.floatingView_layout_hs);
        assertTrue(TestSupport.idleUntil(() -> bar.getChildCount() == 4 && grid(panel).getAdapter() != null));
        assertEquals("em04", bar.getChildAt(2).getContentDescription());
        assertEquals("em03", bar.getChildAt(3).getContentDescription());
        assertEquals(7, grid(panel).getAdapter().getItemCount());

        // The recent button fills the grid with shared images: the two recorded by recent, one per
        // set.
        bar.getChildAt(1).performClick();
        assertTrue(TestSupport.idleUntil(() -> grid(panel).getAdapter().getItemCount() == 2));
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp-mdpi")
    public void lowResolutionPanelHidesIconWhileOpenAndHideButtonClosesIt() {
        // On the 320 by 470 dp mdpi screen the icon is expected to hide while the drawer is open.
        grant(true);
        top("com.kakao.talk");
        Robolectric.buildService(FloatingService.class).create();
        View panel = windows().get(0);
        View icon = windows().get(1);
        SlidingDrawer drawer = (SlidingDrawer) panel.findViewById(R.id.drawerLayout);
        idleFor(500);
        assertEquals(View.VISIBLE, icon.getVisibility());
        touch(icon, 0);
        idleFor(1000);
        assertTrue(drawer.isOpened());
        assertEquals(View.GONE, icon.getVisibility());

        // The hide button closes the drawer by touch, hides the panel and brings the icon back.
        touch(panel.findViewById(R.id.floatingView_btn_hide), 0);
        idleFor(1000);
        assertFalse(drawer.isOpened());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    /**
     * Sets both permissions the quick menu needs: drawing over other apps, and usage-stats access
     * for this uid and package, where MODE_ERRORED means refused.
     */
    private void grant(boolean on) {
        ShadowSettings.setCanDrawOverlays(on);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), on ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /**
     * Builds a resumed main screen and presses back to show the exit view; earlier started
     * services are cleared so only what the btnOk click starts is seen.
     */
    private EmoticonFragMainActivity exitWithOk() {
        EmoticonFragMainActivity main = Robolectric.buildActivity(EmoticonFragMainActivity.class).setup().get();
        main.onBackPressed();
        View exit = main.findViewById(R.id.exitView);
        assertEquals(View.VISIBLE, exit.getVisibility());
        shadowOf(app).clearStartedServices();
        TestSupport.withTag(exit, "btnOk").get(0).performClick();
        return main;
    }

    /**
     * Idles two seconds for the foreground check, taps the icon to open the panel, waits for grid
     * rows and clicks the first; the older starts are cleared so the returned intent is the one
     * the click started.
     */
    private Intent tapGridImage() {
        View panel = windows().get(0);
        idleFor(2000);
        touch(windows().get(1), 0);
        idleFor(1000);
        RecyclerView grid = grid(panel);
        assertTrue(TestSupport.idleUntil(() -> grid.getChildCount() > 0));
        shadowOf(app).clearNextStartedActivities();
        grid.getChildAt(0).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * A drawable set on the float image view marks the image as loaded.
     */
    private static boolean loaded(ImageCheckActivity activity) {
        return ((ImageView) activity.findViewById(R.id.actImageCheck_img_emotionFloat)).getDrawable() != null;
    }

    /**
     * Waits by peeking, which leaves the intent in place, until a chooser is started, then takes
     * it and checks the wrapped SEND intent targets pkg and carries a stream.
     */
    private void assertSharedTo(String pkg) {
        assertTrue(TestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null
                && Intent.ACTION_CHOOSER.equals(shadowOf(app).peekNextStartedActivity().getAction())));
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(pkg, send.getPackage());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Builds a new DialogActivity from the same intent each call, clicks the given button on the
     * latest alert dialog, then runs the main looper's posted work.
     */
    private DialogActivity answer(Intent ask, int button) {
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, ask).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Registers pkg as installed and as a handler of SEND for image/jpeg.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), activity(pkg));
    }

    /**
     * A resolve entry for pkg whose activity name is pkg plus .Main.
     */
    private static ResolveInfo activity(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        return info;
    }

    /**
     * Sends down, move and up at x 10 and y 300; with dragY 0 this is a tap, otherwise move and up
     * land dragY pixels lower.
     */
    private static void touch(View view, int dragY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300 + dragY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 300 + dragY, 0));
    }

    /**
     * The images list is a tab image followed by images numbered with a leading 0 from _01 up to
     * images; with uuid em01 and 3 that is em01_tab, em01_01, em01_02 and em01_03.
     */
    private static String itemJson(String uuid, int images) {
        StringBuilder list = new StringBuilder("\"" + IMG + uuid + "/" + uuid + "_tab.png\"");
        for (int i = 1; i <= images; i++) list.append(",\"").append(IMG).append(uuid).append("/").append(uuid).append("_0").append(i).append(".png\"");
        return "{\"uuid\":\"" + uuid + "\",\"created\":1,\"title\":\"" + uuid + "\",\"main_image\":\"" + IMG + uuid + "/"
                + uuid + "_main.png\",\"emo_country_code\":\"en\",\"images\":[" + list + "]}";
    }

    /**
     * Records one use of the set's first image, which is what the bar's recent list is built from.
     */
    private void recent(String uuid) {
        EmoticonUtil.insertTimeRecord(app, new EmoticonItemInfo(itemJson(uuid, 1), 0), IMG + uuid + "/" + uuid + "_01.png");
    }

    /**
     * Adds daily usage stats for pkg with a last-used time above every earlier call, so pkg counts
     * as the app in front.
     */
    private void top(String pkg) {
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                        .setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE).setLastTimeUsed(usedAt++).build());
    }

    /**
     * The views added through the window manager, in the order they were added.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * The preferences file named after the package, which holds K_FTSR_AT and PR_QUICK_TYPE.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * The posted notification with id 21314, or null when none is posted.
     */
    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(21314);
    }

    private static RecyclerView grid(View panel) {
        return (RecyclerView) panel.findViewById(R.id.itemsRecyclerView);
    }

    /**
     * Pops the next started service, giving null when none was started.
     */
    private String startedService() {
        Intent next = shadowOf(app).getNextStartedService();
        return next == null ? null : name(next);
    }

    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Moves the paused main looper forward by ms, running every task due in that time.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
