/*
 * Checks under Robolectric that the application the manifest declares has done its startup work:
 * the image loader is initialised, an IMAGE directory exists under the app's files directory, and
 * a tracker is available.
 */
package kr.jalveren.idus.emoticon;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;

import kr.jalveren.idus.emoticon.activity.EmoticonApplication;

/** J1: the manifest's application starts. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationInitialisesImageLoaderAndTracker() {
        // RuntimeEnvironment returns the application Robolectric built from the manifest, so this
        // cast fails if the manifest names another application class.
        EmoticonApplication app = (EmoticonApplication) RuntimeEnvironment.getApplication();
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(new File(app.getFilesDir(), "IMAGE").isDirectory());
        assertNotNull(app.getTracker());
    }
}
