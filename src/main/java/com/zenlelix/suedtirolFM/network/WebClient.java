/*
 * Performs a blocking HTTP GET on the address given to the constructor and returns the whole
 * response body decoded as UTF-8; on Android it has to run off the main thread.
 */
package com.zenlelix.suedtirolFM.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * class http get request
 */
public class WebClient {
    private String url;

    public WebClient(String url) {
        this.url = url;
    }

    /**
     * GETs the address and returns the body as UTF-8 text.
     */
    public String getContent() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // For an error status such as 404, getInputStream throws an IOException, which reaches
            // the caller after the finally block has disconnected.
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = is.read(buffer)) != -1; ) {
                body.write(buffer, 0, read);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
