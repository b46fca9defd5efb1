/*
 * Drives the HTTP downloader classes against an embedded com.sun HttpServer, with one context per
 * scenario: an echo, a single redirect, a redirect loop, JSON data with a timing header, a JSON
 * error and a plain HTML error. The server is created before each test and stopped after it, so
 * requests starts empty every time. The echo handler appends one line per request. The tests
 * compare what the server received with what the downloader was given, or check the exception the
 * parsers raise.
 */
package com.syvorix.download;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.syvorix.download.api.ApiHttpDownloader;
import com.syvorix.download.api.ApiTimer;
import com.syvorix.download.api.MultiProxyProvider;
import com.syvorix.download.api.ProxyApiHttpDownloader;
import com.syvorix.json.JsonObject;
import com.syvorix.responseParsers.FemaJsonParser;
import com.syvorix.responseParsers.FemaResponse;
import com.syvorix.responseParsers.errors.FemaError;
import com.syvorix.responseParsers.exceptions.ConnectionException;
import com.syvorix.responseParsers.exceptions.ResponseException;
import com.syvorix.utils.core.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

/**
 * Against an HTTP server on loopback that the test starts itself.
 */
public class HttpTest {

    private HttpServer server;
    private String base;
    /** "METHOD uri content-type\nbody" of each request the server got. */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private static void answer(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // HttpServer reads a length of 0 as a chunked body and -1 as no body, so an empty answer
        // is sent with -1.
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void redirect(HttpExchange ex, String to) throws IOException {
        ex.getResponseHeaders().add("Location", to);
        // A 302 with length -1 has no body, so the exchange is closed here instead of through a
        // response stream.
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port. base is then built from the port that was
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            // Handlers run on the server's threads while the test reads requests on its own
            // thread, hence the copy-on-write list. A request without a Content-Type header is
            // logged with the text null.
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + StringUtils.fromInputStream(ex.getRequestBody()));
            answer(ex, 200, "ok");
        });
        server.createContext("/moved", ex -> redirect(ex, "/echo?from=moved"));
        server.createContext("/loop-a", ex -> redirect(ex, "/loop-b"));
        server.createContext("/loop-b", ex -> redirect(ex, "/loop-a"));
        server.createContext("/data", ex -> {
            ex.getResponseHeaders().add("Fema-Response-Time", "0.5");
            answer(ex, 200, "{\"answer\":42}");
        });
        server.createContext("/error", ex -> answer(ex, 404, "{\"code\":12,\"message\":\"No such plot\",\"exceptionId\":\"NotFound\"}"));
        server.createContext("/plain-error", ex -> answer(ex, 500, "<html>boom</html>"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String read(HttpURLConnection con) throws IOException {
        try {
            return StringUtils.fromInputStream(HttpDownloader.getInputStream(con));
        } finally {
            // The connection is released whether or not the read succeeds.
            con.disconnect();
        }
    }

    @Test
    public void paramsReachTheServerAsEncoded() throws Exception {
        assertEquals("ok", read(new HttpDownloader(base + "/echo")
                .addParams(new BaseHttpParam("q", "a b&c"), new BaseHttpParam(new String[]{"f", "x"}, 2)).download()));
        // The space is encoded as +, the & as %26, and the name array {f, x} becomes f[x]. A GET
        // carries no body, so nothing follows the newline.
        assertEquals("GET /echo?q=a+b%26c&f[x]=2 null\n", requests.get(0));

        read(new HttpDownloader(base + "/echo").addParams(new BaseHttpParam("name", "sin(x)", HttpParamType.POST),
                new RawPostHttpParam("raw=1")).download());
        // POST params are form-encoded into the body, with the parentheses as %28 and %29. The raw
        // param is appended exactly as given.
        assertEquals("POST /echo application/x-www-form-urlencoded; charset=utf-8\nname=sin%28x%29&raw=1", requests.get(1));

        read(new HttpDownloader(base + "/echo").addParams(new BaseHttpParam("name", "è", HttpParamType.POST),
                new InputStreamHttpParam("file", new ByteArrayInputStream("DATA".getBytes()), "plot.txt")).download());
        String multipart = requests.get(2);
        // Adding a stream param switches the body to multipart with a generated boundary.
        assertTrue(multipart, multipart.startsWith("POST /echo multipart/form-data; boundary="));
        // The boundary is the text between "boundary=", which is 9 characters long, and the end of
        // the logged header line.
        String boundary = multipart.substring(multipart.indexOf("boundary=") + 9, multipart.indexOf('\n'));
        // The text part carries its own UTF-8 content type and the file part only its filename.
        // The body ends with the boundary followed by two dashes.
        assertEquals("--" + boundary + "\r\nContent-Disposition: form-data; name=\"name\"\r\nContent-Type: text/plain; charset=utf-8\r\n\r\nè\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"plot.txt\"\r\n\r\nDATA\r\n"
                + "--" + boundary + "--\r\n", multipart.substring(multipart.indexOf('\n') + 1));
    }

    @Test
    public void redirectsAreFollowedAndLoopsRefused() throws Exception {
        assertEquals("ok", read(new HttpDownloader(base + "/moved").download()));
        assertEquals("GET /echo?from=moved null\n", requests.get(0));
        // /loop-a and /loop-b redirect to each other, and the test expects this to end in
        // RedirectLoopException rather than in an endless chain of requests.
        assertThrows(RedirectLoopException.class, () -> new HttpDownloader(base + "/loop-a").download());
        // A 404 surfaces as HttpIOException carrying the response code.
        HttpIOException notFound = assertThrows(HttpIOException.class, () -> new HttpDownloader(base + "/error").download());
        assertEquals(Integer.valueOf(404), notFound.getResponseCode());
    }

    @Test
    public void femaResponsesGiveDataOrTheirError() throws Exception {
        FemaResponse<JsonObject> ok = new FemaJsonParser<JsonObject>(new HttpDownloader(base + "/data")).getResponse();
        assertEquals(42, ok.getData().getNNInt("answer"));
        // The response time of 0.5 comes from the Fema-Response-Time header that the /data handler
        // sets.
        assertEquals(0.5, ok.getResponseTime(), 0);

        ResponseException e = assertThrows(ResponseException.class, () -> new FemaJsonParser<JsonObject>(new HttpDownloader(base + "/error")).getResponse());
        assertEquals("No such plot", e.getMessage());
        assertEquals(404, e.getResponse().getHttpCode());
        // The message and exceptionId come from the JSON error body, and the HTTP code from the
        // 404 status.
        assertEquals("NotFound", ((FemaError) e.getError()).getExceptionId());

        ResponseException plain = assertThrows(ResponseException.class, () -> new FemaJsonParser<JsonObject>(new HttpDownloader(base + "/plain-error")).getResponse());
        // A body that is not JSON still yields an error object, whose code matches the HTTP status
        // 500.
        assertEquals(500, plain.getError().getCode());

        int closed;
        // Binding a ServerSocket and closing it at once gives a port where nothing listens, so
        // connecting to it fails.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        assertThrows(ConnectionException.class, () -> new FemaJsonParser<JsonObject>(new HttpDownloader("http://127.0.0.1:" + closed + "/data")).getResponse());
    }

    @Test
    public void theApiTimerSpacesRequests() throws Exception {
        // Three downloads through this timer must span at least 250 ms, so with the arguments 2
        // and 300 the third request has to wait.
        ApiTimer timer = new ApiTimer(2, 300, true);
        // Threads named Timer- are counted before the downloads so that the count can be compared
        // afterwards.
        long timers = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
        long start = System.nanoTime();
        for (int i = 0; i < 3; i++)
            read(new ApiHttpDownloader(base + "/echo", timer).download());
        assertTrue((System.nanoTime() - start) / 1_000_000 >= 250);
        assertEquals(3, requests.size());
        // the permits come back on the one shared timer thread
        assertTrue(Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count() <= timers);
    }

    @Test
    public void theProxyDownloaderMovesOnWhenAProxyFails() throws Exception {
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        Proxy dead = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed));
        // The test server itself serves as the working proxy: it receives the proxied request for
        // /echo and answers it.
        Proxy working = new Proxy(Proxy.Type.HTTP, server.getAddress());
        MultiProxyProvider provider = new MultiProxyProvider();
        provider.addProxy(dead, null, 10);
        provider.addProxy(working, null, 1000);
        assertEquals("ok", read(new ProxyApiHttpDownloader(base + "/echo", provider).download()));
        // The dead proxy was tried and charged exactly one error before the request went through
        // the working proxy, and the server saw the request only once.
        assertEquals(1, provider.getProxyStats(dead).getErrorCount());
        assertEquals(1, requests.size());
    }
}
