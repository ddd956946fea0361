/*
 * Performs a blocking HTTP GET and returns the trimmed body as text. The connection is closed in
 * every case, and any failure reaches the caller as an IOException.
 */
package com.obralix.music.ui.settings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a country code from a web service.
 */
public class CountryLookup {

    /**
     * The body of an HTTP GET of url; throws when the request fails or the answer is not 200.
     */
    public String lookup(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Each timeout is 5 s, so a slow connect and read can block for about 10 s; Android
        // forbids this network call on the main thread.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            // Any code other than 200, such as 204 or 404, ends in an IOException with the code in
            // its message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                // Reads 1 KB at a time until end of stream; writing only n bytes keeps a short
                // last chunk from adding leftover bytes.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            // Decoded as UTF-8 whatever charset the server names; trim drops a trailing newline.
            return body.toString("UTF-8").trim();
        } finally {
            connection.disconnect();
        }
    }
}
