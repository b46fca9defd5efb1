/*
 * Tests one API call end to end against a local HTTP server. The server answers the path /plot
 * with a JSON body that echoes the request's Fema-Page-Version header, and answers every other
 * path with a 404 error body. PlotApi joins a FemaDownloader, a FemaJsonParser and a Result. The
 * test checks that success exposes the parsed data and that failure exposes the exception mapped
 * from the body's exceptionId. It then passes exceptions to an ErrorView and checks its message
 * and its retry button.
 */
package com.syvorix.android.utils.api;

import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.syvorix.android.utils.api.exceptions.ConnectionException;
import com.syvorix.android.utils.api.exceptions.GenericErrorException;
import com.syvorix.android.utils.view.ErrorView;
import com.syvorix.json.JsonObject;
import com.syvorix.responseParsers.FemaJsonParser;
import com.syvorix.responseParsers.FemaResponse;
import com.syvorix.responseParsers.exceptions.ResponseException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import fema.graphit.free.AppReset;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FemaApiTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base once the server
        // has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The header value goes into the JSON unquoted, so the test expects the 3 given to
            // FemaDownloader to come back as the number 3.
            String version = ex.getRequestHeaders().getFirst("Fema-Page-Version");
            boolean found = ex.getRequestURI().getPath().equals("/plot");
            // Only the exact path /plot succeeds. The error body's exceptionId "NotFound" is the
            // key that PlotApi maps to an exception class.
            byte[] body = (found ? "{\"version\":" + version + "}" : "{\"code\":12,\"message\":\"No such plot\",\"exceptionId\":\"NotFound\"}").getBytes(StandardCharsets.UTF_8);
            // The length is passed as the exact byte count, so the body must be encoded before the
            // headers are sent.
            ex.sendResponseHeaders(found ? 200 : 404, body.length);
            // Closing the body stream ends the exchange.
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        AppReset.reset();
    }

    static class Result extends FemaApiResult<JsonObject, FemaResponse<JsonObject>> {
        Result(FemaResponse<JsonObject> response, Exception e) {
            super(response, e);
        }
    }

    static class PlotApi extends FemaApi<JsonObject, Result, FemaResponse<JsonObject>, FemaDownloader> {
        private final String url;

        PlotApi(String url) {
            // The single map entry turns the server's "NotFound" exceptionId into
            // GenericErrorException, and the 404 check below relies on it.
            super(Collections.singletonMap("NotFound", GenericErrorException.class));
            this.url = url;
        }

        @Override
        protected FemaDownloader createDownloader() {
            return new FemaDownloader(3, url);
        }

        @Override
        protected FemaResponse<JsonObject> parse(FemaDownloader downloader) throws ResponseException, InterruptedException {
            return new FemaJsonParser<JsonObject>(downloader).getResponse();
        }

        @Override
        protected Result doInstantiateResult(FemaResponse<JsonObject> response, Exception exception) {
            return new Result(response, exception);
        }
    }

    @Test
    public void aCallGivesItsResultOrTheMappedException() throws Exception {
        Result ok = new PlotApi(base + "/plot").call();
        assertTrue(ok.isSuccessful());
        assertEquals(3, ok.getResponse().getData().getNNInt("version"));

        Result missing = new PlotApi(base + "/other").call();
        assertTrue(missing.getException() instanceof GenericErrorException);
        // A failed result still holds the response, so its HTTP code can be read.
        assertEquals(404, missing.getResponse().getHttpCode());

        ErrorView view = new ErrorView(RuntimeEnvironment.getApplication());
        view.setException(missing.getException());
        // The test expects child 1 of ErrorView to be the message text and child 2 to be the retry
        // button.
        TextView message = (TextView) view.getChildAt(1);
        assertEquals("No such plot", message.getText().toString());
        // The cast selects the HttpResponse constructor overload for the null argument.
        view.setException(new ConnectionException((com.syvorix.responseParsers.HttpResponse) null));
        assertEquals("No connection to the server", message.getText().toString());
        // An exception of a type with no specific text falls back to the generic message.
        view.setException(new IllegalStateException());
        assertEquals("An error occurred", message.getText().toString());
        // The counter is a one-element array so that the lambda can change it.
        int[] retried = {0};
        view.setOnRetryListener(() -> retried[0]++);
        Button retry = (Button) view.getChildAt(2);
        assertEquals("Retry", retry.getText().toString());
        retry.performClick();
        assertEquals(1, retried[0]);
    }
}
