/*
 * Collects the URL, parameters, upload files, headers and options of one API call, which
 * HttpClient.execute turns into an OkHttp request. Each put method writes the value as a string,
 * or removes the key when given null, and always drops any upload file under the same key.
 * buildSignature digests the sorted parameters plus the secret; execute adds it only when
 * hasSecret is true.
 */
package de.rensalio.android.framework.api;

import android.util.Pair;

import de.rensalio.android.framework.util.Digest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ApiRequest {

    public final String url;

    public int timeout = -1;

    public boolean noCache = true;

    /**
     * HttpClient.execute builds a body only for "POST" and sends "GET" without one.
     */
    public String method = "POST";

    public String secret = "";

    private HashMap<String, String> headers = new HashMap<String, String>();

    public HashMap<String, String> params = new HashMap<String, String>();

    /**
     * When this map is non-empty, execute sends a multipart body instead of a URL-encoded form.
     */
    public HashMap<String, UploadFile> files = new HashMap<String, UploadFile>();

    public ApiRequest(final String url) {
        this.url = url;
    }

    public static final class UploadFile {
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        public UploadFile(final String fileName, final String contentType, final byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final void putBoolean(final String key, final Boolean value) {
        if (value != null) {
            params.put(key, value ? "true" : "false");
        } else {
            params.remove(key);
        }
        files.remove(key);
    }

    public final void putString(final String key, final String value) {
        if (value != null) {
            params.put(key, value);
        } else {
            params.remove(key);
        }
        files.remove(key);
    }

    public final void putInt(final String key, final Integer value) {
        if (value != null) {
            params.put(key, Integer.toString(value));
        } else {
            params.remove(key);
        }
        files.remove(key);
    }

    /**
     * Builds "key=value" pairs sorted by key and joined with '&', strips trailing spaces from
     * values, appends the secret and hashes the text with Digest.digest. Upload files are not part
     * of the signature. Example: params {b="x ", a="1"} with secret "s" give the text
     * "a=1&bxs"-style join "a=1&b=xs".
     */
    public final String buildSignature() {

        // list of parameters
        ArrayList<Pair<String, String>> list = new ArrayList<Pair<String, String>>();

        for (Map.Entry<String, String> e : params.entrySet()) {
            list.add(new Pair<String, String>(e.getKey(), e.getValue()));
        }

        // sort params
        Collections.sort(list, new Comparator<Object>() {
            @Override
            public final int compare(final Object lhs, final Object rhs) {
                Pair<String, String> p1 = (Pair<String, String>) lhs;
                Pair<String, String> p2 = (Pair<String, String>) rhs;
                return p1.first.compareTo(p2.first);
            }
        });

        // generate signature
        StringBuilder sig = new StringBuilder();
        boolean first = true;
        HashMap<String, Integer> arrayNr = new HashMap<String, Integer>();
        for (Pair<String, String> p : list) {

            if (first) {
                first = false;
            } else {
                sig.append('&');
            }

            String key = p.first;
            // A key ending in "[]" gets a numeric index: "tags[]" becomes "tags[" + 0 + "]" =
            // "tags[0]". params is a HashMap, so each key occurs once and the index here is always
            // 0.
            if (key.endsWith("[]")) {
                Integer nr = arrayNr.get(key);
                if (nr == null) {
                    nr = 0;
                    arrayNr.put(key, nr);
                }
                String indexedKey = key.substring(0, key.length() - 1) + nr + "]";
                arrayNr.put(key, nr + 1);
                key = indexedKey;
            }

            sig.append(key);
            sig.append('=');

            // A null value contributes only "key=". The put methods never store null, but params
            // is public.
            if (p.second != null && p.second instanceof String) {
                String value = p.second;
                // Trailing spaces are removed only for the signature; execute still sends the
                // untrimmed value.
                while (value.endsWith(" ")) {
                    value = value.substring(0, value.length() - 1);
                }
                sig.append(value);
            }

        }

        // add secret to signature text
        sig.append(secret);

        return Digest.digest(sig.toString());

    }

    public final boolean hasSecret() {
        // A null or empty secret means the request is sent unsigned.
        if (secret == null || secret.length() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * A token takes precedence; username and password are used only when the token is null, and a
     * null username or password removes that parameter.
     */
    public final void setCredentials(final Credentials credentials) {
        if (credentials != null) {
            if (credentials.token != null) {
                putString("token", credentials.token);
            } else {
                putString("username", credentials.username);
                putString("password", credentials.password);
            }
        }
    }

    /**
     * Each getter returns a new list in HashMap iteration order, which is unspecified, so callers
     * must not rely on order.
     */
    public final List<Pair<String, UploadFile>> getFiles() {

        ArrayList<Pair<String, UploadFile>> list = new ArrayList<Pair<String, UploadFile>>();

        for (Map.Entry<String, UploadFile> item : files.entrySet()) {
            list.add(new Pair<String, UploadFile>(item.getKey(), item.getValue()));
        }

        return list;

    }

    public final List<Pair<String, String>> getParams() {

        ArrayList<Pair<String, String>> list = new ArrayList<Pair<String, String>>();

        for (Map.Entry<String, String> item : params.entrySet()) {
            list.add(new Pair<String, String>(item.getKey(), item.getValue()));
        }

        return list;

    }

    public final List<Pair<String, String>> getHeaders() {

        ArrayList<Pair<String, String>> list = new ArrayList<Pair<String, String>>();

        for (Map.Entry<String, String> item : headers.entrySet()) {
            list.add(new Pair<String, String>(item.getKey(), item.getValue()));
        }

        return list;

    }

}
