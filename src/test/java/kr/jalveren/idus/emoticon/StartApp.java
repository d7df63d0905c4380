/*
 * Starts storage access, launches the main activity through its full lifecycle and polls the main
 * looper until the first tab's list has rows and its first row has an image. It then prints each
 * tab's title and the name of every laid-out row, and draws the window into a PNG.
 * startWithStorage runs first so the grant is already in place when the activity is created.
 */
package kr.jalveren.idus.emoticon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import kr.jalveren.idus.emoticon.activity.EmoticonFragMainActivity;

/**
 * The app's start in its host: run with `mvn -B test -Dtest=StartApp`. Starts the server stand-in,
 * launches the main screen, waits for the first tab's list, prints the tabs and the items shown
 * and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestSupport.startWithStorage();
        EmoticonFragMainActivity main = Robolectric.buildActivity(EmoticonFragMainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // The list is looked up again on each poll because it may not exist until the first page
        // is built.
        TestSupport.idleUntil(() -> firstList(root) != null && firstList(root).getAdapter() != null
                && firstList(root).getAdapter().getItemCount() > 0);

        // Child 0 of the tab bar holds one TextView per tab, so each child is cast to TextView.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.actMain_viewPagerTabs)).getChildAt(0);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) titles.append(' ').append(((TextView) tabs.getChildAt(i)).getText());
        System.out.println("Tabs:" + titles);
        RecyclerView list = firstList(root);
        TestSupport.idleUntil(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.listItemView_img_main)).getDrawable() != null);
        // The adapter count includes rows off screen; the loop below prints only the rows laid
        // out.
        System.out.println("Items shown: " + list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.listItemView_txt_name);
            System.out.println("  " + (i + 1) + ". " + name.getText());
        }

        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static RecyclerView firstList(View root) {
        return (RecyclerView) root.findViewById(R.id.itemsRecyclerView1);
    }
}
