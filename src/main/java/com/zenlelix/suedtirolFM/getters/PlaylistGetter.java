/*
 * Fetches JSON from the URL given as the first execute argument, turns it into a list of songs on
 * a worker thread, and passes that list to the receiver given to the constructor. Parsing takes
 * two steps: Gson reads the WebserviceResponse envelope, then getMessageAsObject converts its
 * message using the list type. Each constructor sets just one of the two receiver fields, and
 * onPostExecute calls whichever one is set. An exception during the fetch or parse is printed, and
 * the empty list created at the start is returned.
 */
package com.zenlelix.suedtirolFM.getters;

import android.os.AsyncTask;

import com.zenlelix.suedtirolFM.classes.AsynchTaskResultReceiver;
import com.zenlelix.suedtirolFM.classes.Song;
import com.zenlelix.suedtirolFM.classes.WebserviceResponse;
import com.zenlelix.suedtirolFM.exceptions.InvalidStatusException;
import com.zenlelix.suedtirolFM.network.WebClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PlaylistGetter extends AsyncTask<String, Integer, List<Song>> {
    /**
     * **********
     * ATTRIBUTE
     * **********
     */
    private AsynchTaskResultReceiver<List<Song>> asynchTaskResultReceiverClass;
    /**
     * Set only by the second constructor. Unlike the first receiver type, this one gets the list
     * without a tag.
     */
    private com.zenlelix.suedtirolFM.interfaces.AsynchTaskResultReceiver<List<Song>> asynchTaskResultReceiverInterface;


    /**
     * ************
     * CONSTRUCTOR
     * ************
     */
    public PlaylistGetter(AsynchTaskResultReceiver<List<Song>> asynchTaskResultReceiverClass) {
        this.asynchTaskResultReceiverClass = asynchTaskResultReceiverClass;
    }

    public PlaylistGetter(com.zenlelix.suedtirolFM.interfaces.AsynchTaskResultReceiver<List<Song>> asynchTaskResultReceiverInterface) {
        this.asynchTaskResultReceiverInterface = asynchTaskResultReceiverInterface;
    }


    /**
     * *******
     * EVENTS
     * *******
     */
    @Override
    protected List<Song> doInBackground(String... params) {
        // The empty list is what gets returned when an exception is thrown or the envelope parses
        // to null, for example from empty content.
        List<Song> result = new ArrayList<>();

        // A missing URL in params also lands in the general catch below, because reading params[0]
        // happens inside this try.
        try {
            /**
             * get webservice response
             */
            WebClient conn = new WebClient(params[0]);
            String content = conn.getContent();

            /**
             * parse client response
             */
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type, which erasure would
            // otherwise hide from Gson, so the message field is typed as List<Song>.
            Type wsRespType = new TypeToken<WebserviceResponse<List<Song>>>() {}.getType();
            WebserviceResponse<List<Song>> obj = gson.fromJson(content, wsRespType);
            // This second type tells getMessageAsObject how to convert the envelope's message into
            // the list.
            Type listType = new TypeToken<List<Song>>() {}.getType();
            if (obj != null) {
                result = obj.getMessageAsObject(listType);
            }
        } catch (InvalidStatusException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(List<Song> songs) {
        super.onPostExecute(songs);

        // The class receiver also gets its own tag back, so one receiver object can tell several
        // requests apart.
        if (asynchTaskResultReceiverClass != null) {
            asynchTaskResultReceiverClass.onReceived(songs, asynchTaskResultReceiverClass.getTag());
        }
        if (asynchTaskResultReceiverInterface != null) {
            asynchTaskResultReceiverInterface.onReceived(songs);
        }
    }
}
