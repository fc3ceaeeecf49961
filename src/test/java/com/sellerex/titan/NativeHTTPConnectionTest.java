/*
 * Runs NativeHTTPConnection against a local JDK HttpServer. The /level path returns a fixed body;
 * /save records the X-timestamp header with the body and answers 201. A connection is built with a
 * handler, an expected SHA-1 and a target file path, and empty strings keep the body in memory.
 * The run helper executes a request on the test thread, then idles the main looper to collect the
 * message the connection posts to the handler.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeHTTPConnectionTest {
    // SHA-1 of "level data".
    private static final String LEVEL_SHA1 = "249c94a8794cdee5c3107aefa54b0b8f6415853e";

    private HttpServer server;
    private String base;
    private final List<String> posted = new ArrayList<>();
    private final List<Object> messages = new ArrayList<>();
    /**
     * Collects msg.obj so each test can check that the connection posted itself exactly once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.obj));

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the actual port afterwards.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/level", exchange -> {
            byte[] body = "level data".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/save", exchange -> {
            posted.add(exchange.getRequestHeaders().getFirst("X-timestamp") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = "saved".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(201, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Started so that GameApp.getInstance() exists, whose cache directory the file test
        // inspects.
        TestGameApp.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private NativeHTTPConnection run(NativeHTTPConnection connection) {
        // Calling run directly makes the request on this thread; the idle then delivers the
        // finished message.
        connection.run();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one message, and it is the connection itself, even when the request fails.
        assertEquals(Arrays.asList(connection), messages);
        return connection;
    }

    @Test
    public void getKeepsTheBodyInMemory() {
        NativeHTTPConnection connection = new NativeHTTPConnection(handler, "", "");
        connection.prepareGet(base + "/level", "");
        run(connection);
        assertEquals(NativeHTTPConnection.Status.OK, connection.getStatus());
        assertEquals(200, connection.getResponseCode());
        assertArrayEquals("level data".getBytes(StandardCharsets.UTF_8), connection.getReceivedData());
    }

    @Test
    public void getIntoAFileKeepsItOnlyWhenItsSha1Matches() throws Exception {
        File dir = Files.createTempDirectory("download").toFile();
        File good = new File(dir, "level.bin");
        // The upper-case digest still matches, so the comparison ignores case.
        NativeHTTPConnection connection = new NativeHTTPConnection(handler, LEVEL_SHA1.toUpperCase(), good.getPath());
        connection.prepareGet(base + "/level", "");
        run(connection);
        assertEquals(NativeHTTPConnection.Status.OK, connection.getStatus());
        assertEquals("level data", new String(Files.readAllBytes(good.toPath()), StandardCharsets.UTF_8));

        messages.clear();
        File bad = new File(dir, "other.bin");
        // Replacing every '4' gives a different digest, so the check must fail.
        connection = new NativeHTTPConnection(handler, LEVEL_SHA1.replace('4', '5'), bad.getPath());
        connection.prepareGet(base + "/level", "");
        run(connection);
        assertEquals(NativeHTTPConnection.Status.FAILED, connection.getStatus());
        // A rejected download leaves neither the target file nor any file in the cache directory.
        assertFalse(bad.exists());
        assertEquals(0, GameApp.getInstance().getCacheDir().listFiles().length);
    }

    @Test
    public void postSendsTheBodyWithItsTimestamp() {
        NativeHTTPConnection connection = new NativeHTTPConnection(handler, "", "");
        // The third argument is sent as the X-timestamp header, as the /save handler records.
        connection.preparePost(base + "/save", "slot=1&gold=50".getBytes(StandardCharsets.UTF_8), "1700000000");
        run(connection);
        assertEquals(NativeHTTPConnection.Status.OK, connection.getStatus());
        assertEquals(Arrays.asList("1700000000 slot=1&gold=50"), posted);
        assertEquals(201, connection.getResponseCode());
        assertArrayEquals("saved".getBytes(StandardCharsets.UTF_8), connection.getReceivedData());
    }

    @Test
    public void aFailedRequestStillReachesTheHandler() {
        NativeHTTPConnection connection = new NativeHTTPConnection(handler, "", "");
        // No context serves /missing, so the server answers 404 and the status is FAILED.
        connection.prepareGet(base + "/missing", "");
        run(connection);
        assertEquals(NativeHTTPConnection.Status.FAILED, connection.getStatus());
    }

    @Test
    public void aStalledResponseTimesOutInsteadOfBlocking() throws Exception {
        // Checks only that the opened connection has a positive read timeout. No stalled server is
        // involved.
        assertTrue(NativeHTTPConnection.openConnection2(base + "/level").getReadTimeout() > 0);
    }
}
