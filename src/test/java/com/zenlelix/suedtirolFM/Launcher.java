package com.zenlelix.suedtirolFM;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (see README): Robolectric hosts the app as Android would. Builds MainActivity through
 * its lifecycle, lets its work finish, taps the drawer position given as -Dlaunch.position (without
 * it, the playlist's next arrow), prints
 * the action bar's title and writes a picture of the window to target/screen*.png.
 */
@RunWith(HostTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        TestSupport.setUp();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        settle();
        String position = System.getProperty("launch.position", "");
        if (!position.isEmpty()) {
            ListView drawer = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
            drawer.performItemClick(null, Integer.parseInt(position), 0);
            settle();
        } else {
            // one song back in the playlist, where both arrows show beside like and dislike
            activity.findViewById(R.id.image_view_arrow_rigth).performClick();
            TestSupport.frames(activity);
        }
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());

        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/screen" + position + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    /**
     * Runs the main looper for three seconds while background work (downloads, covers) finishes.
     */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            // advances the clock too, so that frames are laid out and drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
