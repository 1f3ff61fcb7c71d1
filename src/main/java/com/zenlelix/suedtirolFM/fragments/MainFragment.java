package com.zenlelix.suedtirolFM.fragments;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zenlelix.suedtirolFM.MainActivity;
import com.zenlelix.suedtirolFM.R;
import com.zenlelix.suedtirolFM.classes.Song;
import com.zenlelix.suedtirolFM.constants.Constants;
import com.zenlelix.suedtirolFM.getters.PlaylistGetter;
import com.zenlelix.suedtirolFM.interfaces.AsynchTaskResultReceiver;
import com.zenlelix.suedtirolFM.interfaces.OnPlayingListener;
import com.zenlelix.suedtirolFM.network.HttpPostBackgroundClient;
import com.zenlelix.suedtirolFM.network.NetworkUtils;
import com.zenlelix.suedtirolFM.receiver.SleepTimerBroadcastReceiver;
import com.zenlelix.suedtirolFM.singletons.SuedtirolFmMusicStream;
import com.zenlelix.suedtirolFM.util.SongPageAdapter;
import com.zenlelix.suedtirolFM.util.ZoomOutPageTransformer;
import com.zenlelix.suedtirolFM.view.PlayPauseButton;
import com.zenlelix.suedtirolFM.view.VisualizerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Main section of the app. It shows the on-air page, a playlist pager that is refreshed every 30
 * seconds, the play/pause button, like and dislike feedback, the waveform visualizer and the sleep
 * timer. Playlist download results come back through onReceived.
 */
public class MainFragment extends DefaultFragment implements AsynchTaskResultReceiver<List<Song>> {

    private WebView onAirWebView;
    private ProgressBar onAirProgressBar;
    private ViewPager playlistViewPager;
    private PlayPauseButton playPauseButton;
    private VisualizerView leftVisualizerView;
    private VisualizerView rigthVisualizerView;
    private ProgressBar playlistProgressBar;
    private TextView playlistErrorTextView;
    private TextView playlistTextView;
    private ImageView leftArrowImageView;
    private ImageView rigthArrowImageView;
    private ImageView thumbUpImageView;
    private ImageView thumbDownImageView;

    private Visualizer visualizer;
    private Handler handler;
    private Runnable runnable;
    private int viewPagerPosition;
    private Song onAirSong;
    private List<Song> playlist;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static MainFragment newInstance(int sectionNumber) {
        // The section number must go into the arguments, because onAttach reads it back from
        // there. A plain constructor would leave getArguments() null.
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle(1);
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All references start empty; the views are only looked up in onViewCreated.
        onAirWebView = null;
        playlistViewPager = null;
        playPauseButton = null;
        leftVisualizerView = null;
        rigthVisualizerView = null;
        playlistProgressBar = null;
        playlistErrorTextView = null;
        playlistTextView = null;
        leftArrowImageView = null;
        rigthArrowImageView = null;
        thumbUpImageView = null;
        thumbDownImageView = null;
        visualizer = null;
        // Created in onCreate, which runs on the main thread, so the posted refresh runnables run
        // on the UI thread and may touch views.
        handler = new Handler();
        runnable = null;
        // Position 0 together with a null onAirSong means "nothing to restore" in onReceived.
        viewPagerPosition = 0;
        onAirSong = null;
        playlist = null;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate View by Layout which defined as xml file
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Indicate that Fragment has a option menu when menu function is overridden
        setHasOptionsMenu(true);
        //Initalize Views
        onAirWebView = (WebView)view.findViewById(R.id.web_view_on_air);
        onAirProgressBar = (ProgressBar)view.findViewById(R.id.progress_bar_on_air);
        playlistViewPager = (ViewPager)view.findViewById(R.id.view_pager_playlist);
        playPauseButton = (PlayPauseButton)view.findViewById(R.id.button_play_pause);
        leftVisualizerView = (VisualizerView) view.findViewById(R.id.view_visualizer_left);
        rigthVisualizerView = (VisualizerView) view.findViewById(R.id.view_visualizer_right);
        playlistProgressBar = (ProgressBar)view.findViewById(R.id.progress_bar_playlist);
        playlistErrorTextView = (TextView)view.findViewById(R.id.text_view_playlist_error);
        playlistTextView = (TextView) view.findViewById(R.id.text_view_playlist);
        leftArrowImageView = (ImageView)view.findViewById(R.id.image_view_arrow_left);
        rigthArrowImageView = (ImageView)view.findViewById(R.id.image_view_arrow_rigth);
        thumbUpImageView = (ImageView)view.findViewById(R.id.image_view_thump_up);
        thumbDownImageView = (ImageView)view.findViewById(R.id.image_view_thump_down);

        //Listen if the Music Stream starts to play
        SuedtirolFmMusicStream.getInstance().setOnPlayingListener(new OnPlayingListener() {
            @Override
            public void onPlaying() {
                //Change Play Pause Button background to a pause icon, unless the fragment has left its activity meanwhile
                if(getActivity() != null)
                    playPauseButton.changeBackground(getActivity().getResources().getDrawable(R.drawable.pause_circle_outline));
            }
        });

        //Load the on air page in Webview
        onAirWebView.loadUrl("http://radio.example/app/onair/onair.php");

        //Set Properties of Webview
        //Disable Vertical Scrool so User has not the possibility to scroll vertical
        onAirWebView.setVerticalScrollBarEnabled(false);
        //Disable focusable so User has not the possibility to focus some WebView Content
        onAirWebView.setFocusable(false);
        //Set the possibility of Focusing in Webview to false
        onAirWebView.setFocusableInTouchMode(false);

        //URLs of the station's own site are loaded inside the WebView,
        //all other URLs are opened in the standard web browser
        onAirWebView.setWebViewClient(new WebViewClient() {
            //Override standard Navigation behavior
            @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // true means the WebView does not load the URL itself; false lets the WebView
                // navigate to it.
                boolean valid = true;
                //If new URL belongs to the station's site then don't block it
                if(url.indexOf("radio.example") > -1){
                    // The host text may appear anywhere in the URL, including the path or query,
                    // and the URL still stays inside the WebView.
                    valid = false;
                //Otherwise block navigation inside WebView
                }else {
                    //But open URL with the Standard Web Browser
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                //True prevents WebView from aplying standard navigation
                return valid;
            }

            //When Page load is finished
            @Override
            public void onPageFinished(WebView view, String url) {
                // Also runs after the error text from onReceivedError is loaded, so the progress
                // bar is hidden in that case too.
                super.onPageFinished(view, url);
                //Show WebView
                onAirWebView.setVisibility(View.VISIBLE);
                //Close ProgressBar
                onAirProgressBar.setVisibility(View.GONE);
            }

            //If Error Occured on Webview Load text to view that smothing went wrong an user has to reload
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                //Show error message in inmutable Webview that user go knows that thinks went wrong and he has to reload page
                view.loadData(getString(R.string.web_view_error), "text/html", null);
            }
        });
        //On Touch listener to prenent scrolling within WebView
        onAirWebView.setOnTouchListener(new View.OnTouchListener() {
            // Only ACTION_MOVE is consumed, which stops scrolling. Down and up events still reach
            // the WebView, so links stay tappable.
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                //If action = ACTION_MOVE then prenent scroll
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        //PageTransformer to modify 3D effect of ViewPager
        playlistViewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        //When ViewPager current page has changed
        playlistViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Left empty on purpose; the label and arrows are updated in onPageScrolled.
            @Override
            public void onPageSelected(int position) {
            }

            //When page is scrolling update the label and the navigation arrows
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //Check if adapter is set and has at least one page
                if(playlistViewPager != null && playlistViewPager.getAdapter() != null && playlistViewPager.getAdapter().getCount() > 0){
                    //Check if ViewPager is at beginning
                    if(playlistViewPager.getCurrentItem() == 0){
                        //When first item in viewpager set the label to "live"
                        playlistTextView.setText(getString(R.string.text_view_view_pager_playlist_live));
                        //When first item in viewpager disable left arrow and enable right arrow
                        leftArrowImageView.setVisibility(View.GONE);
                        // The first page always takes this branch, even when it is also the last.
                        // A one-song list therefore shows "live" with only the right arrow.
                        rigthArrowImageView.setVisibility(View.VISIBLE);
                    }
                    //Check if ViewPager is at end
                    else if (playlistViewPager.getCurrentItem() == playlistViewPager.getAdapter().getCount()-1){
                        //When last item in viewpager set the label the playtime of the song
                        playlistTextView.setText(getString( R.string.text_view_view_pager_playlist_played)+ playlist.get(playlistViewPager.getCurrentItem()).getUhrzeit());
                        //When last item in viewpager enable left arrow and disable right arrow
                        leftArrowImageView.setVisibility(View.VISIBLE);
                        // Reached only when the count is at least 2. The label reads playlist by
                        // pager index, so the adapter must always be built from this same list.
                        rigthArrowImageView.setVisibility(View.GONE);
                    }else{
                        //When item in viewpager set the label the playtime of the song
                        playlistTextView.setText(getString( R.string.text_view_view_pager_playlist_played)+ playlist.get(playlistViewPager.getCurrentItem()).getUhrzeit());
                        //When item in viewpager enable left arrow and right arrow
                        leftArrowImageView.setVisibility(View.VISIBLE);
                        rigthArrowImageView.setVisibility(View.VISIBLE);
                    }
                //When no adapter is set, show the "not loaded" text
                }else{
                    // Reached when no adapter is set yet or the adapter has zero pages.
                    playlistTextView.setText(getString( R.string.text_view_view_pager_playlist_not_loaded));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //Check if Music Stream is playing
        if(SuedtirolFmMusicStream.getInstance().isPlaying()){
            //Set background of play button accoriding to playstate
            playPauseButton.changeBackground(getActivity().getResources().getDrawable(R.drawable.pause_circle_outline));
        //Check if Music Stream is Preparing or is buffering
        }else if (SuedtirolFmMusicStream.getInstance().isBuffering() || SuedtirolFmMusicStream.getInstance().isPreparing()){
            //Set background of play button accoriding to playstate
            playPauseButton.changeBackground(getActivity().getResources().getDrawable(R.drawable.cloud_download));
        }else{
            //Set background of play button accoriding to playstate
            playPauseButton.changeBackground(getActivity().getResources().getDrawable(R.drawable.play_circle_outline));
        }

        // The icon shows three states: play, pause, and cloud_download while buffering or
        // preparing. After play() the pause icon only appears through the onPlaying callback.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //If Music Stream is playing then pause Music Stream
                if(SuedtirolFmMusicStream.getInstance().isPlaying()){
                    // If pause fails, the icon stays on pause and only a toast is shown.
                    try {
                        SuedtirolFmMusicStream.getInstance().pause(getActivity());
                        //Change background accoriding to new play status
                        playPauseButton.changeBackground(getActivity().getResources().getDrawable(R.drawable.play_circle_outline));

                    } catch (Exception e) {
                        Toast.makeText(getActivity(),getString(R.string.toast_suedtirolfm_stream_pause_error) , Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                //If Music Stream is no longer playing play Music Stream or if audio stream can't be stopped because it is still preparing or buffering do nothing
                }else{
                    //Check music stream doesn't buffering or preparing
                    if(!SuedtirolFmMusicStream.getInstance().isBuffering() && !SuedtirolFmMusicStream.getInstance().isPreparing()){
                        try {
                            // Shows cloud_download, not pause, because the stream still has to
                            // prepare. The onPlaying listener switches the icon later.
                            SuedtirolFmMusicStream.getInstance().play(getActivity());
                            //Change background accoriding to new play status
                            playPauseButton.changeBackground(getActivity().getResources().getDrawable(R.drawable.cloud_download));

                        } catch (Exception e) {
                            Toast.makeText(getActivity(),getString(R.string.toast_suedtirolfm_stream_play_error) , Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }else{
                        //Change background accoriding to new play status
                        playPauseButton.changeBackground(getActivity().getResources().getDrawable(R.drawable.cloud_download));
                    }
                }
            }
        });

        //Click listener to change viewpager content to previousentry
        leftArrowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No bounds check here; the left arrow is hidden on the first page by
                // onPageScrolled.
                playlistViewPager.setCurrentItem(playlistViewPager.getCurrentItem()-1);
            }
        });
        //Click listener to change viewpager content to next entry
        rigthArrowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No bounds check here; the right arrow is hidden on the last page by
                // onPageScrolled.
                playlistViewPager.setCurrentItem(playlistViewPager.getCurrentItem()+1);
            }
        });

        //Send Like Feedback of the current playinng song
        thumbUpImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Without a loaded playlist there is no song to send feedback for
                if(playlist == null || playlist.isEmpty()){
                    return;
                }
                //Song which feedback has to send
                Song songToLike = playlist.get(playlistViewPager.getCurrentItem());
                HttpPostBackgroundClient postBackgroundClient = new HttpPostBackgroundClient(getActivity(), new AsynchTaskResultReceiver<String>() {
                    @Override
                    public void onReceived(String response) {
                        // Defaults to 1, so a non-numeric reply is shown as an error. Server
                        // codes: 0 saved, 1 error, 2 too many votes. Any other number shows no
                        // toast.
                        int result = 1;
                        try{
                            result = Integer.parseInt(response.trim());
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }
                        //If Fedback was successful
                        if(result == 0){
                            Toast.makeText(MainFragment.this.getContext(),R.string.like_successful ,Toast.LENGTH_SHORT).show();
                        //If error occured due saving data
                        }else if(result == 1){
                            Toast.makeText(MainFragment.this.getContext(),R.string.like_error ,Toast.LENGTH_SHORT).show();
                        //If this user already sent too many likes for this song
                        }else if(result == 2) {
                            // The same "too many" message is used for likes and dislikes.
                            Toast.makeText(MainFragment.this.getContext(),R.string.dislike_like_to_much ,Toast.LENGTH_SHORT).show();
                        }
                    }
                }, "http://radio.example/sendmusicfeedback.php", true);
                List<NameValuePair> likeData = new ArrayList<NameValuePair>();
                // Payload is Base64 of "title|artist" in the platform charset. For example, "A"
                // and "B" give "A|B", which encodes to "QXxC". Base64.DEFAULT adds a trailing
                // newline and wraps long output.
                likeData.add(new BasicNameValuePair("data",
                        Base64.encodeToString((songToLike.getTitel()+"|"+songToLike.getInterpret()).getBytes(), Base64.DEFAULT)));
                // The same endpoint serves both votes; only "typ" tells them apart.
                likeData.add(new BasicNameValuePair("typ", "like"));
                likeData.add(new BasicNameValuePair("ip", NetworkUtils.getDeviceIpAddress()));
                postBackgroundClient.setData(likeData);
                // Runs asynchronously; the reply arrives later in the onReceived above.
                postBackgroundClient.execute();
            }
        });

        //Send Dislike Feedback of the current playing song
        thumbDownImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Without a loaded playlist there is no song to send feedback for
                if(playlist == null || playlist.isEmpty()){
                    return;
                }
                //Song which feedback has to send
                Song songToDisLike = playlist.get(playlistViewPager.getCurrentItem());
                HttpPostBackgroundClient postBackgroundClient = new HttpPostBackgroundClient(getActivity(), new AsynchTaskResultReceiver<String>() {
                    @Override
                    public void onReceived(String response) {
                        // Same reply codes and default as the like handler.
                        int result = 1;
                        try{
                            result = Integer.parseInt(response.trim());
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }
                        //If Fedback was successful
                        if(result == 0){
                            Toast.makeText(MainFragment.this.getContext(),R.string.dislike_successful ,Toast.LENGTH_SHORT).show();
                        //If error occured due saving data
                        }else if(result == 1){
                            Toast.makeText(MainFragment.this.getContext(),R.string.dislike_error ,Toast.LENGTH_SHORT).show();
                        //If this user already sent too many dislikes for this song
                        }else if(result == 2) {
                            Toast.makeText(MainFragment.this.getContext(),R.string.dislike_like_to_much ,Toast.LENGTH_SHORT).show();
                        }
                    }
                }, "http://radio.example/sendmusicfeedback.php", true);
                List<NameValuePair> dislikeData = new ArrayList<NameValuePair>();
                dislikeData.add(new BasicNameValuePair("data",
                        Base64.encodeToString((songToDisLike.getTitel()+"|"+songToDisLike.getInterpret()).getBytes(), Base64.DEFAULT)));
                // The only field that differs from the like request.
                dislikeData.add(new BasicNameValuePair("typ", "dislike"));
                dislikeData.add(new BasicNameValuePair("ip", NetworkUtils.getDeviceIpAddress()));
                postBackgroundClient.setData(dislikeData);
                postBackgroundClient.execute();
            }
        });

        //Check in PreferenceManager if Autostart is true
        boolean autostart = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext() ).getBoolean(Constants.Preferences.AUTOSTART,false);
        //If autostart is true mark the button as playing and change picture to pause
        if(autostart){
            // Only the button state and icon change here; playback itself is not started in this
            // fragment.
            playPauseButton.setPlaying(true);
            //Change background accoriding to new play status
            playPauseButton.changeBackground(getActivity().getResources().getDrawable(R.drawable.pause_circle_outline));
        }

        // Any failure while attaching the visualizer is only logged. The rest of the screen keeps
        // working without the waveform.
        try {
            // Create the Visualizer object and attach it to the audio session of the music stream.
            visualizer = new Visualizer(SuedtirolFmMusicStream.getInstance().getAudioSessionId());
            //Set Capture Size
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            // Index 1 of the capture size range is the largest allowed size. The rate is half the
            // maximum, in millihertz. Only waveform data is requested (waveform true, FFT false).
            visualizer.setDataCaptureListener(
                    new Visualizer.OnDataCaptureListener() {
                        //Get The waveform data and redraw visualizer
                        @Override
                        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,int samplingRate) {
                            // Both views draw the same waveform bytes.
                            leftVisualizerView.updateVisualizer(bytes);
                            rigthVisualizerView.updateVisualizer(bytes);
                        }

                        //FFT data is not used
                        @Override
                        public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {}
                    }, Visualizer.getMaxCaptureRate() / 2, true, false);
            // Capture starts here; onPause turns it off again.
            visualizer.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a MainActivity host is told which section is attached. Other hosts are skipped
        // silently.
        if (context instanceof MainActivity) {
            ((MainActivity) context).onSectionAttached(
                    getArguments().getInt(ARG_SECTION_NUMBER));
        }
    }

    //Called when Playlist download get a result
    @Override
    public void onReceived(List<Song> result) {
        //Safe result as private value
        this.playlist = result;
        //Hide ProgressBar
        playlistProgressBar.setVisibility(View.GONE);
        //If result of songs is geater than zero
        if(playlist.size() > 0){
            //Show playlist label
            playlistTextView.setVisibility(View.VISIBLE);
            //Hide error message
            playlistErrorTextView.setVisibility(View.GONE);
            //Show ViewPager
            playlistViewPager.setVisibility(View.VISIBLE);
            // Empty or null covers are replaced before the adapter is built. Setting a new adapter
            // puts the pager back on its first page, so the code below moves it back. Example: the
            // user was on item 3 and a new song now heads the list, so item 4 shows the same song.
            // Only the title of entry 0 is compared, and a new entry shifts the index by exactly
            // one.
            for(Song song : playlist){
                //if cover is empty, set to keincover
                if(song.getCover() == null || song.getCover().equals("")){
                    song.setCover("http://www.radio.example/images/keincover.png");
                }
            }
            //Set Pager Adapter with Songs
            playlistViewPager.setAdapter(new SongPageAdapter(getActivity(), playlist));
            //If a song was on air before the refresh and the viewpager was not at the first position,
            //restore the previous viewpager position
            if(onAirSong != null && viewPagerPosition != 0){
                //Compare Titel of playing song with the first playlist entry
                if(onAirSong.getTitel().equals(playlist.get(0).getTitel())){
                    //If the first entry has the same Title, then set viewPager index to current index
                    playlistViewPager.setCurrentItem(viewPagerPosition);
                }else{
                    //If the first entry has not the same Title, a new song was added at the beginning,
                    //so set viewPager index to next index to keep showing the same song
                    playlistViewPager.setCurrentItem(viewPagerPosition+1);
                }
            }
        //If rseult of Songs is smaller or equal zero
        }else{
            //Hide playlist label
            playlistTextView.setVisibility(View.GONE);
            //Show error message
            playlistErrorTextView.setVisibility(View.VISIBLE);
            //Hide ViewPager
            playlistViewPager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes every pending refresh, so no download is started while paused. A download
        // already running still calls onReceived.
        handler.removeCallbacksAndMessages(null);
        // The visualizer may be null if creating it failed.
        if (visualizer != null)
            visualizer.setEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The visualizer belongs to this view; its native resources are freed with it.
        if (visualizer != null)
            visualizer.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a new refresh chain; onPause removed the old one, so only one chain
        // runs at a time.
        startHandler();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnBoolean = true;
        switch (item.getItemId()){
            // The chosen time is set on today's date, or on tomorrow's when it is earlier than
            // now. With request code 0 and the same intent, setting a new timer replaces the
            // alarm of the previous one.
            case R.id.menu_item_sleep:
                //When Sleep Timer is clicked in the Options Menu start a TimePickerDialog
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    //When the User choosed the time for the Sleep Timer on the TimePickerDialog, get this time and set the sleep timer
                    @Override
                    public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                        //Get Current Time
                        Calendar timer = Calendar.getInstance();
                        //Set time for the Sleep Timer to the Hour of the Time Picker
                        timer.set(Calendar.HOUR_OF_DAY, selectedHour);
                        //Set time for the Sleep Timer to the Minutes of the Time Picker
                        timer.set(Calendar.MINUTE, selectedMinute);
                        //Set the seconds of the Sleep Timer to zero
                        timer.set(Calendar.SECOND, 0);
                        //A time that has already passed today is set for tomorrow
                        if(timer.before(Calendar.getInstance())){
                            timer.add(Calendar.DAY_OF_MONTH, 1);
                        }
                        //Get the Alarm Manager, which it responsible for scheduling the stop of the Music Stream
                        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                        //Schedule Pending Intend
                        alarmManager.set(AlarmManager.RTC_WAKEUP, timer.getTimeInMillis(),(PendingIntent.getBroadcast(getContext(), 0, new Intent(getContext(), SleepTimerBroadcastReceiver.class), 0)));
                    }
                }, new Date().getHours(), new Date().getMinutes(), true).show();
                break;
            default:
                // Other items go to the default handling; the sleep item reports itself consumed
                // by returning true.
                returnBoolean = super.onOptionsItemSelected(item);
                break;
        }
        return returnBoolean;
    }

    private void startHandler() {
        // Order matters: position and onAirSong are saved from the list the user is looking at
        // before the new download replaces it.
        runnable = new Runnable() {
            @Override
            public void run() {
                //Get current position of viewpager, this is needet to show the same song after the refresh
                viewPagerPosition = playlistViewPager.getCurrentItem();
                //Save current on air Song, if the playlist gets new entries the onAirSong Property should not the same
                if(playlist != null && playlist.size() > 0){
                    // Entry 0 of the old list; onReceived compares its title with entry 0 of the
                    // new list.
                    onAirSong = playlist.get(0);
                }
                //Start Playlist Getter
                PlaylistGetter playlistGetter = new PlaylistGetter(MainFragment.this);
                //Execute playlist download
                playlistGetter.execute("http://radio.example/webservice/playlist.php");
                //Wait 30 Seconds
                handler.postDelayed(this, 30000);
            }
        };
        //Start immediately Handler
        handler.postDelayed(runnable, 0);

    }
}
