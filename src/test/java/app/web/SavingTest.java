package app.web;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import app.browser.core.BrowserActivity;
import app.browser.core.BrowserApp;
import app.browser.core.Launch;
import config.AppConfig;
import filetype.FileTypeDetector;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import webshell.app.R;

@RunWith(RobolectricTestRunner.class)
public class SavingTest {

    /** Starts the page's download of url the way the WebView does; returns the message shown. */
    private static String download(BrowserActivity activity, String url) throws InterruptedException {
        ShadowToast.reset();
        shadowOf(Launch.page(activity)).getDownloadListener().onDownloadStart(url, "", "", "", 0);
        return shown();
    }

    /** Waits for the background job's message, running the main thread meanwhile. */
    private static String shown() throws InterruptedException {
        for (int i = 0; i < 1000 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void downloadLinksSaveTheBodyOrShowAFailure() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "report body".getBytes(ISO_8859_1);
            boolean found = "/files/report.txt".equals(exchange.getRequestURI().getPath())
                    && "GET".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        BrowserActivity activity = null;
        try {
            for (boolean x5 : new boolean[]{false, true}) {
                activity = Launch.start(x5, true);
                File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                File file = new File(dir, "report.txt");
                assertEquals(activity.getString(R.string.file_saved_format, file.getPath()), download(activity, base + "report.txt"));
                assertEquals("report body", new String(Files.readAllBytes(file.toPath()), ISO_8859_1));
                List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
                Intent scan = sent.get(sent.size() - 1);
                assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
                assertEquals(Uri.fromFile(file), scan.getData());
                assertTrue(file.delete());
                assertEquals(activity.getString(R.string.download_failed), download(activity, base + "missing.txt"));
                assertFalse(new File(dir, "missing.txt").exists());
            }
        } finally {
            server.stop(0);
        }
        assertEquals(activity.getString(R.string.download_failed), download(activity, base + "gone.txt"));
        assertFalse(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "gone.txt").exists());
    }

    @Test
    public void dataUrlIsSavedOffTheMainThreadOrEndsInAMessage() throws Exception {
        List<String> before = Arrays.asList(new File(".").list());
        BrowserActivity system = Launch.start(false, true);
        JsBridge bridge = (JsBridge) shadowOf(system.systemWebView).getJavascriptInterface("");
        ShadowToast.reset();
        bridge.down("data:text/plain;base64,aGk=", "nodot");
        shown();
        assertEquals(1, ShadowToast.shownToastCount());

        // the page's thread asks; the save runs while the main thread is busy
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        int count = app.getBroadcastIntents().size();
        ShadowToast.reset();
        Thread page = new Thread(() -> bridge.down("data:text/plain;base64,aGk=", "saved.txt"));
        page.start();
        page.join();
        for (int i = 0; i < 500 && app.getBroadcastIntents().size() == count; i++) Thread.sleep(10);
        List<Intent> sent = app.getBroadcastIntents();
        assertEquals(count + 1, sent.size());
        File saved = new File(sent.get(count).getData().getPath());
        assertEquals(system.getString(R.string.file_saved_format, saved.getName()), shown());
        assertArrayEquals("hi".getBytes(ISO_8859_1), Files.readAllBytes(saved.toPath()));
        assertTrue(saved.delete());

        BrowserActivity x5 = Launch.start(true, true);
        X5JsBridge x5Bridge = (X5JsBridge) shadowOf(Launch.page(x5)).getJavascriptInterface("");
        ShadowToast.reset();
        x5Bridge.down("data:image/png;base64,aGk=a", "picture.png");
        shown();
        assertEquals(1, ShadowToast.shownToastCount());
        for (String name : new File(".").list()) {
            if (!before.contains(name)) {
                new File(name).delete();
                fail("left " + name);
            }
        }
    }

    @Test
    public void savedPayloadIsDecodedAndItsTypeNamedFromItsFirstBytes() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String[][] cases = {{"\u0089PNG\r\n\u001a\n", "png"}, {"\u00ff\u00d8\u00ff\u00e0", "jpg"},
                {"GIF89a", "gif"}, {"%PDF-1.7", "pdf"}, {"PK\u0003\u0004", "zip"},
                {"plain text", "bin"}, {"\u0089P", "bin"}};
        for (String[] c : cases) {
            byte[] bytes = c[0].getBytes(ISO_8859_1);
            File file = new File(dir, "saved-" + c[1]);
            AppConfig.saveData(Base64.encodeToString(bytes, Base64.DEFAULT), file.getPath());
            assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
            assertEquals(c[1], FileTypeDetector.getExtension(file));
        }
        assertEquals("bin", FileTypeDetector.getExtension(new File(dir, "absent")));
    }

    @Test
    public void getSourceSetsEnabledOnlyForTrueOrFalse() {
        BrowserActivity system = Launch.start(false, true);
        JsBridge bridge = (JsBridge) shadowOf(system.systemWebView).getJavascriptInterface("");
        bridge.getSource("true");
        assertTrue(BrowserApp.enabled);
        bridge.getSource("TRUE");
        bridge.getSource(null);
        assertTrue(BrowserApp.enabled);
        bridge.getSource("false");
        assertFalse(BrowserApp.enabled);

        BrowserActivity x5 = Launch.start(true, true);
        X5JsBridge x5Bridge = (X5JsBridge) shadowOf(Launch.page(x5)).getJavascriptInterface("");
        x5Bridge.getSource("true");
        assertTrue(BrowserApp.enabled);
        x5Bridge.getSource("1");
        assertTrue(BrowserApp.enabled);
        x5Bridge.getSource("false");
        assertFalse(BrowserApp.enabled);
        x5Bridge.getSource("");
        assertFalse(BrowserApp.enabled);
    }
}
