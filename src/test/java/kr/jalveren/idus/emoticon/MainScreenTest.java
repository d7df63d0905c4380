/*
 * Drives the main activity and the screens it opens: the storage-permission gate, tabs, the FAQ
 * web page, the settings screen, the drawer menu and the review prompt. Most tests first call
 * TestSupport.startWithStorage. The one that skips it sees the gate requested at launch. Some
 * tests hand results between activities by hand with receiveResult and step lifecycles through an
 * ActivityController, since Robolectric runs no real task stack. A few tests discard the first
 * started activity so that later checks see only what the test's own clicks start.
 */
package kr.jalveren.idus.emoticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import kr.jalveren.idus.emoticon.activity.EmoticonFragMainActivity;
import kr.jalveren.idus.emoticon.activity.EmoticonPermissionActivity;
import kr.jalveren.idus.emoticon.activity.SettingAppEmotionActivity;
import kr.jalveren.idus.emoticon.activity.WebPageClient;
import kr.jalveren.idus.emoticon.activity.WebViewActivity;
import kr.jalveren.idus.emoticon.data.EmoticonFieldNames;
import kr.jalveren.idus.emoticon.server.StubServer;
import kr.jalveren.idus.emoticon.share.EmoticonDatabaseHelper;
import kr.jalveren.idus.emoticon.share.EmoticonPrefs;
import kr.zalnobex.me.commonlib.android.db.DbAdapter;

/** The main screen and what its menu opens: jobs J2, J3, J12, J13, J14, J15 and J25. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // Only the Korean test changes the default locale, and this puts it back for the next
        // test.
        Locale.setDefault(locale);
    }

    private static EmoticonFragMainActivity launch() {
        // Unlike ListsTest.launch, the first started activity is left in place, so the gate test
        // can read it.
        return Robolectric.buildActivity(EmoticonFragMainActivity.class).setup().get();
    }

    private static void clickOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles once so the work the button triggers runs before the caller checks its effects.
        TestSupport.idleUntil(() -> true);
    }

    private static ViewGroup tabStrip(Activity main) {
        // The tab view's first child is the strip that holds one TextView per tab.
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.actMain_viewPagerTabs)).getChildAt(0);
    }

    @Test
    public void storageGateAsksAndClosesTheAppWhenDenied() {
        // The server is started but storage is not granted, so the launch has to ask for it
        // through the gate.
        StubServer.start();
        EmoticonFragMainActivity main = launch();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        Intent gate = asked.intent;
        assertEquals(EmoticonPermissionActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals(8451, asked.requestCode);

        EmoticonPermissionActivity granted = Robolectric.buildActivity(EmoticonPermissionActivity.class, gate).setup().get();
        granted.findViewById(R.id.actIdusPms_btn_ok).performClick();
        // The OK button asks the system for the permission with request code 10. The result is
        // then fed back with the same code.
        assertEquals(10, shadowOf(granted).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        granted.onRequestPermissionsResult(10, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Activity.RESULT_OK, shadowOf(granted).getResultCode());
        shadowOf(main).receiveResult(gate, Activity.RESULT_OK, null);
        assertFalse(main.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EmoticonPermissionActivity denied = Robolectric.buildActivity(EmoticonPermissionActivity.class, gate).setup().get();
        denied.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(denied).getResultCode());
        // The cancelled result is passed back to the main activity as the gate returned it. The
        // main activity shows the closing toast and finishes.
        shadowOf(main).receiveResult(gate, shadowOf(denied).getResultCode(), shadowOf(denied).getResultIntent());
        assertEquals("어플을 종료 합니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabsShowTheListsAndStartFromTheSavedTab() {
        TestSupport.startWithStorage();
        // The saved tab index 1 decides where the pager starts.
        new EmoticonPrefs(RuntimeEnvironment.getApplication()).putInt("K_MIND", 1);
        EmoticonFragMainActivity main = launch();
        ViewPager pager = (ViewPager) main.findViewById(R.id.actMain_viewPager);
        // Without the Korean locale there are three tabs.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        ViewGroup tabs = tabStrip(main);
        assertEquals("Best", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("New", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("Favorites", ((TextView) tabs.getChildAt(2)).getText().toString());

        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // The selected tab's indicator lies on the strip's bottom edge, as thick as set (4 dp).
        List<RectF> drawn = new ArrayList<>();
        tabs.draw(new Canvas() {
            @Override public void drawRect(RectF rect, Paint paint) { drawn.add(new RectF(rect)); }
        });
        assertEquals(1, drawn.size());
        assertEquals(tabs.getHeight(), drawn.get(0).bottom, 0.01f);
        // The height is 4 dp in pixels, so a density of 2.0 gives 8 px.
        assertEquals(4 * main.getResources().getDisplayMetrics().density, drawn.get(0).height(), 0.01f);
        assertEquals(View.VISIBLE, main.findViewById(R.id.actMain_btn_edit).getVisibility());
        // The asset page is loaded into the web view only once the window gains focus.
        main.onWindowFocusChanged(true);
        assertEquals("file:///android_asset/url.html", shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "ko")
    public void koreanAddsTheRecommendTabAfterTheAdInfo() {
        Locale.setDefault(Locale.KOREAN);
        TestSupport.startWithStorage();
        EmoticonFragMainActivity main = launch();
        assertTrue(TestSupport.idleUntil(() -> ((ViewPager) main.findViewById(R.id.actMain_viewPager)).getAdapter() != null));
        // The ad info must be requested before the fourth tab exists, and the item info must be
        // kept on the activity.
        assertTrue(StubServer.requests().contains("/emo/ad"));
        assertEquals(4, tabStrip(main).getChildCount());
        assertEquals("Recommended", ((TextView) tabStrip(main).getChildAt(3)).getText().toString());
        assertNotNull(main.getItemInfo());
    }

    @Test
    public void faqOpensTheWebPageWhichHandsStoreLinksAndSslErrorsOn() {
        TestSupport.startWithStorage();
        EmoticonFragMainActivity main = launch();
        // Clears whatever the launch started, so the next started activity is the one the FAQ
        // click opens.
        shadowOf(main).getNextStartedActivity();
        TestSupport.click(main, "actionFaq");
        Intent faq = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("http://service.example/faq.html", faq.getStringExtra("URL"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, faq).setup().get();
        assertEquals("FAQ", ((TextView) web.findViewById(R.id.webviewTitle_txt_title)).getText().toString());
        // Like the main screen's web view, this page only loads after the window gains focus.
        web.onWindowFocusChanged(true);
        WebView view = (WebView) web.findViewById(R.id.webview);
        assertEquals("http://service.example/faq.html", shadowOf(view).getLastLoadedUrl());

        WebPageClient client = new WebPageClient(web, web);
        // The store scheme is taken over by the client and handed to an ACTION_VIEW intent instead
        // of being loaded in the view.
        assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=com.example"));
        Intent store = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example", store.getDataString());

        List<String> calls = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { calls.add("proceed"); }
            @Override public void cancel() { calls.add("cancel"); }
        };
        client.onReceivedSslError(view, handler, null);
        // The handler is not called until the user answers the dialog.
        assertEquals(Arrays.asList(), calls);
        // An untrusted certificate is never accepted: OK cancels the load as Cancel does.
        clickOk((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("cancel"), calls);
        calls.clear();
        client.onReceivedSslError(view, handler, null);
        // Cancel gives the same single cancel call as OK.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idleUntil(() -> true);
        assertEquals(Arrays.asList("cancel"), calls);
    }

    @Test
    public void ownScreenOverTheMainScreenKeepsItOpenUntilTheUserLeavesTheApp() {
        Application app = TestSupport.startWithStorage();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        ActivityController<EmoticonFragMainActivity> controller = Robolectric.buildActivity(EmoticonFragMainActivity.class).setup();
        EmoticonFragMainActivity main = controller.get();
        TestSupport.click(main, "actionSet");
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Stopping the main activity mimics it being covered by the settings screen it just
        // started.
        controller.pause().stop();
        SettingAppEmotionActivity set = Robolectric.buildActivity(SettingAppEmotionActivity.class, request.intent).setup().get();
        // Advances the main looper's clock by four seconds, so timed work on the settings screen
        // runs before its buttons are clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        set.findViewById(R.id.actSetApp_btn_main2).performClick();
        TestSupport.click(set, "close");
        controller.restart();
        // The settings result is delivered between restart and resume, as it would be on return.
        // The main activity then stays open on pager item 2 with no notification posted.
        shadowOf(main).receiveResult(request.intent, shadowOf(set).getResultCode(), null);
        controller.resume();
        assertFalse(main.isFinishing());
        assertNull(notifications.getNotification(21314));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.actMain_viewPager)).getCurrentItem());

        controller.pause().stop();
        // Once the main activity stops with no screen of its own on top, three seconds later the
        // notification is posted and the activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(notifications.getNotification(21314));
        assertTrue(main.isFinishing());
    }

    @Test
    public void backClosesADrawerOpenedByASwipeBeforeTheExitView() {
        TestSupport.startWithStorage();
        EmoticonFragMainActivity main = launch();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.actMain_draw);
        drawer.openDrawer(GravityCompat.START);
        assertTrue(TestSupport.idleUntil(() -> {
            // With no frames drawn, computeScroll is called by hand to step the drawer's slide.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        }));
        main.onBackPressed();
        assertTrue(TestSupport.idleUntil(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        }));
        // Back only closed the drawer, so the exit view is not shown.
        assertEquals(View.GONE, main.findViewById(R.id.exitView).getVisibility());
    }

    @Test
    public void drawerMenuOpensWithARandomIconAndRunsItsEntries() {
        TestSupport.startWithStorage();
        DbAdapter db = new EmoticonDatabaseHelper(RuntimeEnvironment.getApplication()).openDefault();
        HashMap<String, String> image = new HashMap<>();
        image.put("uuid", "set07");
        image.put("img_url", "http://service.example/img/set07/01.png");
        // A saved image row gives the drawer's random icon a set to show. The wait below passes
        // once the icon's content description is filled.
        db.insert("IMAGE_TABLE", EmoticonFieldNames.imageKeys, image);
        db.close();
        // The saved tab 2 is where the home action returns, even after the pager is moved to item
        // 0.
        new EmoticonPrefs(RuntimeEnvironment.getApplication()).putInt("K_MIND", 2);
        EmoticonFragMainActivity main = launch();
        shadowOf(main).getNextStartedActivity();

        TestSupport.click(main, "menu");
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.actMain_draw);
        // The host draws no frames, so the drawer's slide is stepped as a frame would step it.
        assertTrue(TestSupport.idleUntil(() -> {
            drawer.computeScroll();
            return main.findViewById(R.id.actMain_img_randomIcon).getContentDescription().length() > 0;
        }));
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        ((ViewPager) main.findViewById(R.id.actMain_viewPager)).setCurrentItem(0);
        TestSupport.click(main, "actionHome");
        assertEquals(2, ((ViewPager) main.findViewById(R.id.actMain_viewPager)).getCurrentItem());

        TestSupport.click(main, "actionGift");
        assertTrue(TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        // The shared text holds a message, a blank line, then a link.
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("\n\nhttp"));

        TestSupport.click(main, "actionReview");
        clickOk((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        // OK in the review dialog opens the store page for this app's own package.
        assertEquals("market://details?id=kr.jalveren.idus.emoticon", shadowOf(main).getNextStartedActivity().getDataString());

        TestSupport.click(main, "actionSet");
        assertEquals(SettingAppEmotionActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void thirdStartAsksForAReviewOnce() {
        TestSupport.startWithStorage();
        EmoticonPrefs prefs = new EmoticonPrefs(RuntimeEnvironment.getApplication());
        launch();
        // The first two launches raise no dialog, and the third one does, with the counter at 3.
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        EmoticonFragMainActivity third = launch();
        AlertDialog review = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(review.isShowing());
        assertEquals(3, prefs.getInt("REVIEW_CNT"));
        // Drops the launch's own started activity, so the next check sees the intent started by
        // the OK click.
        shadowOf(third).getNextStartedActivity();
        clickOk(review);
        assertEquals(Intent.ACTION_VIEW, shadowOf(third).getNextStartedActivity().getAction());
        ShadowAlertDialog.reset();
        // After ShadowAlertDialog.reset, a null latest dialog shows this fourth launch asked
        // nothing.
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void baseClicksByNumericTag() {
        TestSupport.startWithStorage();
        // A fresh activity is built for each tag, because each click finishes its activity.
        SettingAppEmotionActivity exit = Robolectric.buildActivity(SettingAppEmotionActivity.class).setup().get();
        View view = new View(exit);
        view.setTag("99");
        // onClick dispatches on the view's numeric tag. Tag "99" shows a dialog whose OK sets
        // result -9999 and finishes.
        exit.onClick(view);
        clickOk((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(-9999, shadowOf(exit).getResultCode());
        assertTrue(exit.isFinishing());

        SettingAppEmotionActivity close = Robolectric.buildActivity(SettingAppEmotionActivity.class).setup().get();
        view.setTag("88");
        close.onClick(view);
        // Tag "88" finishes at once with no dialog.
        assertTrue(close.isFinishing());

        SettingAppEmotionActivity home = Robolectric.buildActivity(SettingAppEmotionActivity.class).setup().get();
        view.setTag("96");
        home.onClick(view);
        clickOk((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        // Tag "96" also asks first; its OK sets result -8888 and finishes.
        assertEquals(-8888, shadowOf(home).getResultCode());
        assertTrue(home.isFinishing());
    }
}
