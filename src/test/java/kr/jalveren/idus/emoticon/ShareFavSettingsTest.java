/*
 * Tests the main screen under Robolectric: sharing an enlarged emoticon to a messenger, reordering
 * and deleting favourites in the sort activity, and the settings screen. The share tests register
 * four fake messenger apps, open an item's enlarged image through openEnlargedImage, press a share
 * button, and then look through the activity starts gathered by startedIntents. The favourites and
 * settings tests play the start-for-result round trip by hand: they build the child activity from
 * the recorded request, finish it, then restart the main activity, hand it the result and resume
 * it. Much of the work finishes after the triggering call, so the tests poll with
 * TestSupport.idleUntil instead of idling once.
 */
package kr.jalveren.idus.emoticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import kr.jalveren.idus.emoticon.activity.EmoticonFragMainActivity;
import kr.jalveren.idus.emoticon.activity.FavSortEmotionActivity;
import kr.jalveren.idus.emoticon.activity.FloatingService;
import kr.jalveren.idus.emoticon.activity.SettingAppEmotionActivity;
import kr.jalveren.idus.emoticon.activity.WebViewActivity;
import kr.jalveren.idus.emoticon.data.EmoticonFieldNames;
import kr.jalveren.idus.emoticon.fragment.FragmentMainBase;
import kr.jalveren.idus.emoticon.server.StubServer;
import kr.jalveren.idus.emoticon.share.EmoticonPrefs;

/** J9 share, J11 favourites editing, J12 settings, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareFavSettingsTest {
    /**
     * Package names that installMessengers registers, each with a Share activity and a Main
     * activity.
     */
    private static final String[] MESSENGERS = {"com.kakao.talk", "jp.naver.line.android", "com.whatsapp", "com.facebook.orca"};

    @Test
    public void j9ShareButtonSendsJpegToThatApp() throws Exception {
        Application app = TestSupport.startWithStorage();
        installMessengers(app);
        // Allowing overlays lets the quick-menu service start after a share, which the first test
        // asserts.
        ShadowSettings.setCanDrawOverlays(true);
        EmoticonFragMainActivity main = openEnlargedImage();
        // The path of the enlarged image, expected both in the newest TIME_TABLE row and, in the
        // Kakao case, in the link arguments.
        String image = ReflectionHelpers.getField(main, "currentItemPath");

        main.findViewById(R.id.actView_btn_share3).performClick();
        // The chooser need not be the first start, so started() scans every start recorded so far.
        assertTrue(TestSupport.idleUntil(() -> started(app, Intent.ACTION_CHOOSER) != null));
        Intent send = started(app, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // In the test's expectations, share button 3 targets the WhatsApp package directly through
        // the chooser's inner intent.
        assertEquals("com.whatsapp", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString().startsWith("content://kr.jalveren.idus.emoticon/FreEmoticon/."));
        assertJpeg(stream);
        // Sorting by fav_index DESC puts the highest index first, so row 0 is the most recent
        // entry, and it must be the shared image.
        assertEquals(image, TestSupport.rows("TIME_TABLE", EmoticonFieldNames.favoriteKeys, "fav_index DESC", "").get(0).get("main_img"));
        assertTrue(main.isFinishing());
        // With the quick button on (K_FLSR) and overlays allowed, the quick menu comes up over the app.
        assertTrue(startedServices(app).contains(FloatingService.class.getName()));
    }

    @Test
    @Config(qualifiers = "ko") // Robolectric sets Locale.getDefault() from it
    public void j9KoreanKakaoButtonAsksServerThenSendsKakaoLink() throws Exception {
        Application app = TestSupport.startWithStorage();
        installMessengers(app);
        EmoticonFragMainActivity main = openEnlargedImage();
        String image = ReflectionHelpers.getField(main, "currentItemPath");

        main.findViewById(R.id.actView_btn_share1).performClick();
        assertTrue(TestSupport.idleUntil(() -> started(app, Intent.ACTION_VIEW) != null));
        // Under the Korean locale, the Kakao button first sends a check_kakao_open request and
        // only then opens a kakaolink view intent.
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.startsWith("/index.php/api/check_kakao_open")));
        Intent link = started(app, Intent.ACTION_VIEW);
        assertEquals("com.kakao.talk", link.getPackage());
        assertEquals("kakaolink", link.getData().getScheme());
        // template_args is a JSON string whose image_url_0 must equal the enlarged image's path.
        assertEquals(image, new JSONObject(link.getData().getQueryParameter("template_args")).getString("image_url_0"));
        // On this path no generic chooser is started.
        assertNull(started(app, Intent.ACTION_CHOOSER));
        assertEquals(image, TestSupport.rows("TIME_TABLE", EmoticonFieldNames.favoriteKeys, "fav_index DESC", "").get(0).get("main_img"));
    }

    @Test
    public void j11EditFavouritesDragDeleteCloseSavesOrderAndReloadsTab() throws Exception {
        Application app = TestSupport.startWithStorage();
        ActivityController<EmoticonFragMainActivity> controller = Robolectric.buildActivity(EmoticonFragMainActivity.class).setup();
        EmoticonFragMainActivity main = controller.get();
        View edit = main.findViewById(R.id.actMain_btn_edit);
        // With no favourites, edit only shows the Favorite_NoItem toast and starts no activity.
        edit.performClick();
        assertTrue(TestSupport.idleUntil(() -> app.getString(R.string.Favorite_NoItem).equals(ShadowToast.getTextOfLatestToast())));

        // For i = 1..3 the second argument is 3, 2, 1, so em01/T1 gets the largest value. The sort
        // list is expected to show T1, T2, T3.
        for (int i = 1; i <= 3; i++) TestSupport.addFavourite("em0" + i, 4 - i, "T" + i);
        edit.performClick();
        assertTrue(TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The favourites editor must be started with request code 164.
        assertEquals(164, request.requestCode);
        // Pauses and stops main as the platform would while the child activity covers it.
        // controller.restart() undoes this later.
        controller.pause().stop();

        FavSortEmotionActivity sort = Robolectric.buildActivity(FavSortEmotionActivity.class, request.intent).setup().get();
        ListView list = (ListView) sort.findViewById(R.id.actFavList_listview);
        assertTrue(TestSupport.idleUntil(() -> list.getChildCount() == 3));
        assertEquals(Arrays.asList("T1", "T2", "T3"), titles(list, R.id.listFavList_txt_title));
        // Dragging row 0 onto row 2 moves T1 to the end: T1,T2,T3 becomes T2,T3,T1.
        drag(list, 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("T2", "T3", "T1"), titles(list, R.id.listFavList_txt_title));
        // Deleting row 0 (T2) after the confirmation leaves T3,T1.
        list.getChildAt(0).findViewById(R.id.listFavList_btn_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("T3", "T1"), titles(list, R.id.listFavList_txt_title));
        TestSupport.withTag(sort.getWindow().getDecorView(), "close").get(0).performClick();
        assertTrue(sort.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sort).getResultCode());
        // The saved order reaches FAV_TABLE after the close, so the test polls until only two rows
        // remain.
        assertTrue(TestSupport.idleUntil(() -> TestSupport.rows("FAV_TABLE", EmoticonFieldNames.favoriteKeys, "fav_index DESC", "").size() == 2));
        List<HashMap<String, String>> fav = TestSupport.rows("FAV_TABLE", EmoticonFieldNames.favoriteKeys, "fav_index DESC", "");
        // The two remaining rows are renumbered as five-digit, zero-padded indices, highest first:
        // T3/em03 gets 00002 and T1/em01 gets 00001.
        assertEquals("em03 00002 em01 00001", fav.get(0).get("uuid") + " " + fav.get(0).get("fav_index") + " "
                + fav.get(1).get("uuid") + " " + fav.get(1).get("fav_index"));

        // The platform's order on return: onRestart/onStart, then the result, then onResume.
        controller.restart();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        controller.resume();
        // Runs work posted with delays of up to 300 ms, such as the reload of the favourites tab.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView favTab = (RecyclerView) TestSupport.page(main, FragmentMainBase.MainListType.Fav).getView().findViewById(R.id.itemsRecyclerView1);
        assertTrue(TestSupport.idleUntil(() -> favTab.getChildCount() == 2));
        assertEquals(Arrays.asList("T3", "T1"), titles(favTab, R.id.listItemView_txt_name));
    }

    @Test
    public void j12SettingsWritePrefsAndMainGoesToChosenTab() {
        Application app = TestSupport.startWithStorage();
        ActivityController<EmoticonFragMainActivity> controller = Robolectric.buildActivity(EmoticonFragMainActivity.class).setup();
        EmoticonFragMainActivity main = controller.get();
        TestSupport.withTag(main.getWindow().getDecorView(), "actionSet").get(0).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        controller.pause().stop();

        SettingAppEmotionActivity set = Robolectric.buildActivity(SettingAppEmotionActivity.class, request.intent).setup().get();
        EmoticonPrefs prefs = new EmoticonPrefs(app);
        // Before any click, the notification button shows as checked and main tab 0 is the
        // selected tab.
        assertEquals(Arrays.asList(R.drawable.checkbox_active, R.drawable.drawable_nav_check),
                backgrounds(set, R.id.actSetApp_btn_noti, R.id.actSetApp_btn_main0));
        set.findViewById(R.id.actSetApp_btn_noti).performClick();
        set.findViewById(R.id.actSetApp_btn_update).performClick();
        set.findViewById(R.id.actSetApp_btn_main2).performClick();
        set.findViewById(R.id.actSetApp_btn_quick1).performClick();
        // The prefs are read with default true, so false proves the clicks wrote them: the
        // notification button writes K_FLSR, update writes K_UD, main2 sets K_MIND to 2, and
        // quick1 sets PR_QUICK_TYPE to 1.
        assertEquals(Arrays.asList(false, false, 2, 1), Arrays.asList(prefs.getBoolean("K_FLSR", true),
                prefs.getBoolean("K_UD", true), prefs.getInt("K_MIND"), prefs.getInt("PR_QUICK_TYPE")));
        assertEquals(Arrays.asList(R.drawable.drawable_btn_check, R.drawable.drawable_btn_check, R.drawable.drawable_nav_check,
                R.drawable.drawable_nav_check), backgrounds(set, R.id.actSetApp_btn_noti, R.id.actSetApp_btn_update,
                R.id.actSetApp_btn_main2, R.id.actSetApp_btn_quick1));
        // The deselected main0 button loses its drawable and becomes a plain ColorDrawable.
        assertTrue(set.findViewById(R.id.actSetApp_btn_main0).getBackground() instanceof ColorDrawable);

        TestSupport.withTag(set.getWindow().getDecorView(), "privacypolicy").get(0).performClick();
        Intent web = shadowOf(set).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The privacy link opens WebViewActivity with the URL and the title passed as the "URL"
        // and "TITLE" extras.
        assertEquals(app.getString(R.string.privacypolicy_URL), web.getStringExtra("URL"));
        assertEquals(app.getString(R.string.privacypolicy), web.getStringExtra("TITLE"));
        TestSupport.withTag(set.getWindow().getDecorView(), "close").get(0).performClick();
        assertTrue(set.isFinishing());
        // Closing settings must set result code 88, which main handles after it restarts.
        assertEquals(88, shadowOf(set).getResultCode());

        controller.restart();
        shadowOf(main).receiveResult(request.intent, 88, null);
        controller.resume();
        // Main switches its pager to page 2, matching the K_MIND value set above.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.actMain_viewPager)).getCurrentItem());
    }

    @Test
    public void j9LineIsOpenedBeforeTheShareThatFollows() throws Exception {
        Application app = TestSupport.startWithStorage();
        installMessengers(app);
        ShadowSettings.setCanDrawOverlays(true);
        EmoticonFragMainActivity main = openEnlargedImage();

        main.findViewById(R.id.actView_btn_share2).performClick();
        assertTrue(TestSupport.idleUntil(() -> started(app, Intent.ACTION_CHOOSER) != null));
        // The first recorded start must be LINE's launcher intent (ACTION_MAIN), before the
        // chooser that shares to LINE.
        Intent first = startedIntents(app).get(0);
        assertEquals(Intent.ACTION_MAIN, first.getAction());
        assertEquals("jp.naver.line.android", first.getPackage());
        Intent send = started(app, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("jp.naver.line.android", send.getPackage());
        assertJpeg((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static EmoticonFragMainActivity openEnlargedImage() throws Exception {
        EmoticonFragMainActivity main = Robolectric.buildActivity(EmoticonFragMainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // The first list's child appears only after its data loads, so the test polls before
        // clicking.
        assertTrue(TestSupport.idleUntil(() -> childOf(root, R.id.itemsRecyclerView1) != null));
        childOf(root, R.id.itemsRecyclerView1).performClick();
        // Clicking an item shows the content panel and fills a second list. Clicking that list's
        // first child starts loading the image, and the isImageLoading field confirms this before
        // the activity is returned.
        assertTrue(TestSupport.idleUntil(() -> main.findViewById(R.id.actView_content).getVisibility() == View.VISIBLE
                && childOf(root, R.id.itemsRecyclerView) != null));
        childOf(root, R.id.itemsRecyclerView).performClick();
        assertTrue(TestSupport.idleUntil(() -> ReflectionHelpers.<Boolean>getField(main, "isImageLoading")));
        return main;
    }

    private static View childOf(View root, int listId) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        // Returns null rather than throwing when the list is not there yet, so idleUntil can keep
        // polling.
        return list == null ? null : list.getChildAt(0);
    }

    /** Each messenger as a phone has it: a launcher activity and one that takes a JPEG. */
    private static void installMessengers(Application app) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // An implicit startActivity adds CATEGORY_DEFAULT, so the JPEG send filter needs that
        // category to resolve.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "image/jpeg");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        IntentFilter launch = new IntentFilter(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        for (String pkg : MESSENGERS) {
            for (ComponentName c : new ComponentName[] {new ComponentName(pkg, pkg + ".Share"), new ComponentName(pkg, pkg + ".Main")}) {
                pm.addActivityIfNotPresent(c);
                // The component ending in Share gets the JPEG send filter; Main gets the launcher
                // filter.
                pm.addIntentFilterForActivity(c, c.getClassName().endsWith("Share") ? send : launch);
            }
        }
    }

    private Intent started(Application app, String action) {
        // Returns the first start in start order that has the action, or null when there is none.
        for (Intent i : startedIntents(app)) if (action.equals(i.getAction())) return i;
        return null;
    }

    /**
     * getNextStartedActivity removes each intent it returns, so this per-test list keeps every
     * start for repeated lookups.
     */
    private final List<Intent> startedSoFar = new ArrayList<>();

    private static List<String> startedServices(Application app) {
        List<String> names = new ArrayList<>();
        // Drains the recorded service starts, so a second call returns only the services started
        // after the first call.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) names.add(i.getComponent().getClassName());
        return names;
    }

    private List<Intent> startedIntents(Application app) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) startedSoFar.add(i);
        return startedSoFar;
    }

    /** A finger on row from's drag handle, moved onto row to and lifted. */
    private static void drag(ListView list, int from, int to) {
        View handle = list.getChildAt(from).findViewById(R.id.grabber_icon);
        // The handle's bounds are converted into list coordinates, so the touch lands on the
        // handle's centre.
        Rect r = new Rect(0, 0, handle.getWidth(), handle.getHeight());
        list.offsetDescendantRectToMyCoords(handle, r);
        View target = list.getChildAt(to);
        float x = r.exactCenterX();
        // The finger is lifted at the vertical centre of the target row.
        float y = target.getTop() + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All three events share down time t and are 50 ms apart, forming one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, r.exactCenterY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static List<String> titles(ViewGroup list, int textId) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return titles;
    }

    private static List<Integer> backgrounds(Activity activity, int... ids) {
        List<Integer> drawables = new ArrayList<>();
        // getCreatedFromResId gives the resource id each background was inflated from, so the
        // drawables can be compared as ids.
        for (int id : ids) drawables.add(shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId());
        return drawables;
    }

    private static void assertJpeg(Uri stream) throws Exception {
        // Finds the file behind the content URI: the URI's last path segment, under FreEmoticon in
        // external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "FreEmoticon/" + stream.getLastPathSegment());
        try (InputStream in = new FileInputStream(file)) {
            // Every JPEG file starts with the start-of-image marker bytes FF D8.
            assertEquals(Arrays.asList(0xFF, 0xD8), Arrays.asList(in.read(), in.read()));
        }
    }

}
