package kr.jalveren.idus.emoticon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import kr.jalveren.idus.emoticon.data.EmoticonFieldNames;
import kr.jalveren.idus.emoticon.fragment.FragmentMainBase;
import kr.jalveren.idus.emoticon.fragment.FragmentMainBase.MainListType;
import kr.jalveren.idus.emoticon.server.StubServer;
import kr.jalveren.idus.emoticon.share.EmoticonDatabaseHelper;
import kr.zalnobex.me.commonlib.android.db.DbAdapter;

/** Shared steps of the tests: the server stand-in, the user's grants and bounded waits. */
final class TestSupport {
    private TestSupport() {
    }

    /** Starts the server stand-in and grants storage, as the user's "Allow" would. */
    static Application startWithStorage() {
        StubServer.start();
        StubServer.clearRequests();
        Application app = RuntimeEnvironment.getApplication();
        // FileProvider keeps its roots in a static map; each test has its own storage folders.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    /**
     * Runs main-looper tasks until done or 15 s pass; HTTP, AsyncTasks and images post there. The
     * looper's clock moves on 10 ms a round, so delayed tasks and animations run too.
     */
    static boolean idleUntil(BooleanSupplier done) {
        long deadline = System.nanoTime() + 15_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > deadline) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // Done once seen: a file that a second save deletes and writes again counts as there.
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Clicks the view tagged tag, as the user's tap would, and lets its work run. */
    static void click(Activity activity, String tag) {
        View view = withTag(activity.getWindow().getDecorView(), tag).get(0);
        assertTrue(tag, view.performClick());
        idleUntil(() -> true);
    }

    /** The main screen's page of the given list type. */
    static FragmentMainBase page(Activity main, MainListType type) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentMainBase && ((FragmentMainBase) f).getMainListType() == type) return (FragmentMainBase) f;
        }
        throw new AssertionError(type + " page missing");
    }

    static ArrayList<HashMap<String, String>> rows(String table, String[] columns, String orderBy, String where) {
        DbAdapter db = new EmoticonDatabaseHelper(RuntimeEnvironment.getApplication()).openDefault();
        ArrayList<HashMap<String, String>> rows = db.query(table, columns, orderBy, where);
        db.close();
        return rows;
    }

    /** A FAV_TABLE row as the favourite button writes it. */
    static void addFavourite(String uuid, int index, String title) {
        HashMap<String, String> row = new HashMap<>();
        for (String key : EmoticonFieldNames.favoriteKeys) row.put(key, "");
        row.put("uuid", uuid);
        row.put("created", "1500000000000");
        row.put("fav_index", String.format("%05d", index));
        row.put("title", title);
        row.put("main_img", "http://service.example/img/" + uuid + "/" + uuid + "_main.png");
        DbAdapter db = new EmoticonDatabaseHelper(RuntimeEnvironment.getApplication()).openDefault();
        db.insert("FAV_TABLE", EmoticonFieldNames.favoriteKeys, row);
        db.close();
    }

    /** Views under root whose tag equals tag. */
    static List<View> withTag(View root, String tag) {
        List<View> found = new ArrayList<>();
        if (tag.equals(root.getTag())) found.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) found.addAll(withTag(group.getChildAt(i), tag));
        }
        return found;
    }
}
