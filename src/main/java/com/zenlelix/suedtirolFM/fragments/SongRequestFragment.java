/*
 * Lets the user search songs by a free-text query and send a request for one of them. Search posts
 * the query to GET_SONGS, turns the JSON reply into the songs list, and fills the spinner with
 * "artist - title" strings. Send turns the selected string back into a song through stringToSong.
 * It then posts name, mail, the song's id, artist and title, and the device IP to SONG_REQUEST.
 * The fragment's own onReceived handles the reply, either showing an error toast or clearing the
 * form. The songs field is the state shared between the search callback and the send handler.
 */
package com.zenlelix.suedtirolFM.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.zenlelix.suedtirolFM.MainActivity;
import com.zenlelix.suedtirolFM.R;
import com.zenlelix.suedtirolFM.classes.SongSearchResult;
import com.zenlelix.suedtirolFM.constants.Constants;
import com.zenlelix.suedtirolFM.interfaces.AsynchTaskResultReceiver;
import com.zenlelix.suedtirolFM.network.HttpPostBackgroundClient;
import com.zenlelix.suedtirolFM.network.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SongRequestFragment extends DefaultFragment implements AsynchTaskResultReceiver<String> {

    private EditText songInterpretEditText;
    private Spinner songSpinner;
    private EditText nameEditText;
    private EditText emailEditText;

    /**
     * This field is null until the first search result arrives. It is replaced by each later
     * search.
     */
    private List<SongSearchResult> songs;

    public static SongRequestFragment newInstance(final int sectionNumber) {
        SongRequestFragment songRequestFragment = new SongRequestFragment();

        Bundle sectionNumberBundle = new Bundle(1);
        sectionNumberBundle.putInt(ARG_SECTION_NUMBER, sectionNumber);
        songRequestFragment.setArguments(sectionNumberBundle);

        return songRequestFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_song_request, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        songInterpretEditText = (EditText) view.findViewById(R.id.edit_text_song_interpret);
        songSpinner = (Spinner) view.findViewById(R.id.spinner_song);
        nameEditText = (EditText) view.findViewById(R.id.edit_text_name);
        emailEditText = (EditText) view.findViewById(R.id.edit_text_email);

        View searchButton = view.findViewById(R.id.button_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search results go to this anonymous receiver, not to the fragment's onReceived,
                // which only handles request replies.
                HttpPostBackgroundClient songsSearchTask =
                        new HttpPostBackgroundClient(getActivity(), new AsynchTaskResultReceiver<String>() {
                            @Override
                            public void onReceived(String result) {
                                Gson gson = new Gson();
                                // The reply is expected as a JSON array of song objects.
                                SongRequestFragment.this.songs = gson.fromJson(
                                        result,
                                        new TypeToken<List<SongSearchResult>>(){}.getType());
                                List<String> songStrings = new ArrayList<>();
                                for (SongSearchResult song : songs) {
                                    // This uses the same format that stringToSong compares
                                    // against, so both lookups depend on songToString staying the
                                    // same.
                                    songStrings.add(songToString(song));
                                }

                                ArrayAdapter<String> songsAdapter = new ArrayAdapter<>(
                                        getContext(),
                                        android.R.layout.simple_list_item_1,
                                        songStrings);
                                songsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                // Setting a new adapter resets the spinner to its first result.
                                songSpinner.setAdapter(songsAdapter);
                            }
                        },
                                Constants.Urls.GET_SONGS,
                                true);
                List<NameValuePair> params = new ArrayList<>();
                // The whole query goes in one parameter named "data".
                params.add(new BasicNameValuePair("data", songInterpretEditText.getText().toString()));
                songsSearchTask.setData(params);
                songsSearchTask.execute();
            }
        });

        View sendButton = view.findViewById(R.id.button_senden);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpPostBackgroundClient songsrequestTask =
                        new HttpPostBackgroundClient(getActivity(), SongRequestFragment.this,
                                Constants.Urls.SONG_REQUEST, true);
                List<NameValuePair> params = new ArrayList<>();
                // no song is selected before a search has filled the spinner
                Object selectedItem = songSpinner.getSelectedItem();
                // Before any search fills the spinner, nothing is selected, so song stays null.
                // The request then carries empty songid, artist and title.
                SongSearchResult song = selectedItem != null ? stringToSong(selectedItem.toString()) : null;
                params.add(new BasicNameValuePair("name", nameEditText.getText().toString()));
                params.add(new BasicNameValuePair("mail", emailEditText.getText().toString()));
                params.add(new BasicNameValuePair("songid", song != null ? String.valueOf(song.getSongid()) : ""));
                params.add(new BasicNameValuePair("artist", song != null ? song.getArtist() : ""));
                params.add(new BasicNameValuePair("title", song != null ? song.getTitle() : ""));
                // The device's IP address is sent with every request.
                params.add(new BasicNameValuePair("ip", NetworkUtils.getDeviceIpAddress()));
                songsrequestTask.setData(params);
                songsrequestTask.execute();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
    }

    @Override
    public void onReceived(String result) {
        // a failed request delivers the client's error text: show it and keep the form
        if (result.startsWith("Fehler: ")) {
            Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
            return;
        }
        nameEditText.setText("");
        songInterpretEditText.setText("");
        emailEditText.setText("");
    }

    private String songToString(SongSearchResult song) {
        // Example: artist "A" and title "B" give "A - B".
        return song.getArtist() + " - " + song.getTitle();
    }

    private SongSearchResult stringToSong(String string) {
        // This is a linear search that returns the first match, so two songs with the same artist
        // and title both resolve to the earlier one. It returns null when nothing matches.
        for (SongSearchResult song : songs) {
            if (songToString(song).equals(string)) {
                return song;
            }
        }

        return null;
    }
}
