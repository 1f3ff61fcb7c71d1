/*
 * Shows the app's preference screen and applies two kinds of setting as soon as they change. The
 * fragment listens to the default shared preferences from onCreateView until onDestroyView. A
 * stay-awake change sets or clears the window's keep-screen-on flag. An alarm-clock change either
 * schedules a daily repeating wake-up broadcast to AlarmClockBroadcastReceiver or cancels it. The
 * preference entries are added in onResume and removed in onPause, so each visible period shows
 * one copy of them.
 */
package com.zenlelix.suedtirolFM.fragments;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenlelix.suedtirolFM.MainActivity;
import com.zenlelix.suedtirolFM.R;
import com.zenlelix.suedtirolFM.constants.Constants;
import com.zenlelix.suedtirolFM.receiver.AlarmClockBroadcastReceiver;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Same factory pattern as the other sections. The section number stored here is read back in
     * onAttach.
     */
    public static SettingsFragment newInstance(final int sectionNumber) {
        SettingsFragment settingsFragment = new SettingsFragment();

        Bundle sectionNumberBundle = new Bundle(1);
        sectionNumberBundle.putInt(DefaultFragment.ARG_SECTION_NUMBER, sectionNumber);
        settingsFragment.setArguments(sectionNumberBundle);

        return settingsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get shared preferences from default shared preferences
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Registered each time the view is created, and paired with the unregister in
        // onDestroyView.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stop listening with the view, so a fragment that has left gets no later changes
        PreferenceManager.getDefaultSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(getArguments().getInt(DefaultFragment.ARG_SECTION_NUMBER));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with removeAll in onPause. Without that removal, every resume would append a
        // second set of the same preferences.
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Remove all preferences
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        preferenceScreen.removeAll();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // If the value is unset, it defaults to the second entry value, which does not match the
        // first. Only a stored value equal to the first entry value keeps the screen on; any other
        // value clears the flag.
        if (key.equals(Constants.Preferences.STAY_AWAKE)) {
            if (sharedPreferences.getString(
                    key,
                    getResources()
                            .getStringArray(R.array.preferences_item_display_stay_awake_entry_values)[1])
                    .equals(getResources()
                            .getStringArray(R.array.preferences_item_display_stay_awake_entry_values)[0])) {
                // Keep screen on
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            else {
                // Do not keep screen on
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        else if (key.equals(Constants.Preferences.ALARM_CLOCK_ACTIVE) || key.equals(Constants.Preferences.ALARM_CLOCK_TIME)) {
            // An unset flag counts as active. Whichever of the two keys changed, the time is
            // always read from ALARM_CLOCK_TIME, so a changed time reschedules the alarm while it
            // is active.
            boolean alarmClockActive = sharedPreferences.getBoolean(Constants.Preferences.ALARM_CLOCK_ACTIVE, true);
            if (alarmClockActive) {
                setupAlarmClock(sharedPreferences, Constants.Preferences.ALARM_CLOCK_TIME);
            }
            else {
                shutDownAlarmClock();
            }
        }
    }

    /* ----- alarm clock implementation ----- */

    private PendingIntent createAlarmClockIntent() {
        // The broadcast intent uses request code 0 and no flags. shutDownAlarmClock builds an
        // equal PendingIntent again, and AlarmManager matches on that equality to cancel the
        // scheduled alarm.
        Intent intent = new Intent(getContext(), AlarmClockBroadcastReceiver.class);
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(
                        getContext(),
                        0,
                        intent,
                        0);

        return pendingIntent;
    }

    // sets up the alarm clock from current settings
    private void setupAlarmClock(SharedPreferences sharedPreferences, String key) {
        try {
            // set alarm time in calendar object
            DateFormat dateFormat = new SimpleDateFormat("HH:mm");
            // An unset time defaults to "07:00". A value that is not in HH:mm form throws
            // ParseException, which is only logged, so no new alarm is scheduled.
            Date date = dateFormat.parse(sharedPreferences.getString(key, "07:00"));
            Calendar calendar = Calendar.getInstance();
            // The hour and minute are read in the default time zone, the same zone
            // Calendar.getInstance uses.
            calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
            calendar.set(Calendar.MINUTE, date.getMinutes());
            calendar.set(Calendar.SECOND, 0);
            // a time that has passed today first rings tomorrow
            if (calendar.before(Calendar.getInstance())) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }

            PendingIntent pendingIntent = createAlarmClockIntent();

            AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP wakes the device at wall-clock time, then repeats every INTERVAL_DAY from
            // the first trigger. Scheduling with an equal PendingIntent replaces any earlier alarm
            // for it.
            alarmManager.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY,
                    pendingIntent);
        }
        catch (ParseException exc) {
            exc.printStackTrace();
        }
    }

    // shut down alarm clock from defined pending intent
    private void shutDownAlarmClock() {
        PendingIntent pendingIntent = createAlarmClockIntent();

        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
