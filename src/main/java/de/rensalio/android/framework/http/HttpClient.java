package de.rensalio.android.framework.http;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Pair;

import com.squareup.a.a.h;
import com.squareup.a.p;
import com.squareup.a.q;
import com.squareup.a.r;
import com.squareup.a.t;
import com.squareup.a.u;
import com.squareup.a.v;
import com.squareup.a.w;

import de.rensalio.android.framework.api.ApiException;
import de.rensalio.android.framework.api.ApiRequest;
import de.rensalio.android.framework.util.log.XLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Random;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public final class HttpClient {

    private HttpClient() {
    }

    private static boolean debug = false;

    /**
     * Seeded from the clock and only used to build log tags.
     */
    private static final Random random = new Random(System.currentTimeMillis());

    public final static q client = new q();

    public final static r callFactory = new r(client);

    /**
     * Both setters fix 10 seconds on the shared static client, so every later request is affected.
     */
    public static final void setConnectTimeout() {
        client.do__2(10, TimeUnit.SECONDS);
    }

    public static final void setReadTimeout() {
        client.if__2(10, TimeUnit.SECONDS);
    }

    public static final String execute(final ApiRequest request) throws IOException, ApiException {

        long start = System.currentTimeMillis();
        // Short tag to correlate the log lines of one call: for "1a2b3c4d" it keeps "3c4", the
        // three characters before the last. A string of 3 or fewer characters is kept whole.
        String er = Long.toHexString(random.nextLong());
        if (er != null && er.length() > 3) {
            er = er.substring(er.length() - 4, er.length() - 1);
        }

        String result;
        try {

            XLog.verbose(er + " Http Request Url: " + request.url);

            t.a_2 builder = new t.a_2();
            builder.do__2(request.url);

            for (Pair<String, String> p : request.getHeaders()) {
                builder.if__2(p.first, p.second);
            }

            // Only "POST" and "GET" set a method here; any other value adds no method call.
            if ("POST".equals(request.method)) {
                u body;
                // Any file switches the whole body to multipart, and params become text parts. The
                // signature covers params only, not files.
                if (request.files.size() > 0) {

                    MultipartEntity multipart = new MultipartEntity();

                    for (Pair<String, String> p : request.getParams()) {
                        multipart.addTextPart(p.first, p.second);
                    }

                    for (Pair<String, ApiRequest.UploadFile> p : request.getFiles()) {
                        multipart.addFilePart(
                            p.first, p.second.fileName,
                            new ByteArrayInputStream(p.second.data),
                            p.second.contentType
                        );
                    }

                    if (request.hasSecret()) {
                        String signature = request.buildSignature();
                        multipart.addTextPart("signature", signature);
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    multipart.writeTo(out);

                    p mediaType = p.do__2(multipart.getContentType()
                        .getValue());

                    body = u.do__2(mediaType, out.toByteArray());

                    XLog.verbose(er + " Http Request is Multipart.");

                } else {

                    StringBuilder sb = new StringBuilder();
                    boolean first = true;
                    for (Pair<String, String> p : request.getParams()) {

                        if (first) {
                            first = false;
                        } else {
                            sb.append('&');
                        }

                        sb.append(p.first);
                        sb.append('=');
                        // Only values are encoded, keys are not. Without a charset argument,
                        // URLEncoder uses the platform default.
                        sb.append(URLEncoder.encode(p.second));

                    }

                    // With no params, the body starts with "&signature=".
                    if (request.hasSecret()) {
                        sb.append("&signature=");
                        String signature = request.buildSignature();
                        sb.append(signature);
                    }

                    p mediaType = p.do__2("application/x-www-form-urlencoded");
                    String content = sb.toString();

                    // If the media type has no charset, the fallback in h.int_ is used and ";
                    // charset=utf-8" is appended to the type.
                    Charset charset = h.int_;
                    if (mediaType != null) {
                        if (mediaType.do__2 != null) {
                            charset = Charset.forName(mediaType.do__2);
                        } else {
                            charset = null;
                        }
                        if (charset == null) {
                            charset = h.int_;
                            mediaType = p.do__2(mediaType + "; charset=utf-8");
                        }
                    }

                    body = u.do__2(mediaType, content.getBytes(charset));

                    // only parameter names are logged, values may hold credentials
                    XLog.verbose(er + " Http Post Params: " + request.params.keySet());
                }
                builder.do__6("POST", body);
            } else if ("GET".equals(request.method)) {
                builder.do__6("GET", null);
            }

            // noCache defaults to true, so this header is sent unless it is cleared.
            if (request.noCache) {
                builder.if__2("cache-control", "no-cache, no-store");
            }

            v response = client.do__6(builder.do__7())
                .do__2();

            if (debug) {
                try {
                    XLog.verbose(
                        er + " Request Headers: '"
                            + response.do__2.for_.toString()
                            .replace("\n", "','")
                            + "'"
                    );
                } catch (Throwable t) {
                    // ignored
                }
                try {
                    XLog.verbose(
                        er + " Response Headers: '"
                            + response.try_.toString()
                            .replace("\n", "','")
                            + "'"
                    );
                } catch (Throwable t) {
                    // ignored
                }
            }

            // Any status outside 200–299 becomes an IOException. The body is not read, so an API
            // error in such a response is never parsed.
            boolean success = response.for_ >= 200 && response.for_ < 300;

            if (!success) {
                throw new IOException(er + " Unexpected HTTP response: " + response.int_);
            }

            w responseBody = response.byte_;

            byte[] data = responseBody.new_();

            p contentType = responseBody.do__2();

            // The response charset is taken from its content type, else from h.int_.
            Charset charset = h.int_;
            if (contentType != null) {
                if (contentType.do__2 != null) {
                    charset = Charset.forName(contentType.do__2);
                }
            }

            result = new String(data, charset.name());
            XLog.verbose(er + " Http result: " + result);

            // A 2xx body can still carry an API error; parse returns null when it does not.
            ApiException ex = ApiException.parse(result);

            if (ex != null) {
                throw ex;
            }

        } catch (ApiException ex) {
            XLog.warn(er + " Request failed with excepetion '" + ex + "'");
            throw ex;
        } catch (IOException ex) {
            XLog.warn(er + " Request failed with excepetion '" + ex + "'");
            throw ex;
        } catch (Exception ex) {
            XLog.warn(er + " Request failed with excepetion '" + ex + "'");
            if (Build.VERSION.SDK_INT >= 9) {
                throw new IOException(ex);
            }
            throw new IOException(ex.getMessage());
        }

        // Only reached on success; failures rethrow before the duration is logged.
        XLog.verbose(er + " Finished Http Request after " + (System.currentTimeMillis() - start) + "ms.");
        return result;
    }

}
