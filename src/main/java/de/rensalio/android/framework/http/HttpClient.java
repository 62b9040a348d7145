/*
 * Sends an ApiRequest synchronously through one shared OkHttpClient and returns the decoded
 * response body. A POST body is multipart when the request has files and URL-encoded form data
 * otherwise; a signature is added when the request has a secret. Non-2xx responses become an
 * IOException. Bodies that ApiException.parse recognizes are thrown as ApiException, and any other
 * exception is wrapped in an IOException. The timeout setters change the shared client, so they
 * affect every later call.
 */
package de.rensalio.android.framework.http;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Pair;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import de.rensalio.android.framework.api.ApiException;
import de.rensalio.android.framework.api.ApiRequest;
import de.rensalio.android.framework.util.log.XLog;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Random;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public final class HttpClient {

    private HttpClient() {
    }

    /**
     * When true, request and response headers are logged after each call.
     */
    private static boolean debug = false;

    /**
     * Used only to make short tags that tell the log lines of concurrent requests apart.
     */
    private static final Random random = new Random(System.currentTimeMillis());

    public final static OkHttpClient client = new OkHttpClient();

    public static final void setConnectTimeout() {
        client.setConnectTimeout(10, TimeUnit.SECONDS);
    }

    public static final void setReadTimeout() {
        client.setReadTimeout(10, TimeUnit.SECONDS);
    }

    public static final String execute(final ApiRequest request) throws IOException, ApiException {

        long start = System.currentTimeMillis();
        // The tag keeps three characters ending one before the last: "1a2b3c4d" gives substring(4,
        // 7) = "3c4". Hex strings of three characters or fewer are kept whole.
        String logTag = Long.toHexString(random.nextLong());
        if (logTag != null && logTag.length() > 3) {
            logTag = logTag.substring(logTag.length() - 4, logTag.length() - 1);
        }

        String result;
        try {

            XLog.verbose(logTag + " Http Request Url: " + request.url);

            Request.Builder builder = new Request.Builder();
            builder.url(request.url);

            for (Pair<String, String> p : request.getHeaders()) {
                builder.addHeader(p.first, p.second);
            }

            // Any other method value leaves the builder's default method.
            if ("POST".equals(request.method)) {
                RequestBody body;
                if (request.files.size() > 0) {

                    // Parameters become plain form parts and files become parts with file name and
                    // content type. The signature part comes last and covers the parameters only.
                    MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);

                    for (Pair<String, String> p : request.getParams()) {
                        multipart.addFormDataPart(p.first, p.second);
                    }

                    for (Pair<String, ApiRequest.UploadFile> p : request.getFiles()) {
                        multipart.addFormDataPart(
                            p.first, p.second.fileName,
                            RequestBody.create(MediaType.parse(p.second.contentType), p.second.data)
                        );
                    }

                    if (request.hasSecret()) {
                        String signature = request.buildSignature();
                        multipart.addFormDataPart("signature", signature);
                    }

                    body = multipart.build();

                    XLog.verbose(logTag + " Http Request is Multipart.");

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
                        // Only values are URL-encoded; keys are appended exactly as stored.
                        sb.append(URLEncoder.encode(p.second));

                    }

                    if (request.hasSecret()) {
                        sb.append("&signature=");
                        String signature = request.buildSignature();
                        sb.append(signature);
                    }

                    MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
                    String content = sb.toString();

                    // If the media type has no charset, UTF-8 is used and "; charset=utf-8" is
                    // appended to the type.
                    Charset charset = Charset.forName("UTF-8");
                    if (mediaType != null) {
                        charset = mediaType.charset();
                        if (charset == null) {
                            charset = Charset.forName("UTF-8");
                            mediaType = MediaType.parse(mediaType + "; charset=utf-8");
                        }
                    }

                    body = RequestBody.create(mediaType, content.getBytes(charset));

                    // only parameter names are logged, values may hold credentials
                    XLog.verbose(logTag + " Http Post Params: " + request.params.keySet());
                }
                builder.method("POST", body);
            } else if ("GET".equals(request.method)) {
                builder.method("GET", null);
            }

            // addHeader appends rather than replaces, so this header is added alongside any
            // existing header of the same name.
            if (request.noCache) {
                builder.addHeader("cache-control", "no-cache, no-store");
            }

            // Blocks the calling thread until the whole response has arrived.
            Response response = client.newCall(builder.build())
                .execute();

            if (debug) {
                try {
                    XLog.verbose(
                        logTag + " Request Headers: '"
                            + response.request().headers().toString()
                            .replace("\n", "','")
                            + "'"
                    );
                } catch (Throwable t) {
                    // ignored
                }
                try {
                    XLog.verbose(
                        logTag + " Response Headers: '"
                            + response.headers().toString()
                            .replace("\n", "','")
                            + "'"
                    );
                } catch (Throwable t) {
                    // ignored
                }
            }

            // For a non-2xx response only the status message is reported; the body is not read.
            boolean success = response.code() >= 200 && response.code() < 300;

            if (!success) {
                throw new IOException(logTag + " Unexpected HTTP response: " + response.message());
            }

            ResponseBody responseBody = response.body();

            // Reads the whole body into memory.
            byte[] data = responseBody.bytes();

            MediaType contentType = responseBody.contentType();

            // The response charset is taken from its content type, else UTF-8.
            Charset charset = Charset.forName("UTF-8");
            if (contentType != null) {
                if (contentType.charset() != null) {
                    charset = contentType.charset();
                }
            }

            result = new String(data, charset.name());
            XLog.verbose(logTag + " Http result: " + result);

            // A 2xx response can still carry an API error in its JSON body.
            ApiException ex = ApiException.parse(result);

            if (ex != null) {
                throw ex;
            }

        } catch (ApiException ex) {
            XLog.warn(logTag + " Request failed with excepetion '" + ex + "'");
            throw ex;
        } catch (IOException ex) {
            XLog.warn(logTag + " Request failed with excepetion '" + ex + "'");
            throw ex;
        } catch (Exception ex) {
            XLog.warn(logTag + " Request failed with excepetion '" + ex + "'");
            // IOException(Throwable) exists only from API level 9, so older platforms keep just
            // the message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                throw new IOException(ex);
            }
            throw new IOException(ex.getMessage());
        }

        // Timing is logged only for requests that succeed.
        XLog.verbose(logTag + " Finished Http Request after " + (System.currentTimeMillis() - start) + "ms.");
        return result;
    }

}
