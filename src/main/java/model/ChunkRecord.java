/*
 * A mutable row of the chunk table: the task and chunk it belongs to, plus its start, current and
 * end byte offsets. toContentValues builds a fresh ContentValues whose keys match that table's
 * columns.
 */
package model;

import android.content.ContentValues;

public final class ChunkRecord {
    public int taskId;
    public int index;
    public long startOffset;
    public long currentOffset;
    public long endOffset;

    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("taskId", taskId);
        cv.put("chunkIndex", index);
        cv.put("startOffset", startOffset);
        cv.put("currentOffset", currentOffset);
        cv.put("endOffset", endOffset);
        return cv;
    }
}
