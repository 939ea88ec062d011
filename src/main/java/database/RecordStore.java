/*
 * Declares the operations of a download store over TransferRecord and ChunkRecord entries keyed by
 * integer task id. These cover saving and finding records, adding chunks, recording progress,
 * status changes and failures, and removing entries; createSession returns a StoreSession.
 */
package database;

import java.util.ArrayList;

import model.ChunkRecord;
import model.TransferRecord;

public interface RecordStore {
    void saveProgress(int id, long cumulative, String etag, String filename);

    ArrayList loadEntriesFor(int id);

    void insertChunk(ChunkRecord chunkRecord);

    TransferRecord findRecord(int id);

    void updateIntValue(int id, int num);

    void updateLongValue(int id, long num);

    void markFailed(int id, long date, Exception e);

    void onStarted(int id);

    void clear();

    void executeSql(int id);

    void updateTask(int id, String name, long progress, long total, int count);

    void saveRecord(TransferRecord transferRecord);

    void deleteById(int id);

    StoreSession createSession();

    void markError(int id, Exception e);

    void onQueued(int id);

    boolean remove(int id);

    void updateTimestamp(int id, int num, long timestamp);

    void markCompleted(int id, long date);
}
