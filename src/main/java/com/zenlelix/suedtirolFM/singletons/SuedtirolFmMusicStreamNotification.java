/*
 * Lazily builds one stream notification with id 1. Its title is the app name, and tapping it opens
 * MainActivity.
 */
package com.zenlelix.suedtirolFM.singletons;

import android.content.Context;
import android.content.Intent;

import com.zenlelix.suedtirolFM.MainActivity;
import com.zenlelix.suedtirolFM.R;
import com.zenlelix.suedtirolFM.constants.Constants;
import com.zenlelix.suedtirolFM.view.MusicStreamNotification;

public class SuedtirolFmMusicStreamNotification extends MusicStreamNotification{
    private static SuedtirolFmMusicStreamNotification instance;

    private SuedtirolFmMusicStreamNotification(Context context, int id, int icon, String title, String text, Intent intent) {
        super(context, id, icon, title, text, intent);
    }

    public static SuedtirolFmMusicStreamNotification getInstance(Context context){
        if (instance == null){
            // Only the first call reaches this point. Its context builds the title, the intent and
            // the stored notification context, and contexts passed on later calls are ignored.
            instance = new SuedtirolFmMusicStreamNotification(context,
                                                              1,
                                                              R.drawable.ic_stat_suedtirolfm,
                                                              context.getString(R.string.app_name),
                                                              Constants.Urls.DOMAIN_NAME_LONG,
                                                              new Intent(context, MainActivity.class));
        }
        return instance;
    }
}
