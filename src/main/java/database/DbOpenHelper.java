/*
 * Opens the version-1 downloads.db SQLite database and creates its two tables on first use. The
 * column names match the keys that ChunkRecord and TransferRecord write in toContentValues.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// the download store: a task table of TransferRecords and a chunk table of ChunkRecords
public final class DbOpenHelper extends SQLiteOpenHelper {

    public DbOpenHelper(Context context) {
        super(context, "downloads.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE task (id INTEGER PRIMARY KEY, url TEXT, path TEXT, isDirectory INTEGER, "
                + "status INTEGER, progress INTEGER, total INTEGER, message TEXT, tag TEXT, fileName TEXT, count INTEGER)");
        // Chunks are keyed by task id plus chunk index, so a given pair can exist only once in the
        // table.
        db.execSQL("CREATE TABLE chunk (taskId INTEGER, chunkIndex INTEGER, startOffset INTEGER, "
                + "currentOffset INTEGER, endOffset INTEGER, PRIMARY KEY (taskId, chunkIndex))");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
