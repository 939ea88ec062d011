/*
 * Wraps one target object, chosen by the constructor that built the holder, and records a kind
 * number alongside it. Each interface method casts target to the type it needs, so an instance
 * supports only the methods that match its target. Any other method throws ClassCastException, or
 * NullPointerException when target is null. The SQLite-backed methods funnel most status and
 * progress writes through updateValues and read rows back with readTransferRecord. The font
 * methods rank candidates with selectBestMatch before loading a Typeface through a temporary file.
 * correctErrors runs Reed-Solomon correction over the GaloisField held in target.
 */
package app.holder;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import com.tencent.smtt.sdk.DownloadListener;

import algebra.Polynomial;
import app.browser.core.BrowserActivity;
import browser.app.core.StringCipher;
import common.TaggedValue;
import config.Defaults;
import connection.DownloadConnection;
import database.DbOpenHelper;
import database.RecordStore;
import database.StoreSession;
import database.StoreSessionImpl;
import app.browser.core.BrowserApp;
import download.ConnectionCreator;
import download.SqlStrings;
import worker.BackgroundExecutor;
import fontres.FontFamilyEntry;
import fontres.FontFileEntry;
import fonts.FontInfo;
import input.InputContentApi25;
import logging.Logger;
import menu.HoverTask;
import menu.MenuCallback;
import menu.MenuItemModel;
import menu.MenuModel;
import menu.MenuPopup;
import menu.MenuPopupEntry;
import menu.PresenterCallback;
import menu.SubMenuModel;
import model.ChunkRecord;
import model.TransferRecord;
import reedsolomon.DecodeException;
import reedsolomon.GaloisField;
import state.StateListener;
import text.TextViewHelper;
import typeface.TypefaceCache;
import util.FileHelper;
import viewcompat.ContentInfoImpl;
import viewcompat.ImplApi29;
import viewcompat.ImplApi30;
import viewcompat.ImplBase;
import dispatch.DispatchRunnable;
import widget.ItemClickListener;
import widget.ItemHoverListener;
import widget.MenuPresenter;
import widget.ToolbarClickListener;
import widget.WidgetCallback;
import widget.WidgetHost;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Multi-purpose holder whose behaviour depends on {@code kind}; {@code target} holds the wrapped object.
 */
public class TaggedHolder implements WidgetCallback, PresenterCallback, MenuCallback, ItemHoverListener, ContentInfoImpl, ConnectionCreator, DownloadConnection, RecordStore, DownloadListener {
    /**
     * Set by every constructor; toString reads it, and kind 10 adds a prefix there. The field is
     * public and not final, so it can change after construction, but target cannot.
     */
    public int kind;
    /**
     * Its runtime type decides which methods work on this instance; no method reassigns it after
     * construction.
     */
    public final Object target;

    /**
     * Builds the target from the kind alone: the listed kinds get a map, a set, a shared default,
     * a writable database or null. Every unlisted kind, such as 0, falls through to an empty
     * ArrayDeque.
     */
    public TaggedHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 8:
                target = new ConcurrentHashMap<>();
                return;
            case 11: {
                int sdk = Build.VERSION.SDK_INT;
                // On API 30 and up this picks ImplApi30, on API 29 ImplApi29, and on anything
                // older ImplBase.
                target = sdk >= Build.VERSION_CODES.R ? new ImplApi30() : sdk >= Build.VERSION_CODES.Q ? new ImplApi29() : new ImplBase();
                return;
            }
            case 18:
                target = new HashMap<>();
                return;
            case 21:
                target = Defaults.DEFAULT;
                return;
            case 22:
                target = null;
                return;
            case 24:
                // Opens the database while the constructor runs, so BrowserApp.appContext must
                // already be set before kind 24 is requested.
                target = new DbOpenHelper(BrowserApp.appContext).getWritableDatabase();
                return;
            case 25:
                target = null;
                return;
            case 26:
                target = new LinkedHashSet<>();
                return;
            default:
                target = new ArrayDeque<>();
                return;
        }
    }

    /**
     * Returns TaggedValue tag 18 with a null payload; createTypeB2 does the same with tag 19.
     */
    public static TaggedValue createTypeA2() {
        return new TaggedValue(18, null);
    }

    public static TaggedValue createTypeB2() {
        return new TaggedValue(19, null);
    }

    /**
     * Builds a record from the cursor's current row, so the caller must have moved the cursor onto
     * a row first. Each field is looked up by column name on every call.
     */
    public static TransferRecord readTransferRecord(Cursor cursor) {
        TransferRecord record = new TransferRecord();
        record.id = cursor.getInt(cursor.getColumnIndex(""));
        record.url = cursor.getString(cursor.getColumnIndex("url"));
        String path = cursor.getString(cursor.getColumnIndex(StringCipher.decode("")));
        // Only a stored value of exactly 1 counts as a directory; 0, 2 or any other number reads
        // as false.
        boolean isDirectory = cursor.getShort(cursor.getColumnIndex(StringCipher.decode(""))) == 1;
        record.path = path;
        record.isDirectory = isDirectory;
        record.setStatus((byte) cursor.getShort(cursor.getColumnIndex(StringCipher.decode(""))));
        record.setProgress(cursor.getLong(cursor.getColumnIndex(StringCipher.decode(""))));
        record.setTotal(cursor.getLong(cursor.getColumnIndex(StringCipher.decode(""))));
        record.message = cursor.getString(cursor.getColumnIndex(StringCipher.decode("")));
        record.tag = cursor.getString(cursor.getColumnIndex(StringCipher.decode("")));
        record.fileName = cursor.getString(cursor.getColumnIndex(StringCipher.decode("")));
        record.count = cursor.getInt(cursor.getColumnIndex(StringCipher.decode("")));
        return record;
    }

    /** Picks the entry whose weight and italic flag are closest to the requested style. */
    public static Object selectBestMatch(Object[] items, int style, androidx.fragment.app.u_2 selector) {
        // Maps the style bits to a target weight: without BOLD the target is 400, with BOLD it is
        // 700.
        int weight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        boolean italic = (style & Typeface.ITALIC) != 0;
        Object best = null;
        int bestScore = Integer.MAX_VALUE;
        for (Object candidate : items) {
            int mode = selector.mode;
            int candidateWeight;
            switch (mode) {
                case 0:
                    candidateWeight = ((FontInfo) candidate).weight;
                    break;
                default:
                    candidateWeight = ((FontFileEntry) candidate).weight;
                    break;
            }
            // The weight gap is doubled so it outweighs the one-point italic penalty added below,
            // unless two candidates have the same weight. Example: BOLD|ITALIC targets 700 and
            // italic. A 400 italic face scores 600, while a 700 upright face scores 1, so the
            // second one wins.
            int score = Math.abs(candidateWeight - weight) * 2;
            boolean candidateItalic;
            switch (mode) {
                case 0:
                    candidateItalic = ((FontInfo) candidate).italic;
                    break;
                default:
                    candidateItalic = ((FontFileEntry) candidate).italic;
                    break;
            }
            int total = score + (candidateItalic == italic ? 0 : 1);
            // The comparison is strict, so on a tie the earlier candidate stays. An empty array
            // returns null, and a non-empty one always returns some entry. A selector mode of 0
            // reads FontInfo fields, and any other mode reads FontFileEntry fields.
            if (best == null || bestScore > total) {
                best = candidate;
                bestScore = total;
            }
        }
        return best;
    }

    /**
     * Writes status code 2 together with the running byte count, the etag and the file name into
     * the record's row through updateValues.
     */
    @Override
    public final void saveProgress(int id, long cumulative, String etag, String filename) {
        ContentValues cv = new ContentValues();
        Byte status = (byte) 2;
        cv.put(StringCipher.decode(""), status);
        cv.put(StringCipher.decode(""), Long.valueOf(cumulative));
        cv.put(StringCipher.decode(""), etag);
        cv.put(StringCipher.decode(""), filename);
        updateValues(id, cv);
    }

    /**
     * Removes only the messages posted with this menu as their token. That cancels the delayed
     * HoverTask that onItemHoverEnter queued for the same menu.
     */
    @Override
    public final void onItemHoverExit(MenuModel menu, MenuItem item) {
        ((MenuPopup) target).handler.removeCallbacksAndMessages(menu);
    }

    /**
     * addRequestProperty appends another value to the header instead of replacing it.
     * URLConnection throws IllegalStateException if this is called after connect.
     */
    @Override
    public final void addHeader(String name, String value) {
        ((URLConnection) target).addRequestProperty(name, value);
    }

    /**
     * Returns one ChunkRecord per matching row, each stamped with the given id. It returns an
     * empty list when nothing matches.
     */
    @Override
    public final ArrayList loadEntriesFor(int id) {
        ArrayList list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = ((SQLiteDatabase) target).rawQuery(SqlStrings.concat(StringCipher.decode(""), StringCipher.decode(""), ""), new String[]{Integer.toString(id)});
            while (cursor.moveToNext()) {
                ChunkRecord chunkRecord = new ChunkRecord();
                chunkRecord.taskId = id;
                chunkRecord.index = cursor.getInt(cursor.getColumnIndex(StringCipher.decode("")));
                chunkRecord.startOffset = cursor.getLong(cursor.getColumnIndex(StringCipher.decode("")));
                chunkRecord.currentOffset = cursor.getLong(cursor.getColumnIndex(StringCipher.decode("")));
                chunkRecord.endOffset = cursor.getLong(cursor.getColumnIndex(StringCipher.decode("")));
                list.add(chunkRecord);
            }
        } finally {
            // Closes the cursor even when a column read throws, so failed reads do not leak it.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public final boolean onMenuItemSelected(MenuModel menu, MenuItem item) {
        ItemClickListener listener = ((ActionMenuView) target).mOnMenuItemClickListener;
        if (listener != null) {
            Iterator iterator = ((ToolbarClickListener) listener).owner.menuHost.providers.iterator();
            if (iterator.hasNext()) {
                androidx.activity.f_2.f(iterator.next());
                throw null;
            }
        }
        return false;
    }

    /**
     * Inserts one row built by ChunkRecord.toContentValues. SQLiteDatabase.insert returns -1 on
     * failure instead of throwing, and that result is ignored here.
     */
    @Override
    public final void insertChunk(ChunkRecord chunkRecord) {
        SQLiteDatabase db = (SQLiteDatabase) this.target;
        ContentValues cv = chunkRecord.toContentValues();
        db.insert(StringCipher.decode(""), null, cv);
    }

    /**
     * Opening the connection fixes the request headers; getRequestHeaders and addHeader throw once
     * this has run.
     */
    @Override
    public final void connect() throws IOException {
        ((URLConnection) target).connect();
    }

    /**
     * Returns true only when the connection is HTTP and the method was set. Any other URL scheme
     * returns false and changes nothing.
     */
    @Override
    public final boolean applyRequestMethod() throws ProtocolException {
        URLConnection connection = (URLConnection) this.target;
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).setRequestMethod(StringCipher.decode(""));
            return true;
        }
        return false;
    }

    /**
     * Returns the first matching row as a record, or null when no row matches. The cursor is
     * closed on every path.
     */
    @Override
    public final TransferRecord findRecord(int id) {
        Cursor cursor = null;
        try {
            cursor = ((SQLiteDatabase) target).rawQuery(SqlStrings.concat(StringCipher.decode(""), StringCipher.decode(""), ""), new String[]{Integer.toString(id)});
            if (!cursor.moveToNext()) {
                return null;
            }
            return readTransferRecord(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns null when the response has no header with that name.
     */
    @Override
    public final String getHeader(String name) {
        return ((URLConnection) target).getHeaderField(name);
    }

    /**
     * Opens a fresh URL connection for the given address. A malformed URL surfaces as
     * MalformedURLException, which is an IOException.
     */
    @Override
    public final DownloadConnection create(String url) throws IOException {
        androidx.activity.f_2.f(target);
        return new TaggedHolder(url);
    }

    /**
     * Unlike updateValues, this writes to its own table with its own where clause, binding only
     * the id.
     */
    @Override
    public final void updateIntValue(int id, int num) {
        ContentValues cv = new ContentValues();
        cv.put(StringCipher.decode(""), Integer.valueOf(num));
        SQLiteDatabase db = (SQLiteDatabase) this.target;
        String[] args = {Integer.toString(id)};
        db.update(StringCipher.decode(""), cv, StringCipher.decode(""), args);
    }

    /**
     * Writes status -2 and the given number through updateValues.
     */
    @Override
    public final void updateLongValue(int id, long num) {
        ContentValues cv = new ContentValues();
        Byte status = (byte) -2;
        cv.put(StringCipher.decode(""), status);
        cv.put(StringCipher.decode(""), Long.valueOf(num));
        updateValues(id, cv);
    }

    /**
     * Stores the exception's toString text, status -1 and the given time, all in one update.
     */
    @Override
    public final void markFailed(int id, long date, Exception e) {
        ContentValues cv = new ContentValues();
        cv.put(StringCipher.decode(""), e.toString());
        Byte status = (byte) -1;
        cv.put(StringCipher.decode(""), status);
        cv.put(StringCipher.decode(""), Long.valueOf(date));
        updateValues(id, cv);
    }

    /**
     * Synchronized on this holder. Removing a listener that was never added leaves the set
     * unchanged.
     */
    public final synchronized void unregisterListener(StateListener listener) {
        ((Set) target).remove(listener);
    }

    /**
     * Returns null when the family has no entries. Otherwise it loads the chosen resource font,
     * and a non-null result is cached under a key built from the resource, file name and style.
     */
    public Typeface createFromFamily(Context context, FontFamilyEntry family, Resources resources, int style) {
        androidx.fragment.app.u_2 selector = new androidx.fragment.app.u_2(1);
        FontFileEntry entry = (FontFileEntry) selectBestMatch(family.entries, style, selector);
        if (entry == null) {
            return null;
        }
        int resourceId = entry.resourceId;
        String fileName = entry.fileName;
        // Returns null when the temporary file cannot be created or the copy fails.
        Typeface typeface = TypefaceCache.impl.createFromResourceFont(context, resources, resourceId, fileName, style);
        if (typeface != null) {
            // The cache key is built only after a successful load, so a failed load leaves no
            // cache entry.
            String key = TypefaceCache.createCacheKey(resources, resourceId, fileName, 0, style);
            TypefaceCache.cache.put(key, typeface);
        }
        String message = StringCipher.decode("");
        String tag = StringCipher.decode("");
        long nativeHandle;
        // Reads a private Typeface field through reflection to get a handle number. If the field
        // is missing or inaccessible, it logs the error and treats the handle as 0.
        if (typeface != null) {
            try {
                Field declaredField = Typeface.class.getDeclaredField(StringCipher.decode(""));
                declaredField.setAccessible(true);
                nativeHandle = ((Number) declaredField.get(typeface)).longValue();
            } catch (NoSuchFieldException | IllegalAccessException e) {
                Log.e(tag, message, e);
                nativeHandle = 0L;
            }
        } else {
            nativeHandle = 0L;
        }
        // Only a non-zero handle is mapped to the family in the ConcurrentHashMap. The typeface is
        // returned either way.
        if (nativeHandle != 0L) {
            ((ConcurrentHashMap) target).put(nativeHandle, family);
        }
        return typeface;
    }

    /**
     * Returns null for an empty array. Any non-empty array yields a best match, so font is never
     * null after this check.
     */
    public Typeface createFromFonts(Context context, FontInfo[] fonts, int style) {
        int length = fonts.length;
        InputStream stream = null;
        if (length < 1) {
            return null;
        }
        FontInfo font = findBestFont(style, fonts);
        try {
            // An IOException while opening or reading the stream becomes a null result. The
            // finally block closes the stream quietly.
            stream = context.getContentResolver().openInputStream(font.uri);
            return createFromStream(context, stream);
        } catch (IOException e) {
            return null;
        } finally {
            FileHelper.closeQuietly(stream);
        }
    }

    /**
     * Copies the stream into a temporary file, builds the Typeface from that path, and deletes the
     * file on every exit path.
     */
    public Typeface createFromStream(Context context, InputStream inputStream) {
        File file = FileHelper.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            // A false result from copyToFile, or a RuntimeException from Typeface.createFromFile,
            // both yield null.
            if (FileHelper.copyToFile(file, inputStream)) {
                return Typeface.createFromFile(file.getPath());
            }
            return null;
        } catch (RuntimeException unused) {
            return null;
        } finally {
            file.delete();
        }
    }

    /**
     * Same temporary-file flow as createFromStream, except the bytes come from the resource id;
     * the fileName and style parameters are not used.
     */
    public Typeface createFromResourceFont(Context context, Resources resources, int resourceId, String fileName, int style) {
        File file = FileHelper.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (FileHelper.copyResourceToFile(file, resources, resourceId)) {
                return Typeface.createFromFile(file.getPath());
            }
            return null;
        } catch (RuntimeException unused) {
            return null;
        } finally {
            file.delete();
        }
    }

    /** Reed-Solomon decoding: corrects {@code received} in place using {@code twoS} check symbols. */
    public final void correctErrors(int[] received, int twoS) throws DecodeException {
        // coefficients may become a trimmed copy for the syndrome step. Corrections are always
        // written into the caller's received array.
        int[] coefficients = received;
        GaloisField field = (GaloisField) this.target;
        // An empty word is rejected before any field work.
        if (received.length == 0) {
            throw new IllegalArgumentException();
        }
        int length = received.length;
        // Drops leading zeros so evaluation starts at the highest non-zero coefficient. Example:
        // [0,0,5,7] becomes [5,7], and [0,0,0] becomes [0].
        if (length > 1 && received[0] == 0) {
            int firstNonZero;
            for (firstNonZero = 1; firstNonZero < length && received[firstNonZero] == 0; firstNonZero++) {}
            if (firstNonZero == length) {
                coefficients = new int[]{0};
            } else {
                int remaining = length - firstNonZero;
                coefficients = new int[remaining];
                System.arraycopy(received, firstNonZero, coefficients, 0, remaining);
            }
        }
        int[] syndromes = new int[twoS];
        boolean noError = true;
        // Each syndrome is the word evaluated at expTable[generatorBase + i], so there are twoS
        // syndromes over consecutive powers.
        for (int i = 0; i < twoS; i++) {
            int exponent = field.generatorBase + i;
            int point = field.expTable[exponent];
            int value;
            // At 0 only the last, constant coefficient survives. At 1 every term is 1 times its
            // coefficient, so the sum is a plain XOR, because field addition is XOR.
            if (point == 0) {
                value = coefficients[coefficients.length - 1];
            } else if (point == 1) {
                int count = coefficients.length;
                value = 0;
                for (int j = 0; j < count; j++) {
                    int coefficient = coefficients[j];
                    value ^= coefficient;
                }
            } else {
                // Horner's scheme: multiply the running value by the point, then add the next
                // coefficient with XOR.
                value = coefficients[0];
                int count = coefficients.length;
                for (int j = 1; j < count; j++) {
                    value = field.multiply(point, value) ^ coefficients[j];
                }
            }
            // Stores the syndromes in reverse order, so the last one evaluated lands at index 0 as
            // the leading coefficient.
            syndromes[twoS - 1 - i] = value;
            if (value != 0) {
                noError = false;
            }
        }
        // All syndromes are zero, so the word is treated as error-free and left untouched.
        if (noError) {
            return;
        }
        Polynomial remainder = new Polynomial(field, syndromes);
        if (twoS < 0) {
            throw new IllegalArgumentException();
        }
        // Builds x to the power twoS, with a 1 in the leading slot followed by twoS zeros.
        // Euclid's division starts from this together with the syndrome polynomial.
        int[] monomial = new int[twoS + 1];
        monomial[0] = 1;
        Polynomial lastRemainder = new Polynomial(field, monomial);
        // Orders the pair so lastRemainder has the higher degree before dividing.
        if (lastRemainder.getDegree() < remainder.getDegree()) {
            Polynomial swap = lastRemainder;
            lastRemainder = remainder;
            remainder = swap;
        }
        Polynomial lastT = field.zero;
        Polynomial t = field.one;
        // The loop continues while the remainder degree is at least twoS / 2. Example: with twoS =
        // 4, it stops once the remainder degree is 1 or less.
        Polynomial nextRemainder;
        // extended Euclidean algorithm
        for (; remainder.getDegree() * 2 >= twoS; remainder = nextRemainder) {
            // A zero remainder before the stopping degree means the syndromes cannot be resolved,
            // so decoding fails.
            if (remainder.isZero()) {
                throw new DecodeException(StringCipher.decode(""));
            }
            Polynomial zero = field.zero;
            // The inverse of the remainder's leading coefficient, computed once and reused for
            // every quotient term below.
            int denominatorInverse = field.inverse(remainder.getCoefficient(remainder.getDegree()));
            Polynomial quotient = zero;
            Polynomial subtrahend;
            // Long division: each pass cancels the leading term of lastRemainder until its degree
            // drops below the divisor's degree.
            for (; lastRemainder.getDegree() >= remainder.getDegree() && !lastRemainder.isZero(); lastRemainder = lastRemainder.addOrSubtract(subtrahend)) {
                int degreeDiff = lastRemainder.getDegree() - remainder.getDegree();
                int scale = field.multiply(lastRemainder.getCoefficient(lastRemainder.getDegree()), denominatorInverse);
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                Polynomial term;
                if (scale == 0) {
                    term = zero;
                } else {
                    // Term is scale times x to the power degreeDiff. The leading slot holds scale
                    // and the trailing zeros give the degree.
                    int[] termCoefficients = new int[degreeDiff + 1];
                    termCoefficients[0] = scale;
                    term = new Polynomial(field, termCoefficients);
                }
                quotient = quotient.addOrSubtract(term);
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                if (scale == 0) {
                    subtrahend = remainder.field.zero;
                } else {
                    // Scales the divisor and pads it with degreeDiff trailing zeros, which shifts
                    // it up by that many degrees. Adding the result with XOR removes the leading
                    // term.
                    int count = remainder.coefficients.length;
                    int[] product = new int[degreeDiff + count];
                    for (int j = 0; j < count; j++) {
                        product[j] = remainder.field.multiply(remainder.coefficients[j], scale);
                    }
                    subtrahend = new Polynomial(remainder.field, product);
                }
            }
            if (!quotient.field.equals(t.field)) {
                throw new IllegalArgumentException(StringCipher.decode(""));
            }
            Polynomial product;
            // Schoolbook product of quotient and t, with each cross term accumulated by XOR.
            if (!quotient.isZero() && !t.isZero()) {
                int[] quotientCoefficients = quotient.coefficients;
                int quotientLength = quotientCoefficients.length;
                int[] tCoefficients = t.coefficients;
                int tLength = tCoefficients.length;
                int[] productCoefficients = new int[quotientLength + tLength - 1];
                for (int i = 0; i < quotientLength; i++) {
                    int quotientCoefficient = quotientCoefficients[i];
                    for (int j = 0; j < tLength; j++) {
                        productCoefficients[i + j] ^= quotient.field.multiply(quotientCoefficient, tCoefficients[j]);
                    }
                }
                product = new Polynomial(quotient.field, productCoefficients);
            } else {
                product = quotient.field.zero;
            }
            // The next t is quotient times t plus the previous t. This is the Bezout coefficient
            // that becomes the error locator.
            Polynomial nextT = product.addOrSubtract(lastT);
            // The division must leave a remainder of lower degree than the divisor; anything else
            // is an internal inconsistency.
            if (lastRemainder.getDegree() >= remainder.getDegree()) {
                throw new IllegalStateException(new StringBuilder(StringCipher.decode(""))
                        .append(lastRemainder)
                        .append(StringCipher.decode(""))
                        .append(remainder).toString());
            }
            // Shifts the pairs forward one step: the division remainder becomes the next remainder
            // and the old divisor becomes lastRemainder.
            lastT = t;
            t = nextT;
            nextRemainder = lastRemainder;
            lastRemainder = remainder;
        }
        // The locator is normalised by the value that getCoefficient(0) returns. If that value is
        // zero, it cannot be inverted and decoding fails.
        int sigmaAtZero = t.getCoefficient(0);
        if (sigmaAtZero == 0) {
            throw new DecodeException(StringCipher.decode(""));
        }
        int inverse = field.inverse(sigmaAtZero);
        Polynomial sigma = t.multiplyByScalar(inverse);
        Polynomial omega = remainder.multiplyByScalar(inverse);
        // The locator's degree is taken as the number of errors to locate.
        int errorCount = sigma.getDegree();
        int[] errorLocations;
        // With one error, the locator is linear, and its x coefficient is used directly as the
        // location.
        if (errorCount == 1) {
            errorLocations = new int[]{sigma.getCoefficient(1)};
        } else {
            errorLocations = new int[errorCount];
            int found = 0;
            // Tries every non-zero field element in turn. Each root i gives a location equal to
            // inverse(i), and the search stops early once enough roots are found.
            for (int i = 1; i < field.size && found < errorCount; i++) {
                if (sigma.evaluateAt(i) == 0) {
                    errorLocations[found] = field.inverse(i);
                    found++;
                }
            }
            // Finding fewer roots than the degree means the word has too many errors to correct.
            if (found != errorCount) {
                throw new DecodeException(StringCipher.decode(""));
            }
        }
        int locationCount = errorLocations.length;
        int[] magnitudes = new int[locationCount];
        // Forney's formula: each magnitude is omega at the inverse location divided by the product
        // over the other locations.
        for (int i = 0; i < locationCount; i++) {
            int locationInverse = field.inverse(errorLocations[i]);
            int denominator = 1;
            for (int j = 0; j < locationCount; j++) {
                if (i != j) {
                    int term = field.multiply(errorLocations[j], locationInverse);
                    // The bit test computes term XOR 1, which is 1 plus term in this field.
                    // Example: 6 becomes 7, and 7 becomes 6.
                    denominator = field.multiply(denominator, (term & 1) == 0 ? term | 1 : term & ~1);
                }
            }
            int magnitude = magnitudes[i] = field.multiply(omega.evaluateAt(locationInverse), field.inverse(denominator));
            // When the first syndrome power is not zero, each magnitude needs one more factor of
            // the inverse location.
            if (field.generatorBase != 0) {
                magnitudes[i] = field.multiply(magnitude, locationInverse);
            }
        }
        int index = 0;
        while (index < errorLocations.length) {
            // Indices are counted from the end of the untrimmed received array. Example: length 10
            // and logTable[location] = 3 give index 6.
            int last = received.length - 1;
            int location = errorLocations[index];
            if (location == 0) {
                throw new IllegalArgumentException();
            }
            int position = last - field.logTable[location];
            // A negative index means the location lies outside the word, which is reported as a
            // decode failure instead of an array error.
            if (position < 0) {
                throw new DecodeException(StringCipher.decode(""));
            }
            // Adding the magnitude with XOR flips the erroneous symbol back to its corrected
            // value.
            received[position] ^= magnitudes[index];
            index++;
        }
    }

    /**
     * Delegates to selectBestMatch, so it returns null only for an empty array.
     */
    public FontInfo findBestFont(int style, FontInfo[] fonts) {
        return (FontInfo) selectBestMatch(fonts, style, new androidx.fragment.app.u_2(0));
    }

    /**
     * Masks the signed int into the range 0 to 4294967295. Example: four 0xFF bytes read as -1 and
     * return 4294967295.
     */
    public final long readUnsignedInt() {
        return ((ByteBuffer) target).getInt() & 0xffffffffL;
    }

    /**
     * Closing a submenu first closes its root menu with false, then the event is forwarded to the
     * presenter's callback when one exists.
     */
    @Override
    public final void onCloseMenu(MenuModel menu, boolean allMenusAreClosing) {
        if (menu instanceof SubMenuModel) {
            menu.getRoot().close(false);
        }
        PresenterCallback callback = ((MenuPresenter) target).callback;
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    /**
     * The cast to Buffer binds the call to Buffer.position(int), which exists on all runtimes.
     * Moving past the limit, or below zero with a negative count, throws IllegalArgumentException.
     */
    public final void skipBytes(int count) {
        ((Buffer) ((ByteBuffer) this.target)).position(((ByteBuffer) this.target).position() + count);
    }

    /**
     * Does nothing; onQueued, onCancel, onValueChanged and onStateChanged are empty as well.
     */
    @Override
    public final void onStarted(int id) {}

    /**
     * The shared row update that saveProgress, updateLongValue, markFailed, markCompleted,
     * markError and updateTask all use. It binds the id as the only argument and ignores the
     * affected-row count.
     */
    public final void updateValues(int id, ContentValues cv) {
        SQLiteDatabase db = (SQLiteDatabase) this.target;
        String[] args = {String.valueOf(id)};
        db.update(StringCipher.decode(""), cv, StringCipher.decode(""), args);
    }

    /**
     * Forwards the change to the menu view's builder callback, and does nothing when that callback
     * is null.
     */
    @Override
    public final void onMenuChanged(MenuModel menu) {
        MenuCallback callback = ((ActionMenuView) target).mMenuBuilderCallback;
        if (callback != null) {
            callback.onMenuChanged(menu);
        }
    }

    /**
     * Empties two tables without a where clause and without a transaction, so a failure between
     * the two deletes leaves the first one done.
     */
    @Override
    public final void clear() {
        SQLiteDatabase db = (SQLiteDatabase) this.target;
        db.delete(StringCipher.decode(""), null, null);
        db.delete(StringCipher.decode(""), null, null);
    }

    /**
     * Reading the input stream connects implicitly if connect has not yet run.
     */
    @Override
    public final InputStream getInputStream() throws IOException {
        return ((URLConnection) target).getInputStream();
    }

    /**
     * Fetching the input stream may itself open the connection. Any IOException from opening or
     * closing is swallowed, so close never throws.
     */
    @Override
    public final void close() {
        try {
            ((URLConnection) target).getInputStream().close();
        } catch (IOException ignored) {}
    }

    @Override
    public final ClipData getClip() {
        return ((ContentInfo) target).getClip();
    }

    /**
     * Appends the id to a fixed SQL prefix as text and runs it with no bound arguments.
     */
    @Override
    public final void executeSql(int id) {
        ((SQLiteDatabase) this.target).execSQL(new StringBuilder(StringCipher.decode("")).append(id).toString());
    }

    /**
     * Schedules a HoverTask for the hovered menu after 200 ms, tagged with the menu as its token
     * so onItemHoverExit can cancel it.
     */
    @Override
    public final void onItemHoverEnter(MenuModel menu, MenuItemModel item) {
        MenuPopup popup = (MenuPopup) this.target;
        Handler handler = popup.handler;
        // A null token clears every pending callback, so only the newest hover stays scheduled.
        handler.removeCallbacksAndMessages(null);
        int size = popup.entries.size();
        int index = 0;
        // Linear search for the popup entry whose menu is the hovered one. Example: with entries
        // A, B, C, hovering in B gives index 1.
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            }
            if (menu == popup.entries.get(index).menu) {
                break;
            }
            index++;
        }
        if (index == -1) {
            return;
        }
        // The task gets the following entry, or null when the hovered menu is the last one. A menu
        // that is not in the list schedules nothing.
        index++;
        MenuPopupEntry next = index < popup.entries.size() ? popup.entries.get(index) : null;
        HoverTask task = new HoverTask(this, next, item, menu);
        long time = SystemClock.uptimeMillis() + 200L;
        popup.handler.postAtTime(task, menu, time);
    }

    /**
     * Updates progress, total, name and count in one statement through updateValues.
     */
    @Override
    public final void updateTask(int id, String name, long progress, long total, int count) {
        ContentValues cv = new ContentValues();
        cv.put(StringCipher.decode(""), Long.valueOf(progress));
        cv.put(StringCipher.decode(""), Long.valueOf(total));
        cv.put(StringCipher.decode(""), name);
        cv.put(StringCipher.decode(""), Integer.valueOf(count));
        updateValues(id, cv);
    }

    /**
     * Upserts by id: it updates the row when findRecord finds one, and inserts otherwise. The
     * check and the write are two separate statements.
     */
    @Override
    public final void saveRecord(TransferRecord transferRecord) {
        // A null record is logged and ignored instead of throwing.
        if (transferRecord == null) {
            Logger.log(this, StringCipher.decode(""));
            return;
        }
        TransferRecord existing = findRecord(transferRecord.id);
        String table = StringCipher.decode("");
        if (existing != null) {
            ContentValues cv = transferRecord.toContentValues();
            SQLiteDatabase database = (SQLiteDatabase) target;
            String[] args = {String.valueOf(transferRecord.id)};
            database.update(table, cv, StringCipher.decode(""), args);
        } else {
            ((SQLiteDatabase) target).insert(table, null, transferRecord.toContentValues());
        }
    }

    /**
     * Returns the response header map from URLConnection, which reading connects implicitly.
     */
    @Override
    public final Map getResponseHeaders() {
        return ((URLConnection) target).getHeaderFields();
    }

    /**
     * Returns false when the submenu is the presenter's own menu. Otherwise it returns true only
     * if a callback exists and accepts the submenu.
     */
    @Override
    public final boolean onOpenSubMenu(MenuModel menu) {
        MenuModel current = ((MenuPresenter) target).menu;
        if (menu == current) {
            return false;
        }
        ((SubMenuModel) menu).item.getClass();
        PresenterCallback callback = ((MenuPresenter) target).callback;
        return callback != null && callback.onOpenSubMenu(menu);
    }

    @Override
    public final void onCancel() {}

    /**
     * Discards the boolean that remove returns.
     */
    @Override
    public final void deleteById(int id) {
        remove(id);
    }

    @Override
    public final int getFlags() {
        return ((ContentInfo) target).getFlags();
    }

    /**
     * Uses only the url; user agent, disposition, mime type and length are ignored. The work runs
     * on BackgroundExecutor instead of the calling thread.
     */
    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        BackgroundExecutor.getInstance().execute(new DispatchRunnable(this, 8, url));
    }

    /**
     * The session is built around this holder, so it shares the same database target.
     */
    @Override
    public final StoreSession createSession() {
        return new StoreSessionImpl(this, null, null);
    }

    /**
     * Stores the exception text with status code 5, and leaves the timestamp untouched.
     */
    @Override
    public final void markError(int id, Exception e) {
        ContentValues cv = new ContentValues();
        cv.put(StringCipher.decode(""), e.toString());
        Byte status = (byte) 5;
        cv.put(StringCipher.decode(""), status);
        updateValues(id, cv);
    }

    @Override
    public final void onQueued(int id) {}

    /**
     * Returns true when at least one row was deleted. An unknown id returns false.
     */
    @Override
    public final boolean remove(int id) {
        SQLiteDatabase db = (SQLiteDatabase) this.target;
        String[] args = {String.valueOf(id)};
        return db.delete(StringCipher.decode(""), StringCipher.decode(""), args) != 0;
    }

    @Override
    public final ContentInfo getContentInfo() {
        return (ContentInfo) target;
    }

    /**
     * Non-HTTP connections report 0 instead of an HTTP status.
     */
    @Override
    public final int getResponseCode() throws IOException {
        URLConnection connection = (URLConnection) this.target;
        if (connection instanceof HttpURLConnection) {
            return ((HttpURLConnection) connection).getResponseCode();
        }
        return 0;
    }

    /**
     * Only kind 10 gets the custom text, with the wrapped target's string embedded. Every other
     * kind uses Object.toString.
     */
    @Override
    public final String toString() {
        switch (kind) {
            case 10:
                return new StringBuilder(StringCipher.decode(""))
                        .append(target).append("").toString();
            default:
                return super.toString();
        }
    }

    @Override
    public void onValueChanged(int value) {}

    /**
     * Binds two arguments, the id and then num, to this table's where clause.
     */
    @Override
    public final void updateTimestamp(int id, int num, long timestamp) {
        ContentValues cv = new ContentValues();
        cv.put(StringCipher.decode(""), Long.valueOf(timestamp));
        SQLiteDatabase db = (SQLiteDatabase) this.target;
        String[] args = {Integer.toString(id), Integer.toString(num)};
        db.update(StringCipher.decode(""), cv, StringCipher.decode(""), args);
    }

    @Override
    public void onStateChanged(int state) {}

    /**
     * Writes status 3 with the given time through updateValues.
     */
    @Override
    public final void markCompleted(int id, long date) {
        ContentValues cv = new ContentValues();
        Byte status = (byte) 3;
        cv.put(StringCipher.decode(""), status);
        cv.put(StringCipher.decode(""), Long.valueOf(date));
        updateValues(id, cv);
    }

    @Override
    public final int getSource() {
        return ((ContentInfo) target).getSource();
    }

    /**
     * URLConnection throws IllegalStateException if this is called after connecting.
     */
    @Override
    public final Map getRequestHeaders() {
        return ((URLConnection) target).getRequestProperties();
    }

    /**
     * Stores kind and target exactly as given, with no check that they agree. BrowserActivity's
     * constructor uses this with kind 27.
     */
    public TaggedHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 13. API 25 and up wrap the arguments in InputContentApi25; older releases use
     * androidx.activity.result.d_2.
     */
    public TaggedHolder(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.kind = 13;
        this.target = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 ? new InputContentApi25(contentUri, description, linkUri)
                : new androidx.activity.result.d_2(contentUri, description, linkUri);
    }

    /**
     * Kind 10. A null ContentInfo is rejected immediately, so the getClip, getFlags and getSource
     * methods never see null.
     */
    public TaggedHolder(ContentInfo contentInfo) {
        this.kind = 10;
        Objects.requireNonNull(contentInfo);
        this.target = contentInfo;
    }

    /**
     * Kind 17. It throws NullPointerException with its own message for a null view, before any
     * helper is built.
     */
    public TaggedHolder(TextView view) {
        this.kind = 17;
        if (view == null) {
            throw new NullPointerException(StringCipher.decode(""));
        }
        this.target = new TextViewHelper(view);
    }

    /**
     * Kind 7, keeping the host as the target.
     */
    public TaggedHolder(WidgetHost host) {
        this.kind = 7;
        this.target = host;
    }

    /**
     * Parses the string and then opens the connection through the URL constructor, so both parsing
     * and opening errors propagate as IOException.
     */
    public TaggedHolder(String url) throws IOException {
        this(new URL(url));
    }

    /**
     * Kind 23. openConnection only creates the connection object; nothing is sent until connect or
     * a stream or header read.
     */
    public TaggedHolder(URL url) throws IOException {
        this.kind = 23;
        this.target = url.openConnection();
    }

    /**
     * Kind 16. The buffer is switched to big-endian, so readUnsignedInt reads the most significant
     * byte first.
     */
    public TaggedHolder(ByteBuffer buffer) {
        this.kind = 16;
        this.target = buffer;
        buffer.order(ByteOrder.BIG_ENDIAN);
    }

    public TaggedHolder(BrowserActivity owner) {
        this(27, owner);
    }
}
