/*
 * Robolectric tests of how MainActivity starts and switches sections, run under HostTestRunner
 * against StationServer. Each test calls TestSupport.setUp, sets network state, power-save mode or
 * default preferences through shadows before starting the activity, then asserts on the container
 * fragment, the action bar title, alert dialogs, notification 1 and the SuedtirolFmMusicStream
 * singleton. CONNECTIVITY_ACTION broadcasts drive the network-change paths.
 */
package com.zenlelix.suedtirolFM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zenlelix.suedtirolFM.constants.Constants;
import com.zenlelix.suedtirolFM.fragments.AboutFragment;
import com.zenlelix.suedtirolFM.fragments.ErrorFragment;
import com.zenlelix.suedtirolFM.fragments.MainFragment;
import com.zenlelix.suedtirolFM.fragments.NewsFragment;
import com.zenlelix.suedtirolFM.fragments.PodcastFragment;
import com.zenlelix.suedtirolFM.fragments.SettingsFragment;
import com.zenlelix.suedtirolFM.fragments.SongRequestFragment;
import com.zenlelix.suedtirolFM.fragments.WeatherTrafficFragment;
import com.zenlelix.suedtirolFM.fragments.WhatsappNewsFragment;
import com.zenlelix.suedtirolFM.singletons.SuedtirolFmMusicStream;
import com.zenlelix.suedtirolFM.view.PlayPauseButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import station.StationServer;

@RunWith(HostTestRunner.class)
public class MainActivityTest {
    /**
     * Application context used to reach the system services and default preferences that the tests
     * shape before an activity starts.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * Creates, starts and resumes a new MainActivity, then runs the main looper's pending work so
     * posted fragment transactions and callbacks have happened before any assertion.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private Fragment section(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void startShowsMainSectionDrawerAndInitializesTheStream() throws Exception {
        MainActivity activity = start();

        assertTrue(section(activity) instanceof MainFragment);
        assertEquals("On air", activity.getSupportActionBar().getTitle());
        ListView drawerList = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // Nine drawer entries: the eight sections checked in the drawer test plus position 8,
        // which opens the website instead of a section.
        assertEquals(9, drawerList.getAdapter().getCount());
        assertEquals("Settings", drawerList.getAdapter().getItem(7));

        // the stand-in answers the stream's address Base64-encoded twice
        TestSupport.await(() -> SuedtirolFmMusicStream.getInstance().isInitalized());
        // The expected link carries whatever follows q= in the stream address as its key.
        String key = Constants.Urls.STREAM.substring(Constants.Urls.STREAM.indexOf("q=") + 2);
        assertEquals("http://www.radio-station.example/stream.mp3?key=" + key, SuedtirolFmMusicStream.getInstance().getDataSource());
        assertFalse(SuedtirolFmMusicStream.getInstance().isPlaying());

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Before playback notification 1 carries FLAG_AUTO_CANCEL rather than FLAG_NO_CLEAR, so
        // the user can swipe it away.
        assertEquals(Notification.FLAG_AUTO_CANCEL, shadowOf(notificationManager).getNotification(1).flags);
        // A second, separately built activity is set up and destroyed; its destroy cancels
        // notification 1 even though the first activity still lives.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertNull(shadowOf(notificationManager).getNotification(1));
    }

    @Test
    public void autostartPlaysOnceTheLinkArrives() throws Exception {
        // commit, not apply, writes synchronously so the preference is in place before the
        // activity reads it while starting.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(Constants.Preferences.AUTOSTART, true).commit();
        MainActivity activity = start();
        PlayPauseButton button = (PlayPauseButton) activity.findViewById(R.id.button_play_pause);
        // The button shows the playing state right after start, before the stream has its link;
        // actual playback is awaited below once the link arrives.
        assertTrue(button.isPlaying());
        assertEquals(R.drawable.pause_circle_outline, shadowOf(button.getBackground()).getCreatedFromResId());

        TestSupport.await(() -> SuedtirolFmMusicStream.getInstance().isPlaying());
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(Notification.FLAG_NO_CLEAR, shadowOf(notificationManager).getNotification(1).flags);
    }

    @Test
    public void anUnreachableStationLeavesTheStreamWithoutALink() throws Exception {
        // Background AsyncTasks are queued on a paused executor, so the stream lookup only runs at
        // runAll, after the server has been stopped.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        StationServer.stop();
        try {
            start();
            // Runs the queued lookup against the stopped server, then lets its result be delivered
            // on the main looper.
            tasks.runAll();
            ShadowLooper.idleMainLooper();
            assertFalse(SuedtirolFmMusicStream.getInstance().isInitalized());
        } finally {
            // Restarting in finally keeps the server running for later tests even when an
            // assertion here fails.
            StationServer.start();
            tasks.shutdown();
        }
    }

    @Test
    public void powerSaveModeShowsAlert() {
        // Set before start so the mode is already in force while the activity starts.
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        start();

        assertEquals(context.getString(R.string.alert_power_save_mode), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void withoutNetworkTheErrorSectionShows() {
        // With no active network the activity shows ErrorFragment with the no-connection text, and
        // the stream never gets its link.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = start();

        assertTrue(section(activity) instanceof ErrorFragment);
        assertEquals(context.getString(R.string.error_no_internet_connection), ((TextView) section(activity).getView()).getText().toString());
        assertFalse(SuedtirolFmMusicStream.getInstance().isInitalized());
    }

    @Test
    public void mobileDataReminderAndStayAwakeFollowTheSettings() {
        MainActivity activity = start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The first of the stay-awake entry values is one that sets FLAG_KEEP_SCREEN_ON, as the
        // check below on a new activity shows.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(Constants.Preferences.REMIND_MOBILE_DATA, true)
                .putString(Constants.Preferences.STAY_AWAKE, context.getResources().getStringArray(R.array.preferences_item_display_stay_awake_entry_values)[0])
                .commit();
        activity = start();
        // Robolectric's default network is mobile
        assertEquals(context.getString(R.string.alert_remind_mobile_data_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // on a network change the reminder shows in the window of the activity as it is now, also
        // when it has come back after a rotation
        for (int change = 0; change < 2; change++) {
            // Each pass builds a fresh activity, standing for one recreated after a rotation,
            // before sending the connectivity broadcast.
            activity = start();
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
        }
        // The latest dialog's base context is the newest activity, so the reminder did not go to
        // an older, replaced one.
        assertSame(activity, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
    }

    @Test
    public void drawerItemsShowTheirSectionsAndBackRestoresTheTitle() {
        MainActivity activity = start();
        ListView drawerList = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        String[] titles = context.getResources().getStringArray(R.array.section_titles);
        // Indexed by drawer position, so the order must match R.array.section_titles.
        Class<?>[] sections = {MainFragment.class, NewsFragment.class, PodcastFragment.class, SongRequestFragment.class,
                WhatsappNewsFragment.class, WeatherTrafficFragment.class, AboutFragment.class, SettingsFragment.class};
        // Position 0 comes last so that returning to the main section from another one is checked
        // too.
        for (int position : new int[]{1, 2, 3, 4, 5, 6, 7, 0}) {
            drawerList.performItemClick(null, position, 0);
            ShadowLooper.idleMainLooper();
            assertEquals(sections[position], section(activity).getClass());
            assertEquals(titles[position], activity.getSupportActionBar().getTitle());
        }

        // Position 8 has no section: it starts a browser for the station website and leaves the
        // main section and its title in place.
        drawerList.performItemClick(null, 8, 0);
        ShadowLooper.idleMainLooper();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Constants.Urls.WEBSITE, browser.getDataString());
        assertEquals(titles[0], activity.getSupportActionBar().getTitle());

        // the action bar's home button opens the drawer
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // android.R.id.home reaches NavigationDrawerFragment.onOptionsItemSelected, where the
        // drawer toggle handles it.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        TestSupport.frames(activity);
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));

        // Back undoes the last section change, from Settings to Main, so Settings and its title
        // return; the website item added no back-stack entry.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(section(activity) instanceof SettingsFragment);
        assertEquals(titles[7], activity.getSupportActionBar().getTitle());
    }

    @Test
    public void networkLostPausesTheStreamAndNetworkBackShowsTheMainSection() throws Exception {
        MainActivity activity = start();
        // play needs the stream's link, so the test waits for initialization first.
        TestSupport.await(() -> SuedtirolFmMusicStream.getInstance().isInitalized());
        SuedtirolFmMusicStream.getInstance().play(activity);
        TestSupport.await(() -> SuedtirolFmMusicStream.getInstance().isPlaying());
        ConnectivityManager realConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current mobile network is kept so it can be restored after the simulated loss.
        NetworkInfo mobile = realConnectivityManager.getActiveNetworkInfo();
        ShadowConnectivityManager connectivityManager = shadowOf(realConnectivityManager);

        // Clearing the active network and broadcasting CONNECTIVITY_ACTION simulates the
        // connection dropping; the activity pauses the stream and swaps in the error section.
        connectivityManager.setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(SuedtirolFmMusicStream.getInstance().isPlaying());
        assertTrue(section(activity) instanceof ErrorFragment);
        assertEquals(context.getString(R.string.error_no_internet_connection), ((TextView) section(activity).getView()).getText().toString());

        // The reminder is switched on only now, so the alert checked at the end can only come from
        // the reconnect.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(Constants.Preferences.REMIND_MOBILE_DATA, true).commit();
        connectivityManager.setActiveNetworkInfo(mobile);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // On reconnect the main section returns with its title, and because the restored network
        // is mobile the reminder shows.
        assertTrue(section(activity) instanceof MainFragment);
        assertEquals("On air", activity.getSupportActionBar().getTitle());
        assertEquals(context.getString(R.string.alert_remind_mobile_data_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
