/*
 * Reacts to connectivity broadcasts by switching the main screen. When a network is available, it
 * shows the main fragment and, on mobile data with the reminder preference on, a notice about
 * mobile data. When there is no network, it pauses the stream and shows the no-connection error
 * fragment. Fragments change only while MainApplication reports the main activity as visible. The
 * activity is reached through the static MainActivity.context.
 */
package com.zenlelix.suedtirolFM.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.zenlelix.suedtirolFM.MainActivity;
import com.zenlelix.suedtirolFM.MainApplication;
import com.zenlelix.suedtirolFM.R;
import com.zenlelix.suedtirolFM.constants.Constants;
import com.zenlelix.suedtirolFM.fragments.ErrorFragment;
import com.zenlelix.suedtirolFM.fragments.MainFragment;
import com.zenlelix.suedtirolFM.network.NetworkUtils;
import com.zenlelix.suedtirolFM.singletons.SuedtirolFmInformationAlert;
import com.zenlelix.suedtirolFM.singletons.SuedtirolFmMusicStream;

public class ConnectivityChangeBroadcastReceiver extends BroadcastReceiver {

   @Override
   public void onReceive(Context context, Intent intent) {

      // This cast runs before any check, but the activity is used only on the branches where
      // MainApplication reports it visible.
      MainActivity mainActivity = (MainActivity) MainActivity.context;

      if (intent != null && context != null) {
         // On lost connection, the stream pauses even when the activity is hidden. Only the
         // fragment swap depends on visibility.
         if (NetworkUtils.isNetworkAvailable(context)) {

            /**
             * load main fragment if main activity currently visibility
             */
            if (MainApplication.isMainActivityVisibility()) {
               // The same index, 0, is passed to newInstance and used as the fragment tag "0".
               mainActivity.replaceFragment(MainFragment.newInstance(0), String.valueOf(0));

               /**
                * show mobile data alert if main activity visible
                */
               if(
                       MainApplication.isMainActivityVisibility() &&
                       NetworkUtils.isNetworkTypeMobile(context) &&
                       PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Constants.Preferences.REMIND_MOBILE_DATA, false)
               ) {
                  // The reminder preference defaults to false, so the notice appears only after
                  // the user has turned it on.
                  SuedtirolFmInformationAlert.getInstance(mainActivity, context.getString(R.string.alert_remind_mobile_data_text)).show();
               }
            }

         } else {

            /**
             * pause current stream
             */
            SuedtirolFmMusicStream.getInstance().pause();

            /**
             * load error fragment without internet connection if main activity visible
             */
            if (MainApplication.isMainActivityVisibility()) {
               // Index 8 goes both to newInstance and, as "8", to the fragment tag, together with
               // the no-connection message.
               mainActivity.replaceFragment(ErrorFragment.newInstance(8, context.getString(R.string.error_no_internet_connection)), String.valueOf(8));
            }

         }

      }
   }
}
