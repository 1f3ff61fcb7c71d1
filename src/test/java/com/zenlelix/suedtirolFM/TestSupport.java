package com.zenlelix.suedtirolFM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zenlelix.suedtirolFM.singletons.SuedtirolFmInformationAlert;
import com.zenlelix.suedtirolFM.singletons.SuedtirolFmMusicStream;
import com.zenlelix.suedtirolFM.singletons.SuedtirolFmMusicStreamNotification;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import station.StationServer;

/**
 * The host's part for the tests: the station stand-in, media info for any stream address (what a
 * real MediaPlayer would find out), fresh singletons for each test's application, and waiting for
 * background work.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void setUp() throws Exception {
        StationServer.start();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource dataSource) -> new ShadowMediaPlayer.MediaInfo(86_400_000, 100));
        for (Class<?> singleton : new Class<?>[]{SuedtirolFmMusicStream.class, SuedtirolFmMusicStreamNotification.class, SuedtirolFmInformationAlert.class}) {
            java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Runs the main looper, 10 ms of clock a step, until the condition holds, while background
     * tasks go on.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * One second of frames, drawn as the host draws them, so that scrolls and slides run to their
     * end.
     */
    public static void frames(Activity activity) {
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
    }
}
