/*
 * Robolectric tests of MainFragment, the main section, against StationServer. setUp builds
 * MainActivity and waits until the playlist pager has an adapter and the stream has its link, so
 * each test starts with the playlist loaded and the stream ready but not playing. Small helpers
 * read what is on screen: the label under the playlist, view visibility, the drawable resource
 * behind a background and the title on the page in view. The tests cover paging and arrows, empty
 * covers and lists, failed downloads, refresh, play and pause with the notification, votes, the
 * visualizers, the sleep timer and the on-air web view.
 */
package com.zenlelix.suedtirolFM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlelix.suedtirolFM.classes.Song;
import com.zenlelix.suedtirolFM.classes.WebserviceResponse;
import com.zenlelix.suedtirolFM.exceptions.InvalidStatusException;
import com.zenlelix.suedtirolFM.fragments.MainFragment;
import com.zenlelix.suedtirolFM.getters.PlaylistGetter;
import com.zenlelix.suedtirolFM.receiver.SleepTimerBroadcastReceiver;
import com.zenlelix.suedtirolFM.singletons.SuedtirolFmMusicStream;
import com.zenlelix.suedtirolFM.view.SongView;
import com.zenlelix.suedtirolFM.view.VisualizerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(HostTestRunner.class)
public class MainFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        activity = Robolectric.setupActivity(MainActivity.class);
        pager = (ViewPager) activity.findViewById(R.id.view_pager_playlist);
        // await polls until both the playlist adapter is set and the stream has its link; tests
        // that press play rely on the latter.
        TestSupport.await(() -> pager.getAdapter() != null && SuedtirolFmMusicStream.getInstance().isInitalized());
    }

    private MainFragment fragment() {
        return (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Wraps TestSupport.frames, which the tests call after each paging step or click before
     * reading the screen.
     */
    private void idle() {
        TestSupport.frames(activity);
    }

    private String label() {
        return ((TextView) activity.findViewById(R.id.text_view_playlist)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * The title on the page that the pager has scrolled to.
     */
    private String songOnScreen() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page in view is the child whose left edge equals the pager's horizontal scroll
            // offset once a scroll has settled.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return ((SongView) pager.getChildAt(i)).getSongTitleTextView().getText().toString();
            }
        }
        // Thrown when no child sits at the scroll offset, for example while the pager is between
        // pages.
        throw new AssertionError("no page on screen");
    }

    private int background(int id) {
        // getCreatedFromResId gives the drawable resource the background came from, so button
        // states compare directly with R.drawable ids.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void playlistPagesTheStandInsSongsWithLabelAndArrows() throws Exception {
        assertEquals(View.VISIBLE, visibility(R.id.view_pager_playlist));
        assertEquals(6, pager.getAdapter().getCount());
        // Page 0 holds the newest song, hence the label live and no left arrow; later pages carry
        // older play times, 07:14 on page 1 and 06:58 on page 5.
        assertEquals("Sophie Lang - Paper Hearts", songOnScreen());
        SongView firstPage = (SongView) pager.getChildAt(0);
        TestSupport.await(() -> firstPage.getCoverImageView().getDrawable() != null);
        assertEquals("live", label());
        assertEquals(View.GONE, visibility(R.id.image_view_arrow_left));
        assertEquals(View.VISIBLE, visibility(R.id.image_view_arrow_rigth));

        // The right arrow moves one song back in time, to page 1, whose label then gives its play
        // time.
        activity.findViewById(R.id.image_view_arrow_rigth).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Lukas Brenner - Midnight Train", songOnScreen());
        assertEquals("played at 07:14", label());
        assertEquals(View.VISIBLE, visibility(R.id.image_view_arrow_left));
        assertEquals(View.VISIBLE, visibility(R.id.image_view_arrow_rigth));

        // Jumping without animation to page 5, the last one, hides the right arrow.
        pager.setCurrentItem(5, false);
        idle();
        // the pages left behind are gone; the last page and its neighbour remain
        assertEquals(2, pager.getChildCount());
        assertEquals("played at 06:58", label());
        assertEquals(View.VISIBLE, visibility(R.id.image_view_arrow_left));
        assertEquals(View.GONE, visibility(R.id.image_view_arrow_rigth));
        // The left arrow goes one page toward the newest song, from 5 to 4.
        activity.findViewById(R.id.image_view_arrow_left).performClick();
        idle();
        assertEquals(4, pager.getCurrentItem());
    }

    @Test
    public void emptyCoversGetTheDefaultCoverAndAnEmptyListShowsTheError() {
        // The first song has an empty cover and the second an address; onReceived replaces only
        // the empty one, changing the list it is given in place.
        List<Song> songs = new ArrayList<>(Arrays.asList(new Song(1, "A", "B", "10:00", "", ""), new Song(2, "C", "D", "09:56", "", "http://radio.example/c.png")));
        fragment().onReceived(songs);
        assertEquals("http://www.radio.example/images/keincover.png", songs.get(0).getCover());
        assertEquals("http://radio.example/c.png", songs.get(1).getCover());

        // An empty list hides the pager and shows the error text in its place.
        fragment().onReceived(new ArrayList<Song>());
        assertEquals(View.GONE, visibility(R.id.view_pager_playlist));
        assertEquals(View.VISIBLE, visibility(R.id.text_view_playlist_error));
        // with no song there is nothing to vote for
        activity.findViewById(R.id.image_view_thump_up).performClick();
        activity.findViewById(R.id.image_view_thump_down).performClick();
    }

    @Test
    public void aFailedDownloadOrAnErrorStatusGivesNoSongs() throws Exception {
        List<List<Song>> received = new ArrayList<>();
        // A missing page on the server makes the download fail; the getter still calls back, with
        // an empty list rather than null.
        new PlaylistGetter(received::add).execute("http://radio.example/webservice/missing.php");
        TestSupport.await(() -> !received.isEmpty());
        assertTrue(received.get(0).isEmpty());

        // A status other than success makes getMessageAsObject throw InvalidStatusException before
        // the message is parsed, even though [] would parse to an empty list.
        WebserviceResponse<List<Song>> response = new Gson().fromJson("{\"status\":\"error\",\"message\":[]}",
                new TypeToken<WebserviceResponse<List<Song>>>() {}.getType());
        try {
            response.getMessageAsObject(new TypeToken<List<Song>>() {}.getType());
            throw new AssertionError("no InvalidStatusException");
        } catch (InvalidStatusException expected) {
        }
    }

    @Test
    public void refreshKeepsTheSongBeingViewed() throws Exception {
        pager.setCurrentItem(2, false);
        PagerAdapter before = pager.getAdapter();
        // Advancing the main looper's clock by 30 seconds lets the periodic refresh come due; a
        // new adapter on the pager marks its arrival.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TestSupport.await(() -> pager.getAdapter() != before);
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("The Dolomites - Glacier Blue", songOnScreen());

        // a new song has come in at the top: the same song is one page further
        List<Song> songs = new ArrayList<>();
        // Seven songs built here, with the song viewed before placed at index 3; the fragment
        // finds it in the new list and moves the pager from 2 to 3.
        for (int position = 0; position < 7; position++) {
            songs.add(new Song(position, "Artist " + position, "Title " + position, "07:00", "2026-12-17", ""));
        }
        songs.set(3, new Song(4, "The Dolomites", "Glacier Blue", "07:10", "2026-12-17", ""));
        fragment().onReceived(songs);
        idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals("The Dolomites - Glacier Blue", songOnScreen());
    }

    @Test
    public void playAndPauseFollowTheStreamAndTheNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(R.drawable.play_circle_outline, background(R.id.button_play_pause));

        activity.findViewById(R.id.button_play_pause).performClick();
        // Right after the click, before the stream is prepared, the button shows cloud_download;
        // idling lets playback begin and the pause drawable appear.
        assertEquals(R.drawable.cloud_download, background(R.id.button_play_pause));
        idle();
        assertTrue(SuedtirolFmMusicStream.getInstance().isPlaying());
        assertEquals(R.drawable.pause_circle_outline, background(R.id.button_play_pause));
        assertEquals(Notification.FLAG_NO_CLEAR, shadowOf(notificationManager).getNotification(1).flags);

        // A second click pauses at once, with no looper run needed, and the notification becomes
        // dismissable again.
        activity.findViewById(R.id.button_play_pause).performClick();
        assertFalse(SuedtirolFmMusicStream.getInstance().isPlaying());
        assertEquals(R.drawable.play_circle_outline, background(R.id.button_play_pause));
        assertEquals(Notification.FLAG_AUTO_CANCEL, shadowOf(notificationManager).getNotification(1).flags);

        // the stream may start after the user has gone back from a second main section
        ListView drawerList = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // Going to section 1 and back to 0 puts a second MainFragment on screen; play is pressed
        // there and back is pressed before playback has begun, yet the stream must still end up
        // playing.
        drawerList.performItemClick(null, 1, 0);
        idle();
        drawerList.performItemClick(null, 0, 0);
        idle();
        activity.findViewById(R.id.button_play_pause).performClick();
        activity.onBackPressed();
        idle();
        assertTrue(SuedtirolFmMusicStream.getInstance().isPlaying());
    }

    @Test
    public void thumbsSendTheSongOnScreen() throws Exception {
        // The vote is for the song in view, page 0, and the server accepts the like.
        activity.findViewById(R.id.image_view_thump_up).performClick();
        TestSupport.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.like_successful), ShadowToast.getTextOfLatestToast());

        // reset clears the last toast so the next await waits for a new one instead of seeing the
        // earlier toast.
        ShadowToast.reset();
        activity.findViewById(R.id.image_view_thump_down).performClick();
        TestSupport.await(() -> ShadowToast.getLatestToast() != null);
        // Disliking the song just liked gets the dislike_like_to_much answer rather than the
        // success text.
        assertEquals(context.getString(R.string.dislike_like_to_much), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // On page 1, a song not voted for yet, the dislike succeeds.
        pager.setCurrentItem(1, false);
        activity.findViewById(R.id.image_view_thump_down).performClick();
        TestSupport.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.dislike_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bothVisualizersDrawTheStreamsWaveform() throws Exception {
        // The fragment keeps its Visualizer in a private field named visualizer; reflection
        // reaches it so its shadow can be fed data.
        Field field = MainFragment.class.getDeclaredField("visualizer");
        field.setAccessible(true);
        ShadowVisualizer visualizer = Shadow.extract((Visualizer) field.get(fragment()));
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                // A constant 200 gives a flat line above the middle: VisualizerView puts 128 at
                // the middle and maps 200 to 1 - 200/255, about 0.22 of the height from the top.
                Arrays.fill(waveform, (byte) 200);
                return Visualizer.SUCCESS;
            }
        });
        // Hands the waveform to the fragment's capture listener, which must reach both views for
        // the line counts below.
        visualizer.triggerDataCapture();

        for (int id : new int[]{R.id.view_visualizer_left, R.id.view_visualizer_right}) {
            VisualizerView view = (VisualizerView) activity.findViewById(id);
            Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
            view.draw(canvas);
            ShadowLegacyCanvas shadowCanvas = Shadow.extract(canvas);
            // 1023 lines means 1024 waveform bytes, since onDraw draws one segment per pair of
            // neighbouring samples, that is length minus one.
            assertEquals(1023, shadowCanvas.getLinePaintHistoryCount());
        }
    }

    @Test
    public void sleepTimerPausesTheStreamAtTheChosenTime() {
        activity.findViewById(R.id.button_play_pause).performClick();
        idle();
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // midnight has always passed today, so the timer is set for the coming one
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_item_sleep));
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(0, 0);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(alarmManager.peekNextScheduledAlarm().getTriggerAtMs() > Calendar.getInstance().getTimeInMillis());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_item_sleep));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(23, 45);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();

        ShadowAlarmManager.ScheduledAlarm alarm = alarmManager.peekNextScheduledAlarm();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarm.getTriggerAtMs());
        // Only hour and minute are checked, since the day depends on whether 23:45 has already
        // passed when the test runs.
        assertEquals(23, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, time.get(Calendar.MINUTE));
        // The alarm's PendingIntent targets SleepTimerBroadcastReceiver, whose firing below pauses
        // the stream.
        assertEquals(SleepTimerBroadcastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Firing delivers the alarm's broadcast at once, without waiting for its trigger time.
        alarmManager.fireAlarm(alarm);
        idle();
        assertFalse(SuedtirolFmMusicStream.getInstance().isPlaying());
    }

    @Test
    public void onAirPageKeepsStationLinksAndShowsLoadErrors() {
        WebView webView = (WebView) activity.findViewById(R.id.web_view_on_air);
        assertEquals("http://radio.example/app/onair/onair.php", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Links under the station's on-air address stay in the web view, answering false; any
        // other link answers true and opens in the browser through ACTION_VIEW.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://radio.example/app/onair/more.php"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://elsewhere.example/"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://elsewhere.example/", browser.getDataString());

        // On a load error the client loads the web_view_error text as the page's data in place of
        // the failed page.
        client.onReceivedError(webView, -2, "failed", "http://radio.example/app/onair/onair.php");
        assertEquals(context.getString(R.string.web_view_error), shadowOf(webView).getLastLoadData().data);
    }
}
