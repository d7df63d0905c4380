package kr.jalveren.idus.emoticon;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import kr.jalveren.idus.emoticon.server.StubServer;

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
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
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
