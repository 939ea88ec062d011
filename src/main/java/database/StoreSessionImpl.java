/*
 * A StoreSession holding a TaggedHolder store plus records and chunks objects, all fixed at
 * construction.
 */
package database;

import app.holder.TaggedHolder;

public final class StoreSessionImpl implements StoreSession {
    public final TaggedHolder store;
    public final Object records;
    public final Object chunks;

    public StoreSessionImpl(TaggedHolder store, Object records, Object chunks) {
        this.store = store;
        this.records = records;
        this.chunks = chunks;
    }
}
