/*
 * After boot, sets the daily alarm again from stored preferences. When the alarm-clock flag is on
 * (true if never stored), it reads the stored "HH:mm" time (default "07:00") and works out when
 * that time next comes. It then registers a repeating wakeup alarm that broadcasts to
 * AlarmClockBroadcastReceiver once a day.
 */
package com.zenlelix.suedtirolFM.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenlelix.suedtirolFM.constants.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        /**
         * schedule alarm clock again after boot
         */
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // A missing flag counts as on, so a user who never saved the setting still gets the
            // alarm at boot.
            boolean alarmClockActive = sharedPreferences.getBoolean(Constants.Preferences.ALARM_CLOCK_ACTIVE, true);

            if(alarmClockActive) {
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                try {
                    String alarmTimeString = sharedPreferences.getString(Constants.Preferences.ALARM_CLOCK_TIME, "07:00");

                    // Only the hour and minute of the parsed Date are used below. Its date part
                    // does not matter.
                    Date alarmTime = formatter.parse(alarmTimeString);

                    // Uses the stored hour and minute, and seconds set to zero, today or, once
                    // that time has passed, tomorrow.
                    Calendar alarmTimeCal = Calendar.getInstance();
                    alarmTimeCal.set(Calendar.HOUR_OF_DAY, alarmTime.getHours());
                    alarmTimeCal.set(Calendar.MINUTE, alarmTime.getMinutes());
                    alarmTimeCal.set(Calendar.SECOND, 0);
                    // Example: at boot at 08:30 with "07:00" stored, today's 07:00 is already
                    // past, so the first alarm is tomorrow at 07:00.
                    if (alarmTimeCal.before(Calendar.getInstance())) {
                        alarmTimeCal.add(Calendar.DAY_OF_MONTH, 1);
                    }

                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // The same intent, request code 0 and flags 0 are used every time, so
                    // registering again replaces any alarm already set for this PendingIntent.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmClockBroadcastReceiver.class), 0);

                    // Repeats every INTERVAL_DAY after the first trigger. It uses wall-clock time
                    // and wakes the device.
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTimeCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                } catch (ParseException e) {
                    // A stored time that cannot be parsed is printed, and no alarm is set.
                    e.printStackTrace();
                }
            }
        }
    }
}
