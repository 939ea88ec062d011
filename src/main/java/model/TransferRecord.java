/*
 * A mutable row of the task table, with setters for status, progress and total. toContentValues
 * builds a fresh ContentValues keyed by the table's column names.
 */
package model;

import android.content.ContentValues;

public final class TransferRecord {
    public int id;
    public String url;
    public String path;
    public boolean isDirectory;
    public byte status;
    public long progress;
    public long total;
    public String message;
    public String tag;
    public String fileName;
    public int count;

    public final void setStatus(byte status) {
        this.status = status;
    }

    public final void setProgress(long progress) {
        this.progress = progress;
    }

    public final void setTotal(long total) {
        this.total = total;
    }

    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("url", url);
        cv.put("path", path);
        // The table stores isDirectory in an INTEGER column, so the boolean is written as 1 or 0.
        cv.put("isDirectory", isDirectory ? 1 : 0);
        // status is a byte and is stored as a number in the INTEGER status column.
        cv.put("status", status);
        cv.put("progress", progress);
        cv.put("total", total);
        cv.put("message", message);
        cv.put("tag", tag);
        cv.put("fileName", fileName);
        cv.put("count", count);
        return cv;
    }
}
