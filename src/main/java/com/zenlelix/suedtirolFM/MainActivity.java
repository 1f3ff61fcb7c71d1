/*
 * Hosts the app's single screen: a navigation drawer swaps content fragments in one container, and
 * the action bar title follows the back stack. On creation it sets up the drawer, asks for
 * microphone access and warns about power-save mode. When offline it shows an error fragment;
 * otherwise it fetches the stream link in the background, then applies the autostart, mobile-data
 * hint and keep-screen-on preferences. Each drawer fragment is pushed with its position as the
 * back stack entry name, and the back stack listener turns that name back into a title index.
 * Lifecycle callbacks keep the playback notification and the application's visibility flag in step
 * with the screen.
 */
package com.zenlelix.suedtirolFM;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.WindowManager;

import com.zenlelix.suedtirolFM.constants.Constants;
import com.zenlelix.suedtirolFM.fragments.AboutFragment;
import com.zenlelix.suedtirolFM.fragments.ErrorFragment;
import com.zenlelix.suedtirolFM.fragments.MainFragment;
import com.zenlelix.suedtirolFM.fragments.NavigationDrawerFragment;
import com.zenlelix.suedtirolFM.fragments.NewsFragment;
import com.zenlelix.suedtirolFM.fragments.PodcastFragment;
import com.zenlelix.suedtirolFM.fragments.SettingsFragment;
import com.zenlelix.suedtirolFM.fragments.SongRequestFragment;
import com.zenlelix.suedtirolFM.fragments.WeatherTrafficFragment;
import com.zenlelix.suedtirolFM.fragments.WhatsappNewsFragment;
import com.zenlelix.suedtirolFM.interfaces.AsynchTaskResultReceiver;
import com.zenlelix.suedtirolFM.network.HttpPostBackgroundClient;
import com.zenlelix.suedtirolFM.network.NetworkUtils;
import com.zenlelix.suedtirolFM.singletons.SuedtirolFmMusicStream;
import com.zenlelix.suedtirolFM.singletons.SuedtirolFmMusicStreamNotification;
import com.zenlelix.suedtirolFM.view.InformationAlert;

import java.io.UnsupportedEncodingException;

public class MainActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Set to this activity in onCreate and read in onStart to reach the notification singleton; as
     * a static field it stays null until the first onCreate.
     */
    public static Context context;

    /**
     * Starts as the activity title, then is replaced with an entry of section_titles by
     * onSectionAttached before restoreActionBar shows it.
     */
    private CharSequence title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Holds the AUTOSTART, REMIND_MOBILE_DATA and STAY_AWAKE values read below; it is final so
        // the background callback can still read it when the result arrives.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        context = this;

        title = getTitle();

        final NavigationDrawerFragment navigationDrawerFragment =
                (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        // Set up the drawer.
        navigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        // Keeps the title in step with the back stack, including when Back pops an entry.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Entry names are the drawer positions given to replaceFragment, e.g. "5" after
                // opening position 5, so parsing the top name gives the section_titles index; an
                // empty stack means the first main screen, index 0.
                final int topIndex = getSupportFragmentManager().getBackStackEntryCount() - 1;

                if(topIndex >= 0) {
                    onSectionAttached(Integer.valueOf(getSupportFragmentManager().getBackStackEntryAt(topIndex).getName()));
                } else {
                    onSectionAttached(0);
                }
            }
        });

        // Ask for permissions
        if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.RECORD_AUDIO}, 0 /* any request code */);
        }

        // Check if the power save mode is active
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // isPowerSaveMode exists only from Lollipop on, hence the version check; older devices
            // get no warning.
            final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if(powerManager.isPowerSaveMode()) {
                new InformationAlert(this, getString(R.string.alert_power_save_mode)).show();
            }
        }

        // Check if internet connection is available
        if(!NetworkUtils.isNetworkAvailable(this)) {
            // When offline, no stream request is sent and none of the preference checks below run.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ErrorFragment.newInstance(8, getString(R.string.error_no_internet_connection)))
                    .commit();
        } else {
            // Get streaming link in background
            final HttpPostBackgroundClient httpPostBackgroundClientStreaming =
                    new HttpPostBackgroundClient(this, new AsynchTaskResultReceiver<String>() {
                        @Override
                        public void onReceived(String result) {
                            // a failed request delivers the client's error text, which holds no link
                            if (result.startsWith("Fehler: ")) {
                                return;
                            }
                            try {
                                // The response is Base64-decoded twice and the bytes read as UTF-8
                                // to give the stream link; initialize must run before play so
                                // autostart has a link to use.
                                SuedtirolFmMusicStream.getInstance().initialize(new String(Base64.decode(Base64.decode(result, Base64.DEFAULT), Base64.DEFAULT), "UTF-8"));

                                // Autostart if selected in options
                                if(sharedPreferences.getBoolean(Constants.Preferences.AUTOSTART, false)) {
                                    SuedtirolFmMusicStream.getInstance().play(MainActivity.this);
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }, Constants.Urls.STREAM, false);
            httpPostBackgroundClientStreaming.execute();

            // Show mobile data hint if active in preferences and data connection is active
            if(sharedPreferences.getBoolean(Constants.Preferences.REMIND_MOBILE_DATA, false)){
                if(NetworkUtils.isNetworkTypeMobile(this)){
                    new InformationAlert(this, getString(R.string.alert_remind_mobile_data_text)).show();
                }
            }

            // Check if screen should stay on
            if(sharedPreferences.getString(Constants.Preferences.STAY_AWAKE, getResources().getStringArray(R.array.preferences_item_display_stay_awake_entry_values)[1])
                    .equals(getResources().getStringArray(R.array.preferences_item_display_stay_awake_entry_values)[0])){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Positions 0 to 7 load a fragment into the container and 8 opens the website without
        // changing fragments; any other position is ignored.
        switch(position){
            case 0:
                // The first main fragment is shown without adding it to the back stack
                if(getSupportFragmentManager().getBackStackEntryCount() == 0){
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, MainFragment.newInstance(position))
                            .commit();
                }else{
                    // Once other screens are stacked, the main fragment is pushed like the rest so
                    // Back returns to the previous screen.
                    replaceFragment(MainFragment.newInstance(position), String.valueOf(position));
                }
                break;
            case 1:
                replaceFragment(NewsFragment.newInstance(position), String.valueOf(position));
                break;
            case 2:
                replaceFragment(PodcastFragment.newInstance(position), String.valueOf(position));
                break;
            case 3:
                replaceFragment(SongRequestFragment.newInstance(position), String.valueOf(position));
                break;
            case 4:
                replaceFragment(WhatsappNewsFragment.newInstance(position), String.valueOf(position));
                break;
            case 5:
                replaceFragment(WeatherTrafficFragment.newInstance(position), String.valueOf(position));
                break;
            case 6:
                replaceFragment(AboutFragment.newInstance(position), String.valueOf(position));
                break;
            case 7:
                replaceFragment(SettingsFragment.newInstance(position), String.valueOf(position));
                break;
            case 8:
                // Nothing is added to the back stack here, so the current screen and title stay as
                // they were.
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(Constants.Urls.WEBSITE)));
                break;
        }
    }

    /**
     * number must be a valid index into section_titles; callers pass a drawer position parsed from
     * the back stack, or 0 when it is empty.
     */
    public void onSectionAttached(int number) {
        title = getResources().getStringArray(R.array.section_titles)[number];
        restoreActionBar();
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.rot)));
            actionBar.setTitle(title);
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    /**
     * The second argument becomes the back stack entry name, which the listener in onCreate parses
     * as an integer title index, so it must be a numeric string such as "3".
     */
    public void replaceFragment(Fragment fragment, String OnBackStackChangedTitle){
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(OnBackStackChangedTitle)
                .commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(SuedtirolFmMusicStream.getInstance().isPlaying()){
            // While the stream is playing the notification can't be cleared; otherwise it is cancelled when touched.
            SuedtirolFmMusicStreamNotification.getInstance(context).getNotification().flags = Notification.FLAG_NO_CLEAR;
        }else{
            SuedtirolFmMusicStreamNotification.getInstance(context).getNotification().flags = Notification.FLAG_AUTO_CANCEL;
        }

        SuedtirolFmMusicStreamNotification.getInstance(this).notifyNotification();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The notification is removed when the activity is destroyed, whether or not the stream is
        // still playing.
        SuedtirolFmMusicStreamNotification.getInstance(this).cancelNotification();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Together with onPause this keeps MainApplication's flag true only while this activity is
        // in the foreground.
        MainApplication.setMainActivityVisibility(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MainApplication.setMainActivityVisibility(false);
    }
}
