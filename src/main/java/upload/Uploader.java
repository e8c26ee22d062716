/*
 * Uploads one destination's stored events. It looks up the backend, reads the ids and payloads of
 * the matching events, sends all payloads in one batch, and deletes exactly the rows it read, but
 * only when the backend accepts them.
 */
package upload;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import backends.Backend;
import backends.BackendRegistry;
import store.EventStore;
import transportruntime.DestinationContext;

/** Sends a destination's stored events to its backend and deletes those that were sent. */
public final class Uploader {
    private final EventStore store;
    private final BackendRegistry backends;

    public Uploader(EventStore store, BackendRegistry backends) {
        this.store = store;
        this.backends = backends;
    }

    public void upload(DestinationContext context, int attempt, boolean force) {
        Backend backend = backends.get(context.backendName);
        if (backend == null) {
            // With no backend, nothing is read or deleted.
            Log.d("Uploader", "Unknown backend for " + context + ", events stay stored.");
            return;
        }
        // Extras are matched as NO_WRAP Base64 text, the same form CursorMapper decodes. Null
        // extras become an empty string, which matches rows whose extras are null through IFNULL.
        String extras = context.extras == null ? "" : Base64.encodeToString(context.extras, Base64.NO_WRAP);
        SQLiteDatabase database = store.getDatabase();
        List<Long> ids = new ArrayList<>();
        List<byte[]> payloads = new ArrayList<>();
        // The priority is compared by its ordinal as text, for example HIGHEST as "2".
        try (Cursor cursor = database.rawQuery("SELECT e._id, e.payload FROM events AS e, transport_contexts AS t"
                + " WHERE e.context_id = t._id AND t.backend_name = ? AND t.priority = ? AND IFNULL(t.extras, '') = ?",
                new String[]{context.backendName, String.valueOf(context.priority.ordinal()), extras})) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
                payloads.add(cursor.getBlob(1));
            }
        }
        // The short circuit skips send when nothing is stored; in either case the events stay for
        // a later attempt.
        if (payloads.isEmpty() || !backend.send(payloads, context.extras)) {
            Log.d("Uploader", "Attempt " + attempt + " for " + context + " sent nothing.");
            return;
        }
        // Deleting only the collected ids spares events stored after the query, and the
        // transaction makes the deletes all or none.
        database.beginTransaction();
        try {
            for (Long id : ids) {
                database.delete("events", "_id = ?", new String[]{String.valueOf(id)});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
