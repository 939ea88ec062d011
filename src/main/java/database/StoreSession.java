/*
 * An empty marker type for the sessions that RecordStore.createSession returns.
 */
package database;

public interface StoreSession {
}
