/*
 * The setters collect params, headers, a method and a proxy. download then runs a loop for each
 * URL that opens a connection and writes any POST body. The loop then returns the connection,
 * follows its Location header, or throws. GET params are appended to the starting URL by
 * withQuery, and POST params are streamed by writeBody. The static helpers read a returned
 * connection's body.
 */
package com.syvorix.download;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

/**
 * Downloads a URL with its {@link HttpParam}s and headers. GET params go in the query, POST params
 * in the body (url-encoded, or multipart when a param needs it). Redirects are followed by hand,
 * and a URL met twice raises {@link RedirectLoopException}. Given several URLs, each is tried in
 * turn while the connection fails; an answer with an error code raises {@link HttpIOException}.
 */
public class HttpDownloader {

    private final String[] urls;
    private final List<HttpParam> params = new ArrayList<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private HttpRequestMethod method;
    private Proxy proxy;
    /**
     * Timeouts are in milliseconds: 15 s to connect and 30 s to read. They apply to each hop of a
     * redirect chain.
     */
    private static final int CONNECT_TIMEOUT = 15_000;
    private static final int READ_TIMEOUT = 30_000;

    public HttpDownloader(String... urls) {
        // Refusing an empty array guarantees that the fallback loop in download has stored an
        // exception before it reaches throw last.
        if (urls == null || urls.length == 0)
            throw new IllegalArgumentException("No url given");
        this.urls = urls;
    }

    public HttpDownloader addParams(HttpParam... params) {
        Collections.addAll(this.params, params);
        return this;
    }

    public HttpDownloader putHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /**
     * Without a method, POST is used when a POST param is present and GET otherwise.
     */
    public HttpDownloader setMethod(HttpRequestMethod method) {
        this.method = method;
        return this;
    }

    public HttpDownloader setProxy(Proxy proxy) {
        this.proxy = proxy;
        return this;
    }

    public String[] getUrls() {
        return urls;
    }

    public HttpURLConnection download() throws MalformedURLException, IOException, InterruptedException {
        IOException last = null;
        for (String url : urls) {
            try {
                // Only a plain I/O failure moves on to the next URL. An HTTP error answer, a
                // redirect loop or a malformed URL ends the whole call at once.
                return download(url);
            } catch (HttpIOException | RedirectLoopException | MalformedURLException e) {
                throw e;
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    private boolean hasBody() {
        for (HttpParam p : params)
            if (p.getType() == HttpParamType.POST)
                return true;
        return false;
    }

    private HttpURLConnection download(String url) throws IOException, InterruptedException {
        // The method is chosen again for each URL, so a 303 that switched one URL to GET does not
        // carry over to the next.
        HttpRequestMethod requestMethod = method != null ? method : hasBody() ? HttpRequestMethod.POST : HttpRequestMethod.GET;
        // GET params are added once, to the starting URL; redirect targets are used as the server
        // gives them.
        String current = withQuery(url);
        Set<String> visited = new HashSet<>();
        for (; ; ) {
            // Checked before each hop, so a long redirect chain can be stopped between requests.
            // Thread.interrupted also clears the flag.
            if (Thread.interrupted())
                throw new InterruptedException();
            // A URL already seen in this chain is refused. For example, if A redirects to B and B
            // redirects back to A, the second visit to A throws.
            if (!visited.add(current))
                throw new RedirectLoopException("Redirect loop at " + current);
            URL u = new URL(current);
            HttpURLConnection con = (HttpURLConnection) (proxy == null ? u.openConnection() : u.openConnection(proxy));
            // Automatic redirects are off, so each hop goes through the cycle check and the method
            // switch below.
            con.setInstanceFollowRedirects(false);
            con.setConnectTimeout(CONNECT_TIMEOUT);
            con.setReadTimeout(READ_TIMEOUT);
            con.setRequestMethod(requestMethod.name());
            for (Map.Entry<String, String> header : headers.entrySet())
                con.setRequestProperty(header.getKey(), header.getValue());
            // The body is rewritten on each hop, so a redirected POST resends its params unless a
            // 303 has turned it into a GET.
            if (requestMethod != HttpRequestMethod.GET && requestMethod != HttpRequestMethod.HEAD && hasBody())
                writeBody(con);

            int code = con.getResponseCode();
            String location = con.getHeaderField("Location");
            // A 304, or a 3xx answer without a Location header, is not followed. For example, a
            // 302 with no Location header falls through to return con.
            if (code >= 300 && code < 400 && code != 304 && location != null) {
                con.disconnect();
                // Location may be relative; resolving it against the current URL makes it
                // absolute.
                current = new URL(u, location).toString();
                // As browsers do, a See Other is fetched with GET
                if (code == HttpURLConnection.HTTP_SEE_OTHER)
                    requestMethod = HttpRequestMethod.GET;
                continue;
            }
            // Only codes 400 and above raise an exception; 1xx, 2xx and unfollowed 3xx answers are
            // returned as a connection.
            if (code >= 400)
                throw new HttpIOException(con, code);
            return con;
        }
    }

    private String withQuery(String url) {
        StringBuilder sb = new StringBuilder(url);
        // If the URL already has a query, the first param joins it with & instead of starting a
        // new query with ?.
        boolean first = url.indexOf('?') < 0;
        for (HttpParam p : params) {
            if (p.getType() != HttpParamType.GET)
                continue;
            sb.append(first ? '?' : '&');
            first = false;
            p.doPrintGetQuery(sb);
        }
        return sb.toString();
    }

    private void writeBody(HttpURLConnection con) throws IOException {
        boolean multipart = false;
        for (HttpParam p : params)
            multipart |= p.getType() == HttpParamType.POST && p.needsMultipart();
        String boundary = multipart ? "----" + UUID.randomUUID().toString().replace("-", "") : null;
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary : "application/x-www-form-urlencoded; charset=utf-8");
        try (DataOutputStream out = new DataOutputStream(con.getOutputStream())) {
            boolean first = true;
            for (HttpParam p : params) {
                if (p.getType() != HttpParamType.POST)
                    continue;
                // In multipart, each part starts with a boundary line. In url-encoded form, & goes
                // only between params.
                if (multipart) {
                    out.writeBytes("--" + boundary + "\r\n");
                } else if (!first) {
                    out.writeBytes("&");
                }
                first = false;
                p.doPrintToStream(out, multipart);
            }
            if (multipart)
                out.writeBytes("--" + boundary + "--\r\n");
        }
    }

    private static InputStream decode(HttpURLConnection connection, InputStream in) throws IOException {
        // A missing stream becomes an empty one, so callers can read without a null check.
        if (in == null)
            return new ByteArrayInputStream(new byte[0]);
        return "gzip".equalsIgnoreCase(connection.getContentEncoding()) ? new GZIPInputStream(in) : in;
    }

    /**
     * The body of a successful answer, unzipped when the server sent it gzipped.
     */
    public static InputStream getInputStream(HttpURLConnection connection) throws IOException {
        return decode(connection, connection.getInputStream());
    }

    /**
     * The body of an error answer; empty when the server sent none.
     */
    public static InputStream getErrorStream(HttpURLConnection connection) throws IOException {
        return decode(connection, connection.getErrorStream());
    }
}
