/*
 * Runs an HttpPostClient request on a worker thread and returns the response text to a receiver on
 * the UI thread. While the request runs, it can show a spinner dialog that the user cannot
 * dismiss. The constructors and setters collect the URL, headers, form data, compression flag and
 * content resolver in fields. doInBackground copies them into a new HttpPostClient, so the setters
 * must be called before execute. The dialog made in onPreExecute is cancelled in onPostExecute,
 * after the receiver has been called.
 */
package com.zenlelix.suedtirolFM.network;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;

import com.zenlelix.suedtirolFM.interfaces.AsynchTaskResultReceiver;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * class http post request in background
 */
public class HttpPostBackgroundClient extends AsyncTask<Void, Integer, String> {

    /**
     * **********
     * ATTRIBUTE
     * **********
     */
    private boolean showProgressBar;
    /**
     * Used to build the progress dialog and, in the constructors, to get the default content
     * resolver.
     */
    private Context context;
    private ProgressDialog progressDialog;
    private String url;
    private List<NameValuePair> headers;
    private List<NameValuePair> data;
    private boolean compress;
    /**
     * Defaults to the context's resolver. HttpPostClient reads it only when compress is true.
     */
    private ContentResolver contentResolver;
    /**
     * onPostExecute calls this without a null check, so a null receiver throws there.
     */
    private AsynchTaskResultReceiver<String> asynchTaskResultReceiver;


    /**
     * ************
     * CONSTRUCTOR
     * ************
     */
    public HttpPostBackgroundClient(Context c,
                              AsynchTaskResultReceiver<String> asynchTaskResultReceiver,
                              boolean showProgressBar
    ) {
        context = c;
        this.asynchTaskResultReceiver = asynchTaskResultReceiver;
        this.showProgressBar = showProgressBar;
        // Stays empty until setUrl is called. The second constructor sets it directly.
        this.url = "";
        this.headers = new ArrayList<NameValuePair>();
        this.data = new ArrayList<NameValuePair>();
        compress = false;
        // c must not be null, because getContentResolver is called on it here.
        this.contentResolver = context.getContentResolver();
    }

    public HttpPostBackgroundClient(
            Context c,
            AsynchTaskResultReceiver<String> asynchTaskResultReceiver,
            String url,
            boolean showProgressBar
    ) {
        context = c;
        this.asynchTaskResultReceiver = asynchTaskResultReceiver;
        this.url = url;
        this.showProgressBar = showProgressBar;
        this.headers = new ArrayList<NameValuePair>();
        this.data = new ArrayList<NameValuePair>();
        compress = false;
        this.contentResolver = context.getContentResolver();
    }


    /**
     * *******
     * EVENTS
     * *******
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        /**
         * show spinner progress dialog
         */
        if (showProgressBar) {
            // Built on the UI thread in onPreExecute. It is kept in a field so onPostExecute can
            // cancel it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Loading content...");
            progressDialog.setIndeterminate(true);
            // Not cancelable, so the back button cannot dismiss the spinner. It closes only in
            // onPostExecute.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(Void... params) {

        /**
         * get webservice response
         */
        HttpPostClient conn = new HttpPostClient();
        // The fields are read on the worker thread when it runs, so they hold whatever values the
        // setters last stored.
        conn.setUrl(url);
        conn.setHeaders(headers);
        conn.setData(data);
        conn.setCompress(compress);
        conn.setContentResolver(contentResolver);
        // HttpPostClient catches its own exceptions and returns an error text instead, so the
        // receiver gets a string whether or not the request succeeded.
        return conn.execute();
    }

    @Override
    protected void onPostExecute(String result) {
        // The receiver runs first and the spinner closes afterwards, so the dialog stays up while
        // the result is handled.
        asynchTaskResultReceiver.onReceived(result);

        if (showProgressBar) {
            // progressDialog is not null here: showProgressBar has no setter, so the same flag
            // that made onPreExecute create the dialog is still set.
            progressDialog.cancel();
        }
    }


    /**
     * ************
     * GETTER/SETTER
     * ************
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeaders(List<NameValuePair> headers) {
        // Stores the caller's list itself, so changes to that list before doInBackground runs are
        // seen by the request.
        this.headers = headers;
    }

    public void setData(List<NameValuePair> data) {
        this.data = data;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public void setContentResolver(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }
}
