/*
 * Starts AlarmClockService on each broadcast it receives without reading the intent. The alarm set
 * up by BootReceiver sends it that broadcast.
 */
package com.zenlelix.suedtirolFM.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlelix.suedtirolFM.services.AlarmClockService;

public class AlarmClockBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, AlarmClockService.class);
        context.startService(i);
    }
}
