/*
 * Fetches a URL with HttpURLConnection and reads the whole response body into a string, turning
 * any I/O failure into a logged null.
 */
package http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class HttpUtil {
    private HttpUtil() {
    }

    /**
     * An HTTP GET of url; the body as UTF-8 text, or null when it fails.
     */
    public static String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // For an error status this throws, so such answers also end as null.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                // Decoding once at the end keeps multi-byte characters that were split across
                // reads intact.
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            Log.e("HttpUtil", "get " + url + ": " + e);
            return null;
        } finally {
            // Null when the URL or openConnection failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
