/*
 * Tests the framework layer against a real local HTTP server that is started once for the class.
 * The server handler stores the raw body and Content-Type of the latest request in shared static
 * fields, and each test reads them right after its own execute call to check form encoding,
 * multipart uploads and the SHA-1 signature. The reply depends only on the path: /error gives an
 * API error body, /down gives status 500, and any other path gives a successful token answer. The
 * remaining tests cover AuthInterceptor host matching, XLog tags, ApiRequest parameter rules, JSON
 * model mapping, BundleUtils copies and CacheStore.
 */
package de.rensalio.android.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Pair;

import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import com.sun.net.httpserver.HttpServer;
import com.valmerix.valmerix.model.GameData;
import com.valmerix.valmerix.model.GetToken;
import com.valmerix.valmerix.model.SubmitBrandProposal;

import de.rensalio.android.framework.api.ApiException;
import de.rensalio.android.framework.api.ApiRequest;
import de.rensalio.android.framework.api.Credentials;
import de.rensalio.android.framework.http.AuthInterceptor;
import de.rensalio.android.framework.http.HttpClient;
import de.rensalio.android.framework.json.JsonMapper;
import de.rensalio.android.framework.util.BundleUtils;
import de.rensalio.android.framework.util.cache.CacheStore;
import de.rensalio.android.framework.util.log.XLog;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Signed requests over HttpClient, API errors, JSON models, bundles, cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameworkJobsTest {

    static HttpServer server;
    static String url;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile. Holds
     * only the most recent request, so a test must read it before sending another request.
     */
    static volatile String body;
    static volatile String contentType;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the operating system pick a free port, and the actual port is read back into
        // url once the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // ISO-8859-1 maps every byte to one char, so multipart bytes survive as text for the
            // contains checks.
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            String path = exchange.getRequestURI().getPath();
            byte[] reply = (path.equals("/error")
                ? "{\"tokenAuthentication\":{\"getToken\":{\"error\":{\"text\":\"Falsches Passwort\",\"code\":3}}}}"
                : "{\"action\":\"authenticate\",\"token\":\"" + "t".repeat(64) + "\",\"success\":true,\"userId\":7,\"extra\":1}")
                .getBytes(StandardCharsets.UTF_8);
            // /down still sends the success body but with status 500, which errorsBecomeExceptions
            // expects to surface as an IOException.
            exchange.sendResponseHeaders(path.equals("/down") ? 500 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    static String sha1(String text) throws Exception {
        // A BigInteger with signum 1 keeps the digest positive, and %040x restores leading zeros.
        // For example, a digest whose first byte is 0x0a would otherwise print as 39 hex digits.
        return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void signedFormRequestReadsModel() throws Exception {
        ApiRequest request = new ApiRequest(url + "/token");
        // The trailing space in the password is deliberate: the form must send it unchanged, while
        // the signature below uses it trimmed.
        request.setCredentials(new Credentials("anna", "geheim "));
        request.putString("ids[]", "4");
        request.secret = "s3cret";
        // The reply also holds an extra field that GetToken has no property for, so the mapper
        // must ignore it rather than fail.
        GetToken token = JsonMapper.readString(HttpClient.execute(request), GetToken.class);

        assertTrue(token.isSuccess());
        assertEquals(7, token.getUserId());
        assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals("geheim ", form.get("password"));
        // The expected signature puts the parameters in name order, numbers array keys (ids[]
        // becomes ids[0]), trims the password, joins everything with & and appends the secret
        // before hashing.
        assertEquals(sha1("ids[0]=4&password=geheim&username=annas3cret"), form.get("signature"));
    }

    @Test
    public void filesGoMultipart() throws Exception {
        ApiRequest request = new ApiRequest(url + "/upload");
        request.putString("token", "abc");
        request.files.put("photo", new ApiRequest.UploadFile("me.jpg", "image/jpeg", "JPEGDATA".getBytes()));
        request.secret = "s3cret";
        HttpClient.execute(request);

        assertTrue(contentType.startsWith("multipart/form-data; boundary="));
        assertTrue(body.contains("name=\"photo\"; filename=\"me.jpg\""));
        assertTrue(body.contains("JPEGDATA"));
        // With a file attached the body becomes multipart. The signature is still computed only
        // from the text parameters, so token=abc plus the secret, and the file is left out of it.
        assertTrue(body.contains(sha1("token=abcs3cret")));
    }

    @Test
    public void errorsBecomeExceptions() throws Exception {
        try {
            // /error answers with status 200, yet execute throws, because the JSON carries an
            // error object. The module comes from the outermost key, and the code and text come
            // from the nested error.
            HttpClient.execute(new ApiRequest(url + "/error"));
            fail();
        } catch (ApiException e) {
            assertEquals("tokenAuthentication", e.module);
            assertEquals(3, e.errorCode);
            assertEquals("Falsches Passwort", e.errorText);
        }
        try {
            HttpClient.execute(new ApiRequest(url + "/down"));
            fail();
        } catch (IOException expected) {
        }
        // A non-JSON error page parses to a generic Api Internal Error, while JSON without an
        // error object gives null, meaning no error.
        assertEquals("Api Internal Error", ApiException.parse("<h2>Fatal error</h2>").errorText);
        assertNull(ApiException.parse("{\"userId\":1}"));
    }

    @Test
    public void credentialsOnlyGoToTheirHost() throws Exception {
        AuthInterceptor auth = new AuthInterceptor();
        auth.credentials.put("staging.example", new Pair<>("user", "pw"));
        assertNotNull(challenge(auth, "http://api.staging.example/").header("Authorization"));
        // staging.example covers the subdomain api.staging.example but not otherstaging.example,
        // which only shares the trailing letters. A request is still returned for the foreign
        // host, just without the Authorization header.
        assertNull(challenge(auth, "http://otherstaging.example/").header("Authorization"));
    }

    static Request challenge(AuthInterceptor auth, String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // A synthetic 401 response wrapping the request is enough for authenticate; the route
        // argument is passed as null.
        return auth.authenticate(null, new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(401).build());
    }

    @Test
    public void logTagNamesTheLoggingMethod() {
        Thread me = Thread.currentThread();
        List<String> tags = new CopyOnWriteArrayList<>();
        // A dynamic Proxy stands in for XLog.Printer and records the first argument of each call,
        // which is the tag. It records only calls on this test thread and at most two of them, so
        // logging from other threads or later calls cannot change the result.
        XLog.addPrinter((XLog.Printer) Proxy.newProxyInstance(XLog.class.getClassLoader(), new Class<?>[] {XLog.Printer.class},
            (printer, method, args) -> Thread.currentThread() == me && tags.size() < 2 && tags.add((String) args[0])));
        XLog.setLevel(6);
        XLog.setFileNameEnabled(true);
        XLog.setMethodNameEnabled(true);
        XLog.setThreadNameEnabled(false);
        XLog.setTimestampEnabled(false);
        XLog.error("direct");
        XLog.logException(new Exception("through log()"));
        // Both tags name this test method, so logException, although it logs through another
        // method, still reports its caller rather than an XLog frame.
        assertEquals(List.of("FrameworkJobsTest:logTagNamesTheLoggingMethod", "FrameworkJobsTest:logTagNamesTheLoggingMethod"), tags);
    }

    @Test
    public void requestParams() {
        ApiRequest request = new ApiRequest(url);
        request.files.put("a", new ApiRequest.UploadFile("a", "text/plain", new byte[0]));
        request.putBoolean("a", true);
        request.putInt("b", 2);
        request.putString("b", null);
        request.setCredentials(Credentials.fromToken("tok"));
        // putBoolean on a leaves a as "true" and drops the file named a. putString with null
        // removes b's earlier int. The token credential adds only a token parameter. Because no
        // secret was set, hasSecret is false.
        assertEquals(Map.of("a", "true", "token", "tok"), request.params);
        assertTrue(request.files.isEmpty());
        assertFalse(request.hasSecret());
    }

    @Test
    public void modelShapes() throws Exception {
        GameData game = JsonMapper.readString("{\"advertisingBlockId\":\"5\",\"currentSpotData\":[],"
            + "\"brandRecommendations\":{\"productBrandId\":2,\"brand\":\"B\",\"product\":\"P\"},\"unknown\":1}", GameData.class);
        // A present advertisingBlockId makes the game count as running. The empty currentSpotData
        // array maps to null, not an empty list, and the single brandRecommendations object
        // becomes a one-item list.
        assertTrue(game.isGameRunning());
        assertNull(game.getCurrentSpotData());
        assertEquals(1, game.getBrandRecommendations().size());

        SubmitBrandProposal proposal = JsonMapper.readString("{\"status\":\"processed\",\"solution\":[\"a\"],\"quiz\":[]}", SubmitBrandProposal.class);
        // The solution array is kept as raw JSON text, while the empty quiz array maps to null.
        assertEquals("[\"a\"]", proposal.getSolution());
        assertNull(proposal.getQuiz());
    }

    @Test
    public void bundlesAndCache() {
        Bundle a = new Bundle();
        a.putInt("id", 1);
        Bundle b = BundleUtils.deepCopyBundle(a);
        assertTrue(BundleUtils.bundlesEqual(a, b));
        assertFalse(BundleUtils.bundlesEqual(a, null));
        b.putInt("id", 2);
        // Changing the copy leaves the original untouched, which shows deepCopyBundle does not
        // share the map.
        assertFalse(BundleUtils.bundlesEqual(a, b));
        a.putCharSequence("styled", new SpannableString("fett"));
        a.putSerializable("flags", new Boolean[] {true});
        Bundle c = BundleUtils.deepCopyBundle(a);
        assertEquals("fett", c.getCharSequence("styled").toString());
        // The styled CharSequence and the Boolean array both survive the copy with equal content.
        assertArrayEquals(new Boolean[] {true}, (Boolean[]) c.getSerializable("flags"));

        CacheStore cache = CacheStore.getInstance();
        cache.put("usageRestricted", Boolean.TRUE);
        assertEquals(Boolean.TRUE, cache.get("usageRestricted"));
        // Storing null under a key makes get return null, which also clears this test's entry from
        // the store returned by getInstance.
        cache.put("usageRestricted", null);
        assertNull(cache.get("usageRestricted"));
    }
}
