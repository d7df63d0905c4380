/*
 * Drives the real main activity against a stub server and on-device storage, through the list
 * pages, the opened-item panel, favourites and cached images. Most checks poll with
 * TestSupport.idleUntil and assert its result, so a condition that never becomes true fails the
 * test instead of hanging it. Server traffic is checked by substring matches on the recorded
 * request paths. Storage is checked by reading the cached table rows back. Some tests stop the
 * server or switch the locale, and the shared state is put back after each test.
 */
package kr.jalveren.idus.emoticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import kr.jalveren.idus.emoticon.activity.EmoticonApplication;
import kr.jalveren.idus.emoticon.activity.EmoticonFragMainActivity;
import kr.jalveren.idus.emoticon.data.EmoticonFieldNames;
import kr.jalveren.idus.emoticon.event.EventReload;
import kr.jalveren.idus.emoticon.fragment.FragmentMainBase;
import kr.jalveren.idus.emoticon.fragment.FragmentMainBase.MainListType;
import kr.jalveren.idus.emoticon.server.StubServer;
import kr.jalveren.idus.emoticon.share.EmoticonPrefs;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;

/** The lists and an opened emoticon: jobs J4, J5, J6, J7, J8, J10 and J26. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Captured at construction, before any test changes the default locale, so restore can put it
     * back.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(locale);
        // Tests that call StubServer.stop would otherwise leave the server down for the next test.
        StubServer.start();
    }

    private static EmoticonFragMainActivity launch() {
        EmoticonFragMainActivity main = Robolectric.buildActivity(EmoticonFragMainActivity.class).setup().get();
        // Discards the first activity the launch itself started. After that, a later
        // getNextStartedActivity sees only what the test's own clicks start.
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    private static RecyclerView list(Activity main, MainListType type) {
        // Every list page inflates the same layout, so the page type alone picks which
        // RecyclerView is returned.
        return (RecyclerView) TestSupport.page(main, type).getView().findViewById(R.id.itemsRecyclerView1);
    }

    private static int count(RecyclerView list) {
        // Before a page has data its adapter can be null, and that case counts as zero items.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static boolean requested(String part) {
        // Matches a substring anywhere in any recorded request, so a part such as "uuid=em99"
        // matches whatever else the query holds.
        for (String r : StubServer.requests()) if (r.contains(part)) return true;
        return false;
    }

    private static EmoticonFragMainActivity openFirstBestItem() {
        EmoticonFragMainActivity main = launch();
        RecyclerView best = list(main, MainListType.Best);
        // The item panel can only be opened once the first Best row exists. The second wait holds
        // until the click has shown the panel.
        assertTrue(TestSupport.idleUntil(() -> best.getChildCount() > 0));
        best.getChildAt(0).performClick();
        assertTrue(TestSupport.idleUntil(() -> main.findViewById(R.id.actView_content).getVisibility() == View.VISIBLE));
        return main;
    }

    @Test
    public void bestAndNewShowCacheRefreshAndPage() {
        TestSupport.startWithStorage();
        EmoticonFragMainActivity main = launch();
        RecyclerView best = list(main, MainListType.Best);
        RecyclerView fresh = list(main, MainListType.New);
        // Each first page holds 30 items, matching the per_item=30 in both requests.
        assertTrue(TestSupport.idleUntil(() -> count(best) == 30 && count(fresh) == 30));
        assertTrue(requested("/index.php/api/best_item?country=en&page=1&per_item=30"));
        assertTrue(requested("/index.php/api/new_item?country=en&page=1&per_item=30"));
        assertEquals(View.VISIBLE, best.getChildAt(0).findViewById(R.id.listItemView_img_rank).getVisibility());
        best.scrollToPosition(12);
        // This wait is not asserted, but the next line reads the holder and would throw if
        // position 12 never got bound.
        TestSupport.idleUntil(() -> best.findViewHolderForAdapterPosition(12) != null);
        // The rank badge shows on the top row and is hidden further down, at position 12.
        assertEquals(View.GONE, best.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.listItemView_img_rank).getVisibility());
        best.scrollToPosition(29);
        // Scrolling to index 29, the last of the 30 items, is what asks for page 2. The stub's
        // second page brings the total to 36.
        assertTrue(TestSupport.idleUntil(() -> requested("best_item?country=en&page=2")));
        assertTrue(TestSupport.idleUntil(() -> count(best) == 36));
        // All 36 Best items are cached under the flag '0'. The New list's 30 are cached in the
        // second table under '1'.
        assertTrue(TestSupport.idleUntil(() -> TestSupport.rows("TEMP1_TABLE", EmoticonFieldNames.contentKeys, "", "DummyField1='0'").size() == 36));
        assertEquals(30, TestSupport.rows("TEMP2_TABLE", EmoticonFieldNames.contentKeysSecond, "", "DummyField1='1'").size());

        StubServer.clearRequests();
        EmoticonFragMainActivity again = launch();
        // A fresh launch fills Best from the cache alone, so no best_item request is recorded
        // after clearRequests.
        assertTrue(TestSupport.idleUntil(() -> count(list(again, MainListType.Best)) == 36));
        assertFalse(requested("best_item"));
        TestSupport.page(again, MainListType.Best).onRefresh();
        // A pull to refresh bypasses the cache and asks the server again.
        assertTrue(TestSupport.idleUntil(() -> requested("best_item?country=en&page=")));
    }

    @Test
    public void listKeepsItsItemsAndHidesLoadingWhenTheServerFails() {
        TestSupport.startWithStorage();
        // The server is down before the launch, so the very first fetch fails. The loading view
        // must still be hidden, and the list stays empty.
        StubServer.stop();
        EmoticonFragMainActivity main = launch();
        View loading = TestSupport.page(main, MainListType.Best).getView().findViewById(R.id.itemsLoading);
        assertTrue(TestSupport.idleUntil(() -> loading.getVisibility() == View.GONE));
        assertEquals(0, count(list(main, MainListType.Best)));

        // A pull to refresh that fails stops its spinner.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) TestSupport.page(main, MainListType.Best).getView().findViewById(R.id.swipeRefreshLayout);
        swipe.setRefreshing(true);
        TestSupport.page(main, MainListType.Best).onRefresh();
        assertTrue(TestSupport.idleUntil(() -> !swipe.isRefreshing()));
    }

    @Test
    public void anItemTheServerCannotGiveLeavesNoProgressDialog() {
        TestSupport.startWithStorage();
        TestSupport.addFavourite("em99", 0, "Fav em99"); // a set the server no longer has
        EmoticonFragMainActivity main = launch();
        RecyclerView favs = list(main, MainListType.Fav);
        // The favourite comes from storage, so its row appears even though the server cannot give
        // that set.
        assertTrue(TestSupport.idleUntil(() -> favs.getChildCount() == 1));
        // The drawer's random icon names the set of a saved image; here also one the server lost.
        View randomIcon = main.findViewById(R.id.actMain_img_randomIcon);
        // Set by hand so the icon names a set the stub does not have, rather than one picked at
        // runtime.
        randomIcon.setContentDescription("set07");

        // From a list and from the drawer's random icon: first the server answers "fail", then it
        // cannot be reached.
        for (boolean reachable : new boolean[] {true, false}) {
            if (!reachable) StubServer.stop();
            for (View open : new View[] {favs.getChildAt(0), randomIcon}) {
                // Taken before the click, so the wait below only passes when the click shows a new
                // dialog.
                Dialog before = ShadowDialog.getLatestDialog();
                open.performClick();
                assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != before));
                Dialog progress = ShadowDialog.getLatestDialog();
                assertTrue(TestSupport.idleUntil(() -> !progress.isShowing()));
                // Beyond the dialog closing, the activity's own loadingDialog reference must be
                // cleared, and the item panel must never appear.
                assertNull(main.loadingDialog);
                assertEquals(View.GONE, main.findViewById(R.id.actView_content).getVisibility());
            }
        }
        // Both uuids must have been asked for while the server was still reachable.
        assertTrue(requested("uuid=em99") && requested("uuid=set07"));
    }

    @Test
    public void favouritesShowNewestFirstAndReloadOnEvent() {
        TestSupport.startWithStorage();
        EmoticonFragMainActivity main = launch();
        View empty = TestSupport.page(main, MainListType.Fav).getView().findViewById(R.id.itemsEmpty);
        // On an empty store the Favourites page shows its empty view.
        assertTrue(TestSupport.idleUntil(() -> empty.getVisibility() == View.VISIBLE));

        TestSupport.addFavourite("em01", 0, "Fav em01");
        TestSupport.addFavourite("em02", 1, "Fav em02");
        // The rows go straight into storage, so the page only reloads because of the posted
        // EventReload.
        EventBus.getDefault().post(new EventReload(MainListType.Fav));
        RecyclerView favs = list(main, MainListType.Fav);
        assertTrue(TestSupport.idleUntil(() -> favs.getChildCount() == 2));
        assertEquals(View.GONE, empty.getVisibility());
        // em02 was added with index 1 and em01 with index 0, so em02 heads the list.
        assertEquals("Fav em02", ((TextView) favs.getChildAt(0).findViewById(R.id.listItemView_txt_name)).getText().toString());
    }

    @Test
    @Config(qualifiers = "ko")
    public void recommendRowsOpenKakaoTalkAndCloseTheApp() {
        // The qualifier changes only resources. The default locale is set as well, and restore
        // resets it after the test.
        Locale.setDefault(Locale.KOREAN);
        TestSupport.startWithStorage();
        ActivityInfo kakao = new ActivityInfo();
        kakao.packageName = "com.kakao.talk";
        kakao.name = "com.kakao.talk.activity.SplashConnectActivity";
        // Registering this activity makes the target app resolvable in the package manager. The
        // row click then starts it instead of doing nothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(kakao);
        EmoticonFragMainActivity main = launch();
        assertTrue(TestSupport.idleUntil(() -> ((ViewPager) main.findViewById(R.id.actMain_viewPager)).getAdapter() != null));
        RecyclerView rcmd = list(main, MainListType.Rcmd);
        assertTrue(TestSupport.idleUntil(() -> rcmd.getChildCount() > 0));
        String title = ((TextView) rcmd.getChildAt(0).findViewById(R.id.listItemView_txt_title)).getText().toString();
        // Titles are numbered from one, so the first row starts with "1. ".
        assertTrue(title, title.startsWith("1. "));
        assertTrue(((TextView) rcmd.getChildAt(0).findViewById(R.id.listItemView_img_desc)).getText().length() > 0);
        // Every recommend row comes from the fourth cached table, one row per item.
        assertEquals(count(rcmd), TestSupport.rows("TEMP4_TABLE", EmoticonFieldNames.contentKeysFourth, "", "").size());

        rcmd.getChildAt(0).performClick();
        TestSupport.idleUntil(main::isFinishing);
        Intent talk = shadowOf(main).getNextStartedActivity();
        assertEquals(new ComponentName("com.kakao.talk", "com.kakao.talk.activity.SplashConnectActivity"), talk.getComponent());
        assertTrue(talk.getDataString().length() > 0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void openingAnItemFetchesItOnceAndShowsItsPanel() {
        TestSupport.startWithStorage();
        EmoticonFragMainActivity main = openFirstBestItem();
        assertTrue(requested("/index.php/api/get_item?country=en&uuid="));
        String uuid = TestSupport.rows("TEMP3_TABLE", EmoticonFieldNames.contentKeysThird, "", "").get(0).get("uuid");
        // The opened item is cached as the first row of the third table, and the panel title must
        // match it.
        String title = TestSupport.rows("TEMP3_TABLE", EmoticonFieldNames.contentKeysThird, "", "").get(0).get("title");
        assertEquals(title, ((TextView) main.findViewById(R.id.actView_txt_title)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.actView_txt_description)).getText().length() > 0);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.itemsRecyclerView);
        int images = TestSupport.rows("TEMP3_TABLE", EmoticonFieldNames.contentKeysThird, "", "").get(0).get("DummyField2").split(",").length;
        // The grid shows one cell fewer than the comma-separated list in the cached row. Five
        // entries would give four cells.
        assertEquals(images - 1, count(grid));
        assertTrue(TestSupport.idleUntil(() -> ((ImageView) main.findViewById(R.id.actView_img_mainEmoticon)).getDrawable() != null));

        main.onBackPressed();
        StubServer.clearRequests();
        // With the counter at 3, this open is the one that resets it to 0, as asserted below.
        new EmoticonPrefs(main).putInt("INITCT", 3);
        list(main, MainListType.Best).getChildAt(0).performClick();
        assertTrue(TestSupport.idleUntil(() -> main.findViewById(R.id.actView_content).getVisibility() == View.VISIBLE));
        // Reopening the same item reads it from the cache, so no get_item request is recorded
        // after clearRequests.
        assertFalse(requested("get_item"));
        assertEquals(0, new EmoticonPrefs(main).getInt("INITCT"));
        assertEquals(uuid, TestSupport.rows("TEMP3_TABLE", EmoticonFieldNames.contentKeysThird, "", "").get(0).get("uuid"));

        // Without an interstitial ad the fourth open still shows the emoticon.
        main.onBackPressed();
        new EmoticonPrefs(main).putInt("INITCT", 3);
        ((EmoticonApplication) main.getApplication()).setInterstitialAd(null);
        list(main, MainListType.Best).getChildAt(0).performClick();
        assertTrue(TestSupport.idleUntil(() -> main.findViewById(R.id.actView_content).getVisibility() == View.VISIBLE));
    }

    @Test
    public void enlargedImageStepsThroughTheSetAndBackClosesLayersInOrder() throws Exception {
        TestSupport.startWithStorage();
        EmoticonFragMainActivity main = openFirstBestItem();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.itemsRecyclerView);
        assertTrue(TestSupport.idleUntil(() -> grid.getChildCount() > 1));
        grid.getChildAt(0).performClick();
        // The condition holds at once. The call only idles the looper so the click's work runs
        // before the visibility checks.
        TestSupport.idleUntil(() -> true);
        View layer = main.findViewById(R.id.actView_img_emotionBg);
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.actView_btn_sharePrev).getVisibility());
        // Starting at cell 0, count minus one steps reach the last cell. For four cells that is
        // three clicks.
        for (int i = 1; i < count(grid); i++) TestSupport.click(main, "shareNext");
        assertEquals(View.INVISIBLE, main.findViewById(R.id.actView_btn_shareNext).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.actView_btn_sharePrev).getVisibility());

        // Shown again from its cached file, the image gets back the JPEG that sharing uses.
        String[] images = TestSupport.rows("TEMP3_TABLE", EmoticonFieldNames.contentKeysThird, "", "").get(0).get("DummyField2").split(",");
        String shown = EmoticonUtil.buildCachedImagePath(main, images[images.length - 1]);
        // The shown path with its last four characters, the extension, replaced by ".jpg".
        File jpg = new File(shown.substring(0, shown.length() - 4) + ".jpg");
        String saved = "img_url='" + images[images.length - 1] + "'";
        // The shown image and its share copy both load and save it (PNG, row, then a fresh JPEG).
        // The first row means both loads have begun; once neither view is loading, a task queued
        // behind both saves waits for the last JPEG.
        assertTrue(TestSupport.idleUntil(() -> !TestSupport.rows("IMAGE_TABLE", EmoticonFieldNames.imageKeys, "", saved).isEmpty()));
        ImageLoader loader = ImageLoader.getInstance();
        assertTrue(TestSupport.idleUntil(() -> loader.getLoadingUriForView((ImageView) main.findViewById(R.id.actView_img_emotion)) == null
                && loader.getLoadingUriForView((ImageView) main.findViewById(R.id.actView_img_emotionShare)) == null));
        CountDownLatch saves = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(saves::countDown);
        // If the queued task never runs, the fifteen-second await returns false and the test fails
        // instead of hanging.
        assertTrue(saves.await(15, TimeUnit.SECONDS));
        // Deleting the JPEG lets the step away and back below prove that re-showing the image
        // rebuilds it.
        assertTrue(jpg.delete());
        TestSupport.click(main, "sharePrev");
        TestSupport.click(main, "shareNext");
        assertTrue(TestSupport.idleUntil(jpg::exists));

        // Each back press closes one layer, outermost first: the enlarged image, then the item
        // panel. The third press, with nothing left open, shows the exit view.
        main.onBackPressed();
        assertEquals(View.GONE, layer.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.actView_content).getVisibility());
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.actView_content).getVisibility());
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.exitView).getVisibility());
    }

    @Test
    public void starAddsAndRemovesTheFavourite() {
        TestSupport.startWithStorage();
        // A favourite already stored at index 4 makes the next one get index 5.
        TestSupport.addFavourite("em99", 4, "Fav em99");
        EmoticonFragMainActivity main = openFirstBestItem();
        String uuid = TestSupport.rows("TEMP3_TABLE", EmoticonFieldNames.contentKeysThird, "", "").get(0).get("uuid");
        TestSupport.click(main, "favBtn");
        assertTrue(TestSupport.idleUntil(() -> TestSupport.rows("FAV_TABLE", EmoticonFieldNames.favoriteKeys, "", "uuid='" + uuid + "'").size() == 1));
        // The new index is one above the highest stored one, padded to five digits: 4 becomes 5,
        // stored as "00005".
        assertEquals("00005", TestSupport.rows("FAV_TABLE", EmoticonFieldNames.favoriteKeys, "", "uuid='" + uuid + "'").get(0).get("fav_index"));
        RecyclerView favs = list(main, MainListType.Fav);
        assertTrue(TestSupport.idleUntil(() -> count(favs) == 2));

        TestSupport.click(main, "favBtn");
        assertTrue(TestSupport.idleUntil(() -> TestSupport.rows("FAV_TABLE", EmoticonFieldNames.favoriteKeys, "", "uuid='" + uuid + "'").isEmpty()));
        assertTrue(TestSupport.idleUntil(() -> count(favs) == 1));

        // The star's state survives closing and reopening the item. Two more toggles from fresh
        // opens add the row and then remove it again.
        main.onBackPressed();
        list(main, MainListType.Best).getChildAt(0).performClick();
        TestSupport.idleUntil(() -> main.findViewById(R.id.actView_content).getVisibility() == View.VISIBLE);
        TestSupport.click(main, "favBtn");
        assertTrue(TestSupport.idleUntil(() -> TestSupport.rows("FAV_TABLE", EmoticonFieldNames.favoriteKeys, "", "uuid='" + uuid + "'").size() == 1));
        main.onBackPressed();
        list(main, MainListType.Best).getChildAt(0).performClick();
        TestSupport.idleUntil(() -> main.findViewById(R.id.actView_content).getVisibility() == View.VISIBLE);
        TestSupport.click(main, "favBtn");
        assertTrue(TestSupport.idleUntil(() -> TestSupport.rows("FAV_TABLE", EmoticonFieldNames.favoriteKeys, "", "uuid='" + uuid + "'").isEmpty()));
    }

    @Test
    public void imagesAreFetchedOnceAndKeptAsPngAndJpeg() {
        Application app = TestSupport.startWithStorage();
        EmoticonFragMainActivity main = launch();
        RecyclerView best = list(main, MainListType.Best);
        assertTrue(TestSupport.idleUntil(() -> best.getChildCount() > 0
                && ((ImageView) best.getChildAt(0).findViewById(R.id.listItemView_img_main)).getDrawable() != null));
        List<HashMap<String, String>> saved = new ArrayList<>();
        assertTrue(TestSupport.idleUntil(() -> {
            saved.clear();
            saved.addAll(TestSupport.rows("IMAGE_TABLE", EmoticonFieldNames.imageKeys, "", ""));
            // Polls until the first image row exists and its recorded file is on disk. The list is
            // refilled on each poll so the latest rows are read.
            return !saved.isEmpty() && new File(saved.get(0).get("filepath")).exists();
        }));
        String url = saved.get(0).get("img_url");
        String[] parts = url.split("/");
        // The PNG's name is built from the last three path segments of the URL, joined by
        // underscores, under IMGDIR. A URL ending in a/b/c.png gives IMGDIR/a_b_c.png.
        File png = new File(app.getFilesDir(), "IMGDIR/" + parts[parts.length - 3] + "_" + parts[parts.length - 2] + "_" + parts[parts.length - 1]);
        // The JPEG copy sits beside the PNG under the same name.
        File jpg = new File(png.getPath().replace(".png", ".jpg"));
        assertTrue(png.getPath(), TestSupport.idleUntil(() -> png.exists() && jpg.exists()));
        StubServer.clearRequests();
        EmoticonFragMainActivity again = launch();
        RecyclerView shown = list(again, MainListType.Best);
        assertTrue(TestSupport.idleUntil(() -> shown.getChildCount() > 0
                && ((ImageView) shown.getChildAt(0).findViewById(R.id.listItemView_img_main)).getDrawable() != null));
        // Only the path part is compared, since that is what the stub records. Its absence shows
        // the second launch drew the image from the saved file.
        assertFalse(requested(url.replace("http://service.example", "")));
    }
}
