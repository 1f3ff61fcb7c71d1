/*
 * Pauses the shared music stream whenever the sleep-timer broadcast arrives, using the pause
 * overload that takes a context.
 */
package com.zenlelix.suedtirolFM.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlelix.suedtirolFM.singletons.SuedtirolFmMusicStream;

public class SleepTimerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SuedtirolFmMusicStream.getInstance().pause(context);
    }
}
