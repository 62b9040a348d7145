/*
 * Answers OkHttp authentication challenges with HTTP Basic credentials looked up by the request's
 * host. The public credentials map links host names to username/password pairs. The first entry
 * whose key equals the host, or is a dot-separated suffix of it, supplies the header. Both
 * callbacks rebuild the original request and add an Authorization header only when a match is
 * found.
 */
package de.rensalio.android.framework.http;

import android.util.Pair;

import com.squareup.okhttp.Authenticator;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.rensalio.android.framework.util.log.XLog;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AuthInterceptor implements Authenticator {

    /**
     * Key is a host name; value is the (username, password) pair passed to Credentials.basic.
     */
    public final HashMap<String, Pair<String, String>> credentials = new HashMap<String, Pair<String, String>>();

    private String findCredentials(final URL url) {

        if (url != null) {

            String host = url.getHost();
            // When several keys match, for example "example.com" and "api.example.com", the winner
            // depends on HashMap iteration order.
            for (Map.Entry<String, Pair<String, String>> auth : credentials.entrySet()) {

                // Suffix match at a dot: the key "example.com" also matches "api.example.com",
                // but not "myexample.com".
                if (host.equals(auth.getKey()) || host.endsWith("." + auth.getKey())) {
                    Pair<String, String> up = auth.getValue();
                    return Credentials.basic(up.first, up.second);
                }

            }

            XLog.info("No HTTP authentication credentials found for host " + host);

        }

        return null;

    }

    @Override
    public final Request authenticateProxy(final Proxy proxy, final Response response) throws IOException {

        // The lookup uses the target URL's host, not the proxy's address.
        URL url = response.request().url();
        String auth = findCredentials(url);

        if (auth != null) {
            return response.request().newBuilder()
                .header("Authorization", auth)
                .build();
        }

        return response.request().newBuilder()
            .build();

    }

    @Override
    public final Request authenticate(final Proxy proxy, final Response response) throws IOException {

        URL url = response.request().url();
        String auth = findCredentials(url);

        if (auth != null) {
            return response.request().newBuilder()
                .header("Authorization", auth)
                .build();
        }

        return response.request().newBuilder()
            .build();
    }

}
