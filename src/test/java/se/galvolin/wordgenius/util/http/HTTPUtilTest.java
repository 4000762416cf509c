/*
 * Runs HTTPUtil.doRequest against a local HttpServer that replies with the request's method, its
 * X-Game header and its body. doRequest returns a Response at once and fills it in the background,
 * so the tests poll its done flag. The body is passed Base64-encoded and headers as "name:value"
 * pairs joined by semicolons. The /slow path blocks on a latch, so a test can see a request still
 * pending and prove that a later request waits behind it. Stopping the server shows how a failed
 * request is reported.
 */
package se.galvolin.wordgenius.util.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HTTPUtilTest {
    /**
     * Released by a test or at teardown; counting down a latch that is already open does nothing.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private String url;

    /** A server on the loopback address that echoes method, header and body; /slow waits for the test. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back for the url below.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                if (exchange.getRequestURI().getPath().equals("/slow")) {
                    // The 10-second timeout lets the handler reply even when a test never opens
                    // the latch.
                    release.await(10, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // getFirst gives null when the header is absent, so a request with no headers echoes
            // the word null.
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Game") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), UTF_8)).getBytes(UTF_8);
            exchange.getResponseHeaders().add("Reply", "yes");
            exchange.sendResponseHeaders(201, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Opening the latch first lets a handler still blocked on /slow return before the server
        // stops.
        release.countDown();
        server.stop(0);
    }

    private static Response request(String url) {
        // The server echoes the decoded JSON, which shows that doRequest decodes the Base64 body
        // before sending it.
        return HTTPUtil.doRequest(url, Base64.encodeToString("{\"words\":12}".getBytes(UTF_8), Base64.DEFAULT),
                "X-Game:wordgenius;Content-Type:application/json");
    }

    private static void awaitDone(Response response) throws InterruptedException {
        // Response has no way to wait, so the test polls every 10 ms and gives up after 10
        // seconds.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!response.done && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertTrue(response.done);
    }

    @Test
    public void requestIsPostedInTheBackgroundAndItsResponseFilled() throws Exception {
        Response response = request(url + "/slow");
        assertFalse(response.done);

        release.countDown();
        awaitDone(response);

        assertFalse(response.error);
        assertEquals(201, response.status);
        assertEquals("yes", response.getHeader("Reply"));
        assertEquals("POST wordgenius {\"words\":12}", new String(response.body, UTF_8));
    }

    @Test
    public void headerValuesKeepTheirColonsAndNoHeadersIsAPlainRequest() throws Exception {
        // The value is 12:30, so only the first colon separates a header's name from its value.
        Response timed = HTTPUtil.doRequest(url, "", "X-Game:12:30");
        Response bare = HTTPUtil.doRequest(url, "", "");
        awaitDone(bare);
        // Only bare was awaited; it was sent after timed, and requests run one at a time, so timed
        // is already done.
        assertEquals("POST 12:30 ", new String(timed.body, UTF_8));
        assertFalse(bare.error);
        assertEquals("POST null ", new String(bare.body, UTF_8));
    }

    @Test
    public void requestsRunOneAtATimeAndAFailureIsReported() throws Exception {
        Response slow = request(url + "/slow");
        Response next = request(url + "/next");
        // /next does not block, so if requests ran in parallel it would finish well within this
        // pause.
        Thread.sleep(300);
        assertFalse(next.done);
        release.countDown();
        awaitDone(next);
        // The slow request finished before the one queued behind it.
        assertTrue(slow.done);

        // With the server gone the connection fails, and the Response is still marked done, with
        // error set and a message.
        server.stop(0);
        Response failed = request(url + "/gone");
        awaitDone(failed);
        assertTrue(failed.error);
        assertNotNull(failed.errorMessage);
    }
}
