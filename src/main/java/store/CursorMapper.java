/*
 * Converts an open cursor's rows into a result object; the mappers read the cursor and leave
 * closing it to the caller, for example EventStore.withCursor.
 */
package store;

import android.database.Cursor;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import transport.DeliveryPriority;
import transportruntime.DestinationContext;

/** Turns a query's rows into values. */
public interface CursorMapper {
    /** Rows of (_id, backend_name, priority, extras) to DestinationContexts; extras are Base64. */
    CursorMapper TRANSPORT_CONTEXTS = cursor -> {
        List<DestinationContext> contexts = new ArrayList<>();
        while (cursor.moveToNext()) {
            String extras = cursor.getString(3);
            // Column 0 is never read. Column 2 is used as a DeliveryPriority ordinal, so a stored
            // value outside 0 to 2 throws ArrayIndexOutOfBoundsException. Null extras stay null
            // instead of being decoded.
            contexts.add(new DestinationContext(cursor.getString(1), extras == null ? null : Base64.decode(extras, Base64.NO_WRAP),
                    DeliveryPriority.values()[cursor.getInt(2)]));
        }
        return contexts;
    };

    Object apply(Cursor cursor);
}
