/*
 * Sends one blocking HTTP POST with Apache HttpClient and returns the whole response body as text.
 * The body is either a URL-encoded form entity or, when compress is set, the same form text
 * compressed through AndroidHttpClient, with the response then ungzipped. Settings live in fields
 * set by the constructors and setters; execute reads them at call time and creates a new client
 * each time, shutting it down afterwards. Failures are not thrown: the returned text becomes an
 * error message instead.
 */
package com.zenlelix.suedtirolFM.network;

import android.content.ContentResolver;
import android.net.http.AndroidHttpClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * class http post request
 */
public class HttpPostClient {

    /**
     * **********
     * ATTRIBUTE
     * **********
     */
    private String url;
    private List<NameValuePair> headers;
    private List<NameValuePair> data;
    private boolean compress;
    /**
     * Read only on the compressed path, where it is passed to getCompressedEntity.
     */
    private ContentResolver contentResolver;


    /**
     * ************
     * CONSTRUCTOR
     * ************
     */
    public HttpPostClient() {
        // execute posts to whatever url holds when it is called, so setUrl must come first.
        this.url = "";
        this.headers = new ArrayList<NameValuePair>();
        this.data = new ArrayList<NameValuePair>();
        compress = false;
        this.contentResolver = null;
    }

    public HttpPostClient(
            String url
    ) {
        this.url = url;
        this.headers = new ArrayList<NameValuePair>();
        this.data = new ArrayList<NameValuePair>();
        compress = false;
        this.contentResolver = null;
    }


    /**
     * *********
     * FUNCTIONS
     * **********
     */
    public String execute() {
        // A new client is created on each call and shut down in the finally block, so no
        // connections outlive the call.
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        InputStream is = null;
        String result = "";

        try {

            // setHeader overwrites an earlier header with the same name. With duplicate names in
            // the list, the last one wins.
            for (NameValuePair header : headers) {
                httppost.setHeader(header.getName(), header.getValue());
            }

            /**
             * create request body
             */
            String requestBody = "";
            // The compressed body is joined by hand from URL-encoded names and values; for example,
            // pairs a=1 and b=2 give "a=1&b=2". Empty data leaves an empty body.
            if (compress) {
                for (NameValuePair dataItem : data) {
                    if (requestBody.equals("")) {
                        requestBody = URLEncoder.encode(dataItem.getName(), "UTF-8") + "=" + URLEncoder.encode(dataItem.getValue(), "UTF-8");
                    } else {
                        requestBody += "&" + URLEncoder.encode(dataItem.getName(), "UTF-8") + "=" + URLEncoder.encode(dataItem.getValue(), "UTF-8");
                    }
                }
                // The joined form text is turned into UTF-8 bytes, and those bytes are what gets
                // compressed.
                byte[] postDataBytes = requestBody.getBytes("UTF-8");
                // Per the Android API, a body too short to be worth compressing is sent as plain
                // bytes.
                httppost.setEntity(
                        AndroidHttpClient.getCompressedEntity(postDataBytes, contentResolver)
                );
            } else {
                // Sends the same name=value&... form as an entity with the form content type,
                // without compression.
                httppost.setEntity(new UrlEncodedFormEntity(data));
            }

            // The status code is not checked: the body of an error response is read and returned
            // like any other.
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();

            // Compressed mode uses getUngzippedContent, which decodes a gzip-encoded response and
            // otherwise returns the plain stream.
            if (compress) {
                is = AndroidHttpClient.getUngzippedContent(entity);
            } else {
                is = entity.getContent();
            }

            /**
             * read input stream
             */
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            // readLine drops the line endings and "\n" is added back after each line. For example,
            // "a\r\nb" becomes "a\nb\n", and an empty body leaves "".
            while ((line = reader.readLine()) != null) {
                result += line + "\n";
            }
        } catch (Exception e) {
            // Any text already read is replaced. A null exception message gives "Fehler: null".
            result = "Fehler: " + e.getMessage();
            e.printStackTrace();
        } finally {
            // The stream is closed here, then the client's connections. A failure while closing
            // the stream is logged, and the text already read is kept.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs after both success and failure, after the stream has been closed.
            httpclient.getConnectionManager().shutdown();
        }

        return result;
    }


    /**
     * ************
     * GETTER/SETTER
     * ************
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setHeaders(List<NameValuePair> headers) {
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
