/*
 * Robolectric tests of the event transport: building destination contexts and factories,
 * assembling the runtime core from its providers, encoder registration, creating the event store
 * over its schema, one-time holder delegates, cleanup of old events, and upload to registered
 * backends. The store tests obtain an EventStore from store(), and insertEvent writes rows
 * directly into its SQLite database. Cleanup and upload are then judged by the row counts left in
 * the events table and by what the recording backend received.
 */
package app;

import static org.junit.Assert.*;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import app.plugin.PluginHelper;
import app.wrapper.MultiTypeHolder;
import backends.BackendRegistry;
import cameraconfig.BackendRegistryProvider;
import encoderapi.ObjectEncoder;
import java.util.*;
import org.junit.Test;
import org.robolectric.*;
import providers.ValueProvider;
import scheduling.StoreProvider;
import store.*;
import stubbackend.RecordingBackend;
import tasks.ClientProvider;
import transport.*;
import transportruntime.*;
import upload.Uploader;
import work.TaskHolder;

public class TransportTest extends AndroidHost {
    /**
     * Calls RuntimeEnvironment.getApplication each time a value is asked for, rather than
     * capturing one application when the test object is built.
     */
    private final ValueProvider context = RuntimeEnvironment::getApplication;

    private EventStore store() {
        // The same two-level holder nesting also feeds the StoreProvider in
        // runtimeCoreIsBuiltFromItsProviders; the cast holds only while the outer holder's get
        // yields an EventStore.
        return (EventStore) new MultiTypeHolder(9, new MultiTypeHolder(10, context)).get();
    }

    /**
     * Each call adds its own transport_contexts row with priority 0 and ties the event to it
     * through MAX(_id), so it relies on the newest context having the highest id; the payload is
     * the backend name's bytes, which the upload test reads back.
     */
    private static void insertEvent(SQLiteDatabase db, String backend, long timestamp) {
        db.execSQL("INSERT INTO transport_contexts (backend_name, priority) VALUES (?, ?)", new Object[]{backend, 0});
        db.execSQL("INSERT INTO events (context_id, timestamp_ms, payload) VALUES ((SELECT MAX(_id) FROM transport_contexts), ?, ?)",
                new Object[]{timestamp, backend.getBytes()});
    }

    @Test
    public void factoryAndContextBuilderAcceptGoodInputAndNameWhatIsWrong() {
        DestinationContext destination = new PluginHelper("cct", null, DeliveryPriority.DEFAULT, 0).buildContext();
        PluginHelper factory = new PluginHelper(Set.of(new Encoding("proto")), destination, null, 0);
        assertSame(destination, factory.inject(new Encoding("proto"), null).destination);
        // The message is compared character for character, so any change to the factory's wording
        // or to Encoding's toString fails this test.
        assertEquals("Encoding{name=\"json\"} is not supported byt this factory. Supported encodings are: [Encoding{name=\"proto\"}].",
                assertThrows(IllegalArgumentException.class, () -> factory.inject(new Encoding("json"), null)).getMessage());
        // Neither backend name nor priority is set, and both appear in the message, separated by a
        // space.
        assertEquals("Missing required properties: backendName priority",
                assertThrows(IllegalStateException.class, () -> new PluginHelper(null, new byte[0], null, 0).buildContext()).getMessage());
    }

    @Test
    public void runtimeCoreIsBuiltFromItsProviders() {
        BackendRegistry registry = new BackendRegistry();
        ClientProvider client = new ClientProvider();
        PluginHelper providers = new PluginHelper(new BackendRegistryProvider(registry),
                new StoreProvider(new MultiTypeHolder(9, new MultiTypeHolder(10, context))), client, 0);
        RuntimeCore core = (RuntimeCore) providers.get();
        assertSame(registry, core.backends);
        assertTrue(core.store instanceof EventStore);
        assertSame(client, core.client);
        // A second get returns a different object, so the core is built anew on each call instead
        // of being cached.
        assertNotSame(core, providers.get());
    }

    @Test
    public void registeringAnEncoderDropsTheValueEncoderOfItsType() {
        PluginHelper registry = new PluginHelper(26);
        ((HashMap) registry.second).put(String.class, "value encoder");
        ObjectEncoder encoder = (value, out) -> { };
        // Afterwards the encoder sits in first and the value encoder for String is gone from
        // second, so one type never keeps both kinds.
        registry.registerEncoder(String.class, encoder);
        assertSame(encoder, ((HashMap) registry.first).get(String.class));
        assertFalse(((HashMap) registry.second).containsKey(String.class));
    }

    @Test
    public void storeIsCreatedOverTheSchemaAndDelegatesAreSetOnce() {
        // A newly opened store already has an empty events table, which shows the schema is
        // created when the store is built.
        assertEquals(0, DatabaseUtils.queryNumEntries(store().getDatabase(), "events"));
        MultiTypeHolder holder = new MultiTypeHolder(15);
        // get throws until a delegate is set, and setDelegate works once: a second call throws
        // even with a different supplier.
        assertThrows(IllegalStateException.class, holder::get);
        MultiTypeHolder.setDelegate(holder, () -> "made");
        assertEquals("made", holder.get());
        assertThrows(IllegalStateException.class, () -> MultiTypeHolder.setDelegate(holder, () -> "again"));
    }

    @Test
    public void cleanupDeletesEventsOlderThanTheCleanUpAge() {
        EventStore store = store();
        long now = System.currentTimeMillis();
        // One event lies a minute beyond the cleanup age and one is a minute old, so only the
        // first is due; the minute of margin keeps the outcome steady despite the task reading the
        // clock later.
        insertEvent(store.getDatabase(), "old", now - store.config.eventCleanUpAge - 60_000);
        insertEvent(store.getDatabase(), "new", now - 60_000);
        // runTask reports how many events it deleted: here only the old one, leaving one row.
        assertEquals(1, new MultiTypeHolder(4, store).runTask());
        assertEquals(1, DatabaseUtils.queryNumEntries(store.getDatabase(), "events"));
    }

    @Test
    public void uploadSendsEachContextsEventsToItsBackend() {
        EventStore store = store();
        insertEvent(store.getDatabase(), "cct", 1);
        insertEvent(store.getDatabase(), "cct", 2);
        // offline is never registered, so its event has no backend to go to.
        insertEvent(store.getDatabase(), "offline", 3);
        BackendRegistry registry = new BackendRegistry();
        RecordingBackend backend = new RecordingBackend();
        registry.register("cct", backend);
        // Both cct events reach the backend with the payload "cct" and leave the table, while the
        // offline event stays, so three rows become one.
        new MultiTypeHolder(0, new TaskHolder(store, new Uploader(store, registry))).runTask();
        assertEquals(2, backend.received.size());
        assertEquals("cct", new String(backend.received.get(0)));
        assertEquals(1, DatabaseUtils.queryNumEntries(store.getDatabase(), "events"));
    }
}
