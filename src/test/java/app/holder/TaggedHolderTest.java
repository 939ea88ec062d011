/*
 * Tests the many roles of TaggedHolder, each built through a different constructor. The roles are
 * Reed-Solomon decoding over GaloisField, font choice and typeface creation, an HTTP download
 * connection, and a submenu opened after a hover delay. Presenter and menu callbacks, ContentInfo
 * access, a byte-buffer reader, a listener set and a database follow. Rec appends to the shared
 * calls list, so menu tests can assert the exact order in which callbacks ran. Font tests share
 * TypefaceCache's static holder and cache.
 */
package app.holder;

import static org.junit.Assert.*;
import static android.graphics.Typeface.*;
import static android.view.ContentInfo.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.*;
import android.view.ContentInfo;

import androidx.appcompat.widget.ActionMenuView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.*;
import java.time.Duration;
import java.util.*;

import connection.DownloadConnection;
import fontres.FontFamilyEntry;
import fontres.FontFileEntry;
import fonts.FontInfo;
import menu.*;
import model.*;
import reedsolomon.*;
import state.StateListener;
import typeface.TypefaceCache;
import webshell.app.R;
import widget.*;

@RunWith(RobolectricTestRunner.class)
public class TaggedHolderTest {
    // QR version 1-M "HELLO WORLD": 16 data and 10 EC codewords
    static final int[] HELLO = {32, 91, 11, 120, 209, 114, 220, 77, 67, 64, 236, 17, 236, 17, 236, 17,
            196, 35, 39, 119, 235, 215, 231, 226, 93, 23};
    /**
     * Small byte array served as font content; the tests only count how much of it is read.
     */
    static final byte[] FONT = {0, 1, 0, 0, 0, 0};
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared log for Rec, holding string tags and the menus passed with them, in call order.
     */
    final List<Object> calls = new ArrayList<>();

    /**
     * Records presenter and menu callbacks into calls; a close entry puts its all flag before the
     * menu, while onMenuItemSelected records nothing.
     */
    class Rec implements PresenterCallback, MenuCallback {
        public void onCloseMenu(MenuModel m, boolean all) { calls.add("close " + all); calls.add(m); }
        public boolean onOpenSubMenu(MenuModel m) { calls.add("open"); calls.add(m); return true; }
        public boolean onMenuItemSelected(MenuModel m, android.view.MenuItem i) { return true; }
        public void onMenuChanged(MenuModel m) { calls.add(m); }
    }

    @Test
    public void reedSolomonRestoresUpToHalfTheCheckSymbols() throws Exception {
        var rs = new TaggedHolder(0, GaloisField.DEFAULT);
        int[] clean = HELLO.clone();
        // Codewords without errors come back unchanged; 10 is the count of EC codewords.
        rs.correctErrors(clean, 10);
        assertArrayEquals(HELLO, clean);
        int[] received = HELLO.clone();
        // XORs 0x5A+i into five positions, including EC positions 17 and 25; 10 EC codewords can
        // fix up to 10 / 2 = 5, so all are restored.
        for (int i : new int[]{0, 3, 11, 17, 25}) received[i] ^= 0x5A + i;
        rs.correctErrors(received, 10);
        assertArrayEquals(HELLO, received);
        int[] tooMany = HELLO.clone();
        // Eight corrupted positions, 0, 3 and so on up to 21, exceed the five that can be fixed,
        // so decoding throws.
        for (int i = 0; i < 8; i++) tooMany[i * 3] ^= 0x33;
        assertThrows(DecodeException.class, () -> rs.correctErrors(tooMany, 10));
    }

    @Test
    public void fontsPickNearestWeightThenItalicAndReadOnlyThatOne() {
        TaggedHolder fonts = TypefaceCache.impl;
        FontInfo regular = font(400, false), semiItalic = font(600, true), boldItalic = font(700, true),
                bold = font(700, false);
        // For BOLD, 600 is nearer than 400, so weight outranks the italic that was not asked for.
        assertSame(semiItalic, fonts.findBestFont(BOLD, new FontInfo[]{regular, semiItalic}));
        // Between two fonts of weight 700, the upright one matches BOLD.
        assertSame(bold, fonts.findBestFont(BOLD, new FontInfo[]{boldItalic, bold}));
        // BOLD_ITALIC prefers the italic of the same weight.
        assertSame(boldItalic, fonts.findBestFont(BOLD_ITALIC, new FontInfo[]{bold, boldItalic}));

        ByteArrayInputStream regularIn = new ByteArrayInputStream(FONT), boldIn = new ByteArrayInputStream(FONT);
        var resolver = shadowOf(app.getContentResolver());
        resolver.registerInputStream(regular.uri, regularIn);
        resolver.registerInputStream(bold.uri, boldIn);
        // Only the chosen bold font's stream is read to its end, and the regular stream is left
        // untouched.
        assertNotNull(fonts.createFromFonts(app, new FontInfo[]{regular, bold}, BOLD));
        assertEquals(0, boldIn.available());
        assertEquals(FONT.length, regularIn.available());
        // No temporary file is left in the cache directory after the typeface is built.
        assertEquals(0, app.getCacheDir().list().length);
        assertNull(fonts.createFromFonts(app, new FontInfo[0], BOLD));
    }

    static FontInfo font(int weight, boolean italic) {
        return new FontInfo(Uri.parse("content://f/" + weight + italic), weight, italic);
    }

    @Test
    public void familyFontComesFromTheChosenResourceAndIsCached() {
        var real = app.getResources();
        List<Integer> read = new ArrayList<>();
        // Resources subclass that logs each raw resource id opened and serves the FONT bytes for
        // it.
        var res = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                read.add(id);
                return new ByteArrayInputStream(FONT);
            }
        };
        // Two 400-weight entries differing only in their boolean flag; for BOLD only the second
        // entry's resource is opened.
        var family = new FontFamilyEntry(new FontFileEntry[]{
                new FontFileEntry(400, true, R.layout.dialog_confirm, "a.ttf"),
                new FontFileEntry(400, false, R.drawable.dialog_icon, "b.ttf")});
        Typeface typeface = TypefaceCache.impl.createFromFamily(app, family, res, BOLD);
        assertNotNull(typeface);
        assertEquals(List.of(R.drawable.dialog_icon), read);
        // The typeface is cached under the key built from the chosen resource, its file name,
        // cookie 0 and style BOLD.
        assertSame(typeface, TypefaceCache.cache.get(
                TypefaceCache.createCacheKey(res, R.drawable.dialog_icon, "b.ttf", 0, BOLD)));
        assertEquals(0, app.getCacheDir().list().length);
        // An empty family yields null.
        assertNull(TypefaceCache.impl.createFromFamily(app, new FontFamilyEntry(new FontFileEntry[0]), res, 0));
    }

    @Test
    public void connectionSendsHeadersAndReadsTheReply() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes the X-Test request header in the body, adds X-reply, and answers 200 only for
        // /file and 404 for any other path.
        server.createContext("/", ex -> {
            byte[] body = ("got " + ex.getRequestHeaders().getFirst("X-Test")).getBytes();
            ex.getResponseHeaders().add("X-reply", "yes");
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/file") ? 200 : 404, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            DownloadConnection c = new TaggedHolder(0, null).create(base + "/file");
            c.addHeader("X-Test", "abc");
            // A header added before connect is already visible among the request headers.
            assertEquals(List.of("abc"), c.getRequestHeaders().get("X-Test"));
            c.connect();
            assertEquals(200, c.getResponseCode());
            // getHeader finds X-reply when asked for X-Reply, so the lookup ignores case.
            assertEquals("yes", c.getHeader("X-Reply"));
            assertEquals(List.of("yes"), c.getResponseHeaders().get("X-reply"));
            InputStream in = c.getInputStream();
            assertEquals("got abc", new String(in.readAllBytes()));
            c.close();
            // close also closes the stream handed out earlier, so reading from it fails.
            assertThrows(IOException.class, in::read);
            // A 404 comes back as a response code rather than as an exception.
            var missing = new TaggedHolder(base + "/missing");
            assertEquals(404, missing.getResponseCode());
            missing.close();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void hoverOpensTheSubMenuAfter200msUnlessExited() {
        // menu holds the hovered item; next is a second popup entry that gets closed when the
        // submenu opens.
        MenuModel menu = new MenuModel(), next = new MenuModel();
        var item = new MenuItemModel();
        var sub = new SubMenuModel(menu, item);
        menu.presenterCallbacks.add(new Rec());
        next.presenterCallbacks.add(new Rec());
        // The popup posts to the main looper, so shadow-looper time controls the hover delay.
        var popup = new MenuPopup(new Handler(Looper.getMainLooper()));
        popup.entries.add(new MenuPopupEntry(menu));
        popup.entries.add(new MenuPopupEntry(next));
        var hover = new TaggedHolder(0, popup);
        hover.onItemHoverEnter(menu, item);
        var looper = shadowOf(Looper.getMainLooper());
        // At 199 ms nothing has run, and one more millisecond fires the posted open.
        looper.idleFor(Duration.ofMillis(199));
        assertEquals(0, calls.size());
        looper.idleFor(Duration.ofMillis(1));
        // Order: next is closed with all false, then menu's callback opens the submenu built on
        // item.
        assertEquals(List.of("close false", next, "open", sub), calls);
        calls.clear();
        hover.onItemHoverEnter(menu, item);
        // Exit cancels the pending open, and a hover on a menu that is in no popup entry opens
        // nothing either.
        hover.onItemHoverExit(menu, new RoboMenuItem());
        looper.idleFor(Duration.ofMillis(300));
        hover.onItemHoverEnter(new MenuModel(), item);
        looper.idleFor(Duration.ofMillis(300));
        assertEquals(0, calls.size());
    }

    @Test
    public void presenterClosesRootAndHandsSubMenusToItsCallback() {
        var root = new MenuModel();
        var sub = new SubMenuModel(root, new MenuItemModel());
        var presenter = new MenuPresenter(root);
        var holder = new TaggedHolder(0, presenter);
        // The holder registers itself as a presenter callback of root.
        root.presenterCallbacks.add(holder);
        // With no presenter callback yet, opening a submenu returns false.
        assertFalse(holder.onOpenSubMenu(sub));
        presenter.callback = new Rec();
        holder.onCloseMenu(sub, true);
        // The presenter callback first sees root closed with all false, then the submenu with all
        // true.
        assertEquals(List.of("close false", root, "close true", sub), calls);
        // Opening the root itself returns false, while a submenu is passed to the callback, which
        // returns true.
        assertFalse(holder.onOpenSubMenu(root));
        assertTrue(holder.onOpenSubMenu(sub));

        var view = new ActionMenuView();
        var menuCallback = new TaggedHolder(0, view);
        // Called before the view's callbacks are set; the test only requires it not to throw.
        menuCallback.onMenuChanged(root);
        view.mMenuBuilderCallback = new Rec();
        view.mOnMenuItemClickListener = new ToolbarClickListener(new WidgetHost());
        // Once set, mMenuBuilderCallback receives onMenuChanged with the same menu.
        menuCallback.onMenuChanged(sub);
        assertEquals(sub, calls.get(calls.size() - 1));
        // With a ToolbarClickListener installed and a null item, selection returns false.
        assertFalse(menuCallback.onMenuItemSelected(root, null));
    }

    @Test
    public void contentInfoReaderAndListenerSet() {
        ClipData clip = ClipData.newPlainText("l", "hi");
        ContentInfo info = new ContentInfo.Builder(clip, SOURCE_AUTOFILL).setFlags(FLAG_CONVERT_TO_PLAIN_TEXT).build();
        var content = new TaggedHolder(info);
        // Each accessor returns the wrapped ContentInfo's value unchanged.
        assertSame(clip, content.getClip());
        assertEquals(FLAG_CONVERT_TO_PLAIN_TEXT, content.getFlags());
        assertEquals(SOURCE_AUTOFILL, content.getSource());
        assertSame(info, content.getContentInfo());

        byte[] bytes = {0, 0, 1, 2, 9, 9, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE};
        var reader = new TaggedHolder(ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN));
        // The asserted values read the bytes most significant first: 00 00 01 02 gives 0x102, and
        // after two skipped bytes FF FF FF FE gives 0xFFFFFFFE, kept positive as a long.
        assertEquals(0x102L, reader.readUnsignedInt());
        reader.skipBytes(2);
        assertEquals(0xFFFFFFFEL, reader.readUnsignedInt());

        var listeners = new TaggedHolder(26);
        StateListener a = new StateListener() {}, b = new StateListener() {};
        // The holder built with 26 exposes a set of listeners as its target; removing a leaves
        // only b.
        Collections.addAll((Set<StateListener>) listeners.target, a, b);
        listeners.unregisterListener(a);
        assertEquals(Set.of(b), listeners.target);
    }

    @Test
    public void storeDatabaseHoldsTransferAndChunkRecords() {
        // The holder built with 24 exposes an SQLiteDatabase as its target.
        SQLiteDatabase db = (SQLiteDatabase) new TaggedHolder(24).target;
        var record = new TransferRecord();
        record.id = 7;
        var chunk = new ChunkRecord();
        chunk.taskId = 7;
        // insert returns the new row id, 7 here, matching record.id.
        assertEquals(7, db.insert("task", null, record.toContentValues()));
        // A return of -1 would mean the chunk row was not inserted.
        assertNotEquals(-1, db.insert("chunk", null, chunk.toContentValues()));
    }
}
