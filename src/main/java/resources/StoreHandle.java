/*
 * Gives access to the event store's SQLite database through a single method.
 */
package resources;

import android.database.sqlite.SQLiteDatabase;

/** The event store's database. */
public interface StoreHandle {
    SQLiteDatabase getDatabase();
}
