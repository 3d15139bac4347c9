/*
 * Both tests call HttpClient.upload with a file path, a callback that writes each success body or
 * error line to events, and a progress listener. The first writes 20,000 patterned bytes, waits
 * for the callback, parses the body as JSON and compares the bytes the server stored under the id
 * taken from the returned URL. The second sets the server's upload_error flag and expects the
 * error branch with code -1 and no stored upload.
 */
package com.quavatro.cyvozo.mechanism.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavatro.cyvozo.testsupport.LocalServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** An image upload goes through UploadWorker's chain to the upload service and back to the callback. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientUploadTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Filled by the callback with raw success bodies or "error code message" lines; each test
     * waits until it holds one entry.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Progress values from the upload listener; the first test expects 100 among them.
     */
    private final List<Integer> progress = new ArrayList<>();

    private final HttpCallbacks.HttpCallback callback = new HttpCallbacks.HttpCallback() {
        @Override
        public void onResponse(int code, String body) {
            events.add(body);
        }

        @Override
        public void onError(int code, String message, Throwable error) {
            events.add("error " + code + " " + message);
        }
    };

    @Test
    public void theFileReachesTheServerAndItsUrlComesBack() throws Exception {
        server.prepareDomains(RuntimeEnvironment.getApplication());
        File image = tmp.newFile("portrait.jpg");
        // The cast keeps i mod 256, so index 300 holds 44; a patterned body makes a truncated or
        // reordered upload fail the array compare.
        byte[] bytes = new byte[20_000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        Files.write(image.toPath(), bytes);

        HttpClient.upload(image.getPath(), callback, progress::add);
        LocalServerRule.awaitMain(() -> !events.isEmpty(), 10_000);

        JSONObject answer = new JSONObject(events.get(0));
        assertEquals(0, answer.getInt("dm_error"));
        String url = answer.getString("url");
        assertTrue(url, url.startsWith(server.baseUrl() + "/files/") && url.endsWith(".jpg"));
        // Keeps the digits after /files/: a URL ending /files/12.jpg yields "12", the key under
        // which the server stored the bytes.
        String id = url.replaceAll(".*/files/(\\d+).*", "$1");
        assertArrayEquals(bytes, (byte[]) server.state().table("uploads").get(id));
        // Awaited on its own rather than assumed present once the response has arrived.
        LocalServerRule.awaitMain(() -> progress.contains(100), 5_000);
    }

    @Test
    public void aServerErrorReachesTheErrorCallback() throws Exception {
        server.prepareDomains(RuntimeEnvironment.getApplication());
        server.state().flags.put("upload_error", "true");

        // An empty file and a null progress listener; the failure must still reach onError.
        HttpClient.upload(tmp.newFile("a.png").getPath(), callback, null);
        LocalServerRule.awaitMain(() -> !events.isEmpty(), 10_000);

        // Code -1 is followed by the error message, which is not checked further.
        assertTrue(events.get(0), events.get(0).startsWith("error -1 "));
        assertTrue(server.state().table("uploads").isEmpty());
    }
}
