/*
 * Sends form-encoded POST requests and logs the server's reply line by line. openConnection
 * prepares each connection, giving HTTPS connections their own TLS context and both kinds 3-second
 * timeouts, and post writes the encoded parameters and then drains the response.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpPoster {

    private static final String LOG_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Applied separately to connecting and to each read, so a slow response can take longer than
     * 3000 ms in total.
     */
    private static final int TIMEOUT_MS = 3000;

    /**
     * Every key and value must be a String, or the cast throws ClassCastException. Pairs are
     * joined in key-set order: {a=1, b=x y} gives a=1&b=x+y, and an empty map posts an empty body.
     * The response is read to the end only for logging, and nothing is returned.
     */
    public static void post(Map<?, ?> parameters, URL url)
            throws UnsupportedEncodingException, IOException, KeyManagementException, NoSuchAlgorithmException {
        URLConnection connection = openConnection(url);
        StringBuilder body = new StringBuilder();
        Iterator<?> i = parameters.keySet().iterator();

        while (i.hasNext()) {
            if (body.length() != 0) {
                body.append('&');
            }
            String key = (String) i.next();
            body.append(URLEncoder.encode(key, StringDecoder.decode(new byte[]{}, new byte[]{})));
            body.append('=');
            body.append(URLEncoder.encode((String) parameters.get(key), StringDecoder.decode(new byte[]{}, new byte[]{})));
        }
        // On an HTTP connection, enabling output switches the request from the default GET to
        // POST.
        connection.setDoOutput(true);
        OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());

        AppLog.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        out.write(body.toString());
        out.flush();
        out.close();

        AppLog.debug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

        String line;
        while ((line = in.readLine()) != null) {
            AppLog.debug(LOG_TAG, line);
        }
        in.close();
    }

    private static URLConnection openConnection(URL url) throws IOException, NoSuchAlgorithmException, KeyManagementException {
        URLConnection connection = url.openConnection();

        if (connection instanceof HttpsURLConnection) {
            // Builds a separate TLS context that offers no client certificate.
            SSLContext sc = SSLContext.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Default trust managers and hostname verifier validate the server certificate.
            sc.init(new KeyManager[0], null, new SecureRandom());
            SSLSocketFactory socketFactory = sc.getSocketFactory();
            HttpsURLConnection conn = (HttpsURLConnection) connection;
            // Only this connection uses the new socket factory; the process-wide default factory
            // is left unchanged.
            conn.setSSLSocketFactory(socketFactory);
        }

        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);

        return connection;
    }

}
