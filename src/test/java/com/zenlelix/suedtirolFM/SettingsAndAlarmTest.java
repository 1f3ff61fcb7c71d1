/*
 * Tests the settings screen, the daily alarm clock and the boot receiver under Robolectric.
 * Changing preferences or sending BOOT_COMPLETED schedules or cancels a daily alarm aimed at
 * AlarmClockBroadcastReceiver, which assertDailyAlarm reads back from ShadowAlarmManager.
 * ringAlarm sends that receiver's broadcast and runs the AlarmClockService it starts. The alarm
 * tests then check the music volume and the SuedtirolFmMusicStream singleton. The stream link is
 * either the one already known, one fetched from StationServer, or none when the server is down.
 */
package com.zenlelix.suedtirolFM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.ListView;

import com.zenlelix.suedtirolFM.constants.Constants;
import com.zenlelix.suedtirolFM.fragments.SettingsFragment;
import com.zenlelix.suedtirolFM.receiver.AlarmClockBroadcastReceiver;
import com.zenlelix.suedtirolFM.services.AlarmClockService;
import com.zenlelix.suedtirolFM.singletons.SuedtirolFmMusicStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import station.StationServer;

@RunWith(HostTestRunner.class)
public class SettingsAndAlarmTest {
    /**
     * JUnit creates a new test instance per test, so this is read again for each test's
     * application.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarmManager;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // Taken after TestSupport.setUp, from the same application that the code under test
        // schedules alarms on.
        alarmManager = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * The daily alarm for AlarmClockBroadcastReceiver at hour:minute, first due at its next
     * coming, not in the past.
     */
    private void assertDailyAlarm(int hour, int minute) {
        // Peek leaves the alarm queued, so a later peek still sees it unless it has been cancelled
        // or taken off.
        ShadowAlarmManager.ScheduledAlarm alarm = alarmManager.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // The pending intent must target the receiver class, not the service directly.
        assertEquals(AlarmClockBroadcastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(hour, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, time.get(Calendar.MINUTE));
        // The first trigger must lie ahead of now. A time already passed today, such as 00:00, has
        // to be moved to the next day.
        assertTrue(alarm.triggerAtTime > Calendar.getInstance().getTimeInMillis());
    }

    @Test
    public void settingsListTheirItemsAndApplyChanges() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView drawerList = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // Row 7 opens settings.
        drawerList.performItemClick(null, 7, 0);
        ShadowLooper.idleMainLooper();
        // leaving and coming back shows the items once
        drawerList.performItemClick(null, 6, 0);
        ShadowLooper.idleMainLooper();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();

        SettingsFragment settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // The five preferences in this order: mobile data reminder, autostart, stay awake, alarm
        // active, alarm time.
        assertEquals(5, list.getAdapter().getCount());
        String[] keys = {Constants.Preferences.REMIND_MOBILE_DATA, Constants.Preferences.AUTOSTART, Constants.Preferences.STAY_AWAKE,
                Constants.Preferences.ALARM_CLOCK_ACTIVE, Constants.Preferences.ALARM_CLOCK_TIME};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], ((Preference) list.getAdapter().getItem(i)).getKey());
        }
        // With nothing stored, the alarm time reads 07:00.
        assertEquals("07:00", ((EditTextPreference) settings.findPreference(Constants.Preferences.ALARM_CLOCK_TIME)).getText());

        // Entry value 0 must set the keep-screen-on window flag and entry value 1 must clear it,
        // as checked below.
        String[] stayAwakeValues = context.getResources().getStringArray(R.array.preferences_item_display_stay_awake_entry_values);
        ((ListPreference) settings.findPreference(Constants.Preferences.STAY_AWAKE)).setValue(stayAwakeValues[0]);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        ((ListPreference) settings.findPreference(Constants.Preferences.STAY_AWAKE)).setValue(stayAwakeValues[1]);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ((EditTextPreference) settings.findPreference(Constants.Preferences.ALARM_CLOCK_TIME)).setText("06:15");
        // Changing the time reschedules at once, with no further action needed.
        assertDailyAlarm(6, 15);
        // midnight has always passed today
        ((EditTextPreference) settings.findPreference(Constants.Preferences.ALARM_CLOCK_TIME)).setText("00:00");
        // Midnight is already past, so this alarm's trigger lies on the next day.
        assertDailyAlarm(0, 0);
        ((CheckBoxPreference) settings.findPreference(Constants.Preferences.ALARM_CLOCK_ACTIVE)).setChecked(false);
        // Unchecking the alarm cancels it, leaving nothing scheduled.
        assertNull(alarmManager.peekNextScheduledAlarm());

        // settings left with Back and opened anew apply changes once more
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        drawerList.performItemClick(null, 7, 0);
        ShadowLooper.idleMainLooper();
        // Fetched again because reopening settings creates a new fragment; the old reference would
        // no longer be shown.
        settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ((ListPreference) settings.findPreference(Constants.Preferences.STAY_AWAKE)).setValue(stayAwakeValues[0]);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void bootSetsTheStoredAlarmAgain() {
        // commit writes synchronously, so the receiver reads these values when the broadcast
        // arrives.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(Constants.Preferences.ALARM_CLOCK_ACTIVE, true)
                .putString(Constants.Preferences.ALARM_CLOCK_TIME, "12:30")
                .commit();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling delivers the broadcast to the boot receiver.
        ShadowLooper.idleMainLooper();
        assertDailyAlarm(12, 30);

        // Takes the 12:30 alarm off the queue, so the next peek can only see one scheduled by the
        // next boot.
        alarmManager.getNextScheduledAlarm();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Constants.Preferences.ALARM_CLOCK_TIME, "00:00").commit();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertDailyAlarm(0, 0);

        alarmManager.getNextScheduledAlarm();
        // With the alarm inactive, a boot must schedule nothing.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(Constants.Preferences.ALARM_CLOCK_ACTIVE, false).commit();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNull(alarmManager.peekNextScheduledAlarm());
    }

    /**
     * The alarm's broadcast starts the service; the host then runs it as Android would.
     */
    private AlarmClockService ringAlarm() {
        // An explicit broadcast to the receiver, the same target as the scheduled alarm's intent.
        context.sendBroadcast(new Intent(context, AlarmClockBroadcastReceiver.class));
        ShadowLooper.idleMainLooper();
        // Robolectric only records the service start, so the test builds the service and runs
        // onCreate and onStartCommand with flags 0 and start id 1.
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(new ComponentName(context, AlarmClockService.class), started.getComponent());
        return Robolectric.buildService(AlarmClockService.class, started).create().startCommand(0, 1).get();
    }

    @Test
    public void alarmClockTurnsTheVolumeUpAndPlaysTheKnownStream() throws Exception {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Volume 1 is set first, so raising the volume to the maximum shows in the result.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        // A link is already known, so the service should play it without asking the station.
        SuedtirolFmMusicStream.getInstance().initialize("http://www.radio-station.example/stream.mp3?key=known");

        ringAlarm();
        assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Playback starts in the background, so the test waits for it.
        TestSupport.await(() -> SuedtirolFmMusicStream.getInstance().isPlaying());
        assertEquals("http://www.radio-station.example/stream.mp3?key=known", SuedtirolFmMusicStream.getInstance().getDataSource());
    }

    @Test
    public void alarmClockFetchesTheLinkFirstWhenNoneIsKnown() throws Exception {
        ringAlarm();
        TestSupport.await(() -> SuedtirolFmMusicStream.getInstance().isPlaying());
        // The text after "q=" in Constants.Urls.STREAM. The fetched link must carry that same text
        // as its key; a STREAM ending in "q=abc" would give key=abc.
        String key = Constants.Urls.STREAM.substring(Constants.Urls.STREAM.indexOf("q=") + 2);
        assertEquals("http://www.radio-station.example/stream.mp3?key=" + key, SuedtirolFmMusicStream.getInstance().getDataSource());
    }

    @Test
    public void alarmClockStopsWithoutALinkWhenTheStationCantBeReached() throws Exception {
        // With the station down, fetching a link fails.
        StationServer.stop();
        try {
            AlarmClockService service = ringAlarm();
            // The service must stop itself when it cannot get a link.
            TestSupport.await(() -> shadowOf(service).isStoppedBySelf());
            assertFalse(SuedtirolFmMusicStream.getInstance().isInitalized());
        } finally {
            // Restarted even when an assertion fails, so later tests find the server running.
            StationServer.start();
        }
    }
}
