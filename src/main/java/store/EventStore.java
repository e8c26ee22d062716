/*
 * Exposes the event store's writable database through its schema manager, and keeps the wall
 * clock, monotonic clock and cleanup settings for code that uses the store. withCursor turns query
 * results into values and guarantees the cursor is closed.
 */
package store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import clock.ClockHolder;
import resources.StoreHandle;

/** The SQLite store of events waiting for upload. */
public final class EventStore implements StoreHandle {
    public final ClockHolder clock;
    public final ClockHolder monotonicClock;
    public final StoreConfig config;
    private final SchemaManager schemaManager;

    public EventStore(ClockHolder clock, ClockHolder monotonicClock, StoreConfig config, SchemaManager schemaManager) {
        this.clock = clock;
        this.monotonicClock = monotonicClock;
        this.config = config;
        this.schemaManager = schemaManager;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        // On the first call, SQLiteOpenHelper opens or creates the database and runs the schema's
        // onCreate or onUpgrade.
        return schemaManager.getWritableDatabase();
    }

    /** Maps the cursor's rows and closes it. */
    public static Object withCursor(Cursor cursor, CursorMapper mapper) {
        try {
            return mapper.apply(cursor);
        } finally {
            // Runs even when the mapper throws, so the cursor is always closed.
            cursor.close();
        }
    }
}
