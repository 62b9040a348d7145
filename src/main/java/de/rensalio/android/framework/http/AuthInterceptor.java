package de.rensalio.android.framework.http;

import android.util.Pair;

import com.squareup.a.b_2;
import com.squareup.a.l;
import com.squareup.a.t;
import com.squareup.a.v;

import de.rensalio.android.framework.util.log.XLog;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AuthInterceptor implements b_2 {

    /**
     * Maps a host suffix to a username and password pair. When several keys match, HashMap order
     * decides which one is used.
     */
    public final HashMap<String, Pair<String, String>> credentials = new HashMap<String, Pair<String, String>>();

    private String findCredentials(final URL url) {

        if (url != null) {

            String host = url.getHost();
            for (Map.Entry<String, Pair<String, String>> auth : credentials.entrySet()) {

                // Suffix match: the key "example.com" also matches "api.example.com".
                if (host.endsWith(auth.getKey())) {
                    Pair<String, String> up = auth.getValue();
                    String base64Auth = l.do__2(up.first, up.second);
                    return base64Auth;
                }

            }

            XLog.info("No HTTP authentication credentials found for host " + host);

        }

        return null;

    }

    /**
     * Both overrides share the same logic. An "Authorization" header is added only when
     * credentials match the URL's host; otherwise nothing is added.
     */
    @Override
    public final t if__2(final Proxy proxy, final v response) throws IOException {

        URL url = response.do__2.do__2();
        String auth = findCredentials(url);

        if (auth != null) {
            return response.do__2.for_()
                .do__4("Authorization", auth)
                .do__7();
        }

        return response.do__2.for_()
            .do__7();

    }

    @Override
    public final t do__2(final Proxy proxy, final v response) throws IOException {

        URL url = response.do__2.do__2();
        String auth = findCredentials(url);

        if (auth != null) {
            return response.do__2.for_()
                .do__4("Authorization", auth)
                .do__7();
        }

        return response.do__2.for_()
            .do__7();
    }

}
