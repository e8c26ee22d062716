/*
 * Packs many small behaviours into one class: the integer type chosen at construction decides what
 * value holds and which branch each interface method takes, so every method casts value to the
 * kind its branch expects and fails at that cast on a mismatched holder. Constructors set type and
 * value together, and setDelegate may later fill a still-null value with a factory that get()
 * forwards to. Paths include closing a camera handle and its shared runtime, deleting old stored
 * events or uploading per destination, logging install results, answering a permission reply,
 * exposing image plane fields, and moving a creation state from PENDING through CREATING to
 * CREATED.
 */
package app.wrapper

import android.content.Context
import android.graphics.Rect
import android.media.Image
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Size

import androidx.lifecycle.CameraAccessTask
import androidx.profileinstaller.ProfileInstallReceiver

import actions.HolderAction
import actions.IndexedAction

import atomics.StateRef

import camera.CameraRuntime
import camera.ImageHandle
import camera.ImageWrapper
import camera.InitState
import camera.PlaneAccess
import camera.ResolutionSpec

import cameras.CameraAccess

import channels.Reply

import clock.ClockHolder

import common.Callback

import defaults.DefaultValue

import deferred.LazyValue

import errors.InterruptedError

import factory.ValueFactory

import futures.CompletionCallback
import futures.DoneFuture

import guard.CriticalSection

import io.flutter.view.g0_2

import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import jobs.PendingJob

import profile.ResultListener

import providers.ValueProvider

import registry.ListenerHolder

import results.PendingResult

import runnables.LatchedTask

import session.CreationState
import session.Listener
import session.StateOwner

import store.CursorMapper
import store.EventStore
import store.SchemaManager
import store.StoreConfig

import tasks.CancelListener
import tasks.FailureListener
import tasks.SuccessListener
import tasks.TaskSource

import transportruntime.DestinationContext

import upload.Uploader

import util.Atomics
import util.FutureAdapters
import util.StateChecks
import util.ThreadChecks

import work.TaskHolder

class MultiTypeHolder : CriticalSection, CompletionCallback, ResultListener, Callback, SuccessListener, FailureListener, CancelListener, ValueFactory, PlaneAccess, g0_2 {

    /**
     * Payload whose runtime class depends on type; it is a var so setDelegate can fill it after
     * construction.
     */
    var value: Any?
    val type: Int
    
    constructor(type: Int): super() {
        this.type = type
        // Only 12, 15 and 23 get specific defaults: a single-count latch that signal, accept or
        // onFailure release, a null slot that setDelegate requires, or a lazy value built around
        // this holder; every other type starts with a DefaultValue.
        this.value = when (type) {
            12 -> CountDownLatch(1)
            15 -> null
            23 -> LazyValue(HolderAction(this))
            else -> DefaultValue()
        }
    }

    /**
     * The caller supplies the payload directly, and nothing here checks that it matches type.
     */
    constructor(type: Int, value: Any?): super() {
        this.type = type
        this.value = value
    }

    /**
     * Always type 19, so equals, hashCode and toString defer to the ResolutionSpec built here.
     */
    constructor(size: Size, rect: Rect, rotation: Int): super() {
        this.type = 19
        this.value = ResolutionSpec(size, rect, rotation)
    }

    /**
     * Type 1 starts from a PENDING state reference that markCreated and finishCreation advance in
     * that order.
     */
    constructor(owner: StateOwner): super() {
        this.type = 1
        this.value = Atomics.newRef(CreationState.PENDING)
    }

    /**
     * Only types 7, 17 and 18 act; any other type returns without doing anything.
     */
    override fun shutdownCamera(e: Throwable?) {

        when(type){
            7 -> {
                val cameraAccess = this.value as CameraAccess

                // Run the main-thread part first, waiting up to 30 seconds when called from another thread.
                val task = CameraAccessTask(15, cameraAccess)
                // Off the main thread the task is posted and this thread blocks until the latch
                // reaches zero; a failed post or a 30 second wait without that raises
                // IllegalStateException, and interruption is rethrown wrapped in InterruptedError.
                if (ThreadChecks.isMainThread()) {
                    task.run()
                } else {
                    val latch = CountDownLatch(1)
                    StateChecks.check(
                        "Unable to post to main thread",
                        Handler(Looper.getMainLooper()).post(LatchedTask(6, task, latch))
                    )
                    try {
                        if (!latch.await(30000L, TimeUnit.MILLISECONDS)) {
                            throw IllegalStateException("Timeout to wait main thread execution")
                        }
                    } catch (e2: InterruptedException) {
                        throw InterruptedError(e2)
                    }
                }

                // With no runtime there is nothing to stop, so the result is the already completed
                // DoneFuture.EMPTY.
                val runtime = cameraAccess.runtime as CameraRuntime?
                val shutdownResult: PendingResult
                if (runtime != null) {
                    // Drop every registry entry that belongs to this instance.
                    runtime.entryTable.entries.removeAll { entry -> entry.owner == cameraAccess }
                    // Holding runtime.lock makes the state read and the state change one step, and
                    // removing messages tagged retry_token first keeps a queued retry from running
                    // once shutdown begins.
                    shutdownResult = synchronized(runtime.lock) {
                        runtime.handler.removeCallbacksAndMessages("retry_token")
                        // Ordinal 0 shuts down at once with a completed future; 1 throws; 2 or 3
                        // switch to SHUTDOWN, cancel the init future and build a fresh shutdown
                        // future; any higher ordinal returns the existing shutdownFuture
                        // unchanged.
                        val ordinal = runtime.state.ordinal
                        if (ordinal != 0) {
                            if (ordinal == 1) {
                                throw IllegalStateException("CameraX could not be shutdown when it is initializing.")
                            }
                            if (ordinal == 2 || ordinal == 3) {
                                runtime.state = InitState.SHUTDOWN
                                CameraRuntime.cancelFuture(runtime.initFuture)
                                runtime.shutdownFuture = FutureAdapters.create(IndexedAction(7, runtime))
                            }
                            runtime.shutdownFuture
                        } else {
                            runtime.state = InitState.SHUTDOWN
                            DoneFuture.EMPTY
                        }
                    }
                } else {
                    shutdownResult = DoneFuture.EMPTY
                }

                // Resetting under cameraAccess.lock keeps other users of that lock from seeing the
                // maps half cleared after initFuture is already null.
                synchronized(cameraAccess.lock) {
                    cameraAccess.initFuture = null
                    cameraAccess.shutdownFuture = shutdownResult
                    cameraAccess.cameraMap.clear()
                    cameraAccess.cameraSet.clear()
                }
                cameraAccess.configure(null, null)
                return
            }
            17 -> {
                // Types 17 and 18 only close their image here, and their accept branches do
                // nothing.
                val image = this.value as ImageHandle
                image.close()
                return
            }
            18 -> {
                val image = this.value as ImageWrapper
                image.close()
                return
            }
        }
    }

    /**
     * Type 4 returns the number of deleted rows; every other type uploads and returns null.
     */
    override fun runTask(): Any? {
        when(type){
            4->{
                val eventStore = this.value as EventStore
                val clock = eventStore.clock
                val config = eventStore.config
                // Cutoff example: a clock reading of 1,000,000 and a clean-up age of 600,000
                // deletes rows whose timestamp_ms is below 400,000.
                val clockDifference = clock.getTime() - config.eventCleanUpAge
                val database = eventStore.getDatabase()
                // endTransaction in finally commits only if setTransactionSuccessful ran, so a
                // delete that throws is rolled back.
                database.beginTransaction()
                try {
                    // Remove events having timestamps lower than clockDifference.
                    val deleted = database.delete(
                        "events",
                        "timestamp_ms < ?",
                        arrayOf(clockDifference.toString())
                    )
                    database.setTransactionSuccessful()
                    return deleted
                } finally {
                    database.endTransaction()
                }
            }
            else ->{
                // Here value must be a TaskHolder whose value is an EventStore and whose extra is
                // an Uploader.
                val taskHolder = this.value as TaskHolder

                val database = (taskHolder.value as EventStore).getDatabase()
                database.beginTransaction()
                val contexts: Iterable<DestinationContext>
                try {
                    // The join keeps only contexts with at least one event, and distinct lists
                    // each such context once however many events it has.
                    contexts =
                        EventStore.withCursor(
                            database.rawQuery(
                                "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                                arrayOf<String>()
                            ), CursorMapper.TRANSPORT_CONTEXTS) as List<DestinationContext>
                    database.setTransactionSuccessful()
                } finally {
                    // The transaction is closed before uploading, so the uploads run outside it.
                    database.endTransaction()
                }
                // An empty result means there are no events, so no upload is made.
                for(transportContext in contexts){
                    val uploader = taskHolder.extra as Uploader
                    uploader.upload(
                        transportContext,
                        1,
                        false
                    ) // attemptNumber starts at 1.
                }

            }
        }
        return null
    }

    /**
     * Releases the single-count latch made for type 12; calls after the count reaches zero have no
     * effect.
     */
    override fun signal() {
        val latch = value as CountDownLatch
        latch.countDown()
    }

    /**
     * Code 9 and anything outside 1 to 11 map to an empty name and are logged at debug level.
     */
    override fun reportResult(resultCode: Int, diagnostic: Any?) {
        val resultName: String = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }

        // Only codes 6, 7 and 8 log as errors, so for them diagnostic must be a Throwable or null.
        if (resultCode == 7 ||
            resultCode == 8 ||
            resultCode == 6
        ) {
            Log.e("ProfileInstaller", resultName, diagnostic as Throwable?)
        } else {
            Log.d("ProfileInstaller", resultName)
        }
        // Every code, named or not, is forwarded to the receiver after logging.
        val receiver = this.value as ProfileInstallReceiver
        receiver.setResultCode(resultCode)
    }

    /**
     * Type 9 builds an EventStore, type 10 a SchemaManager, and any other type forwards to the
     * delegate stored by setDelegate.
     */
    override fun get(): Any? {
        when(this.type){
            9-> {
                var wallClock = ClockHolder(29)
                var monotonicClock = ClockHolder(28)
                // For type 9, value is another holder whose get() must yield a SchemaManager, such
                // as a type 10 holder.
                var schemaProvider = this.value as MultiTypeHolder
                var schemaManager = schemaProvider.get() as SchemaManager
                var config = StoreConfig.DEFAULT
                return EventStore(wallClock, monotonicClock, config, schemaManager)
            }
            10->{
                val applicationContext = (this.value as ValueProvider).get() as Context
                val schemaVersion = 4
                return SchemaManager(schemaVersion, applicationContext, "com.google.android.datatransport.events")
            }
            else -> {
                // A null value, meaning no delegate has been set yet, raises IllegalStateException
                // rather than returning null.
                val delegate = value as ValueFactory? ?: throw IllegalStateException()
                return delegate.get()
            }
        }
    }

    /**
     * Persistent listeners are never removed; others are removed while holding the list's own
     * monitor, which excludes only code that locks the same list.
     */
    fun unregister(listener: Listener) {

        if (listener.persistent) {
            return
        }
        var listenerOwner: ListenerHolder = this.value as ListenerHolder
        val listeners = listenerOwner.listeners
        synchronized(listeners) { listeners.remove(listener) }

    }

    /**
     * Types 7, 17 and 18 ignore the call; 11 completes the task of a nested holder's TaskSource,
     * 12 releases the latch, and any other type runs its PendingJob.
     */
    override fun accept(value: Any?) {
        when(type){
            7->{
                return
            }
            11->{
                val nested = this.value as MultiTypeHolder
                val taskSource = nested.value as TaskSource
                taskSource.task.complete()
                return
            }
            12->{
                val latch = this.value as CountDownLatch
                latch.countDown()
                return
            }
            17->{
                return
            }
            18->{
                return
            }
            else -> {
                var pendingJob: PendingJob = this.value as PendingJob
                pendingJob.run()
                return
            }
        }

    }

    /**
     * A null code means granted and replies true, a denial replies false rather than an error, and
     * a pending request or any other code replies with an error, the latter under a generic code.
     */
    fun handlePermissionResult(errorCode: String?) {
        val reply = this.value as Reply
        if (errorCode == null) {
            reply.success(true)
        } else if (errorCode == "MOBILE_SCANNER_CAMERA_PERMISSION_DENIED") {
            reply.success(false)
        } else if (errorCode == "MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING") {
            reply.error(
                "MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING",
                "Another request is ongoing and multiple requests cannot be handled at once.",
                null
            )
        } else {
            reply.error(
                "MOBILE_SCANNER_GENERIC_ERROR",
                "An unknown error occurred.",
                null
            )
        }
    }

    override fun logCompressedDiagnostic() {
        Log.d(
            "ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED"
        )
    }


    /**
     * The plane accessors require value to be an Image.Plane and read it on every call without
     * caching.
     */
    override fun getBuffer(): ByteBuffer {
        val plane: Image.Plane = this.value as Image.Plane
        return plane.buffer
    }

    override fun getPixelStride(): Int {
        val plane: Image.Plane = this.value as Image.Plane
        return plane.pixelStride
    }

    override fun getRowStride(): Int {
        val plane: Image.Plane = this.value as Image.Plane
        return plane.rowStride
    }

    /**
     * For type 19 a holder equals another type 19 holder with an equal ResolutionSpec, or any
     * object the spec itself equals; other types compare by identity.
     */
    override fun equals(other: Any?): Boolean {
        return when (type) {
            19 -> (value as ResolutionSpec).equals(if (other is MultiTypeHolder && other.type == 19) other.value else other)
            else -> super.equals(other)
        }
    }

    /**
     * Matches equals: type 19 hashes the spec, so equal holders hash alike.
     */
    override fun hashCode(): Int {
        return when (type) {
            19 -> (value as ResolutionSpec).hashCode()
            else -> super.hashCode()
        }
    }

    override fun toString(): String {
        return when (type) {
            19 -> (value as ResolutionSpec).toString()
            else -> super.toString()
        }
    }


    /**
     * A failure also counts the latch down, so a waiter wakes on failure as on success, and the
     * exception is not passed on.
     */
    override fun onFailure(e: Exception?) {
        val latch = value as CountDownLatch
        latch.countDown()
    }

    companion object{
        @JvmStatic
        fun setDelegate(
            holder: MultiTypeHolder,
            delegate: ValueFactory?
        ) {
            // A delegate can be set only while value is still null, as for a type 15 holder; a
            // second call throws.
            if (holder.value != null) {
                throw IllegalStateException()
            }
            //save delegate into value to invoke
            holder.value = delegate
        }
    }

    /**
     * Only a move from PENDING to CREATING succeeds; from any other state it throws, so a second
     * call fails.
     */
    suspend fun markCreated() {
        val state = this.value as StateRef

        if(!state.compareAndSet(
                CreationState.PENDING, // Expected value
                CreationState.CREATING,  // New value
            )
        ){
            throw NullPointerException()
        }
    }

    /**
     * getAndSet writes CREATED before the previous state is checked, so when the exception is
     * thrown the state is already CREATED.
     */
    fun finishCreation() {
        val state = this.value as StateRef
        if (StateRef.UPDATER.getAndSet(state, CreationState.CREATED) != CreationState.CREATING) {
            throw NullPointerException()
        }
    }
}
