/*
 * Drives Flutter plugin code through a fake engine binding whose sentMessages and responses record
 * every outbound message and every reply to Dart, so each test can decode what was sent and answer
 * by reply id. Key events go from the keyboard helper to the engine as two messages, and only when
 * both answers say unhandled does the text input edit the buffer. The event, message,
 * accessibility and permission tests then check encoded reply envelopes and reply strings. The
 * shared reply stores success results as values and errors as "code: message" strings.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Context;
import android.os.Looper;
import android.text.*;
import android.view.*;
import android.view.inputmethod.*;
import app.plugin.*;
import app.wrapper.MultiTypeHolder;
import channels.*;
import dartmessaging.DartMessenger;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.editing.*;
import io.flutter.view.AccessibilityBridge.Action;
import java.nio.ByteBuffer;
import java.util.*;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;

public class FlutterTest extends AndroidHost {
    /**
     * Each test instance gets a fresh binding; its recorded lists grow across calls until a test
     * clears them.
     */
    private final FlutterJNI jni = new FlutterJNI();
    private final DartMessenger messenger = new DartMessenger(jni);
    private final StandardCodec codec = StandardCodec.INSTANCE;
    private final List<Object> replies = new ArrayList<>();
    private final Reply reply = new Reply() {
        @Override public void success(Object result) { replies.add(result); }
        @Override public void error(String code, String message, Object details) { replies.add(code + ": " + message); }
    };
    private final List<Boolean> redispatched = new ArrayList<>();

    /**
     * Builds a keyboard over a text input plugin bound to the given connection; the input method
     * manager's served connection is set by reflection to a remote connection around a base
     * connection on a separate view.
     */
    private PluginHelper keyboard(InputConnectionAdaptor connection) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        InputMethodManager imm = context.getSystemService(InputMethodManager.class);
        View ime = new View(context);
        ReflectionHelpers.setField(imm, "mServedInputConnection", ReflectionHelpers.callConstructor(
                Class.forName("android.view.inputmethod.RemoteInputConnectionImpl"), from(Looper.class, Looper.getMainLooper()),
                from(InputConnection.class, new BaseInputConnection(ime, true)), from(InputMethodManager.class, imm), from(View.class, ime)));
        var textInput = new TextInputPlugin(imm);
        textInput.inputConnection = connection;
        PluginHelper[] keyboard = new PluginHelper[1];
        // The embedded view hands redispatched keys back to the same keyboard and records the
        // result; the one-element array lets the anonymous class reach the helper, which is
        // assigned only after construction.
        keyboard[0] = new PluginHelper(new EmbeddedView(context, messenger, textInput) {
            @Override public boolean dispatchKeyEvent(KeyEvent event) {
                return redispatched.add(keyboard[0].handleEvent(event));
            }
        });
        return keyboard[0];
    }

    /**
     * Sends a key down, answers every recorded engine message with the given handled flag, then
     * clears the list so the next press starts empty.
     */
    private void press(PluginHelper keyboard, int keyCode, boolean handled) {
        assertTrue(keyboard.handleEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        for (Object[] sent : jni.sentMessages) {
            // Slot 2 of each recorded message holds its reply id.
            messenger.handlePlatformMessageResponse((Integer) sent[2], codec.encodeMessage(Map.of("handled", handled)));
        }
        jni.sentMessages.clear();
    }

    @Test
    public void keyboardEditsTheTextInputWhenNoResponderHandlesTheKey() throws Exception {
        SpannableStringBuilder text = new SpannableStringBuilder("abcdefg");
        Selection.setSelection(text, 2, 5);
        EditorInfo info = new EditorInfo();
        info.imeOptions = EditorInfo.IME_ACTION_SEND;
        var connection = new InputConnectionAdaptor(text, info);
        PluginHelper keyboard = keyboard(connection);
        // The key goes out twice: first on the key-data channel, then as a map carrying the key
        // code.
        keyboard.handleEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X));
        assertEquals("flutter/keydata", jni.sentMessages.get(0)[0]);
        assertEquals(KeyEvent.KEYCODE_X, ((Map) codec.decodeMessage((ByteBuffer) jni.sentMessages.get(1)[1])).get("keyCode"));
        // Reply 1 says the framework did not handle the key; the text stays unchanged until reply
        // 2 also comes back.
        messenger.handlePlatformMessageResponse(1, codec.encodeMessage(Map.of("handled", false)));
        assertEquals("abcdefg", text.toString());
        // A null second reply also counts as unhandled, so the typed x replaces the selected cde:
        // abcdefg becomes abxfg with the caret collapsed at 3.
        messenger.handlePlatformMessageResponse(2, null);
        jni.sentMessages.clear();
        assertEquals("abxfg", text.toString());
        assertEquals(3, Selection.getSelectionStart(text));
        assertEquals(3, Selection.getSelectionEnd(text));
        // Right arrow moves the caret from 3 to 4; Enter then runs the editor's send action.
        press(keyboard, KeyEvent.KEYCODE_DPAD_RIGHT, false);
        assertEquals(4, Selection.getSelectionStart(text));
        press(keyboard, KeyEvent.KEYCODE_ENTER, false);
        assertEquals(EditorInfo.IME_ACTION_SEND, connection.lastEditorAction);
        // A key the framework marks handled leaves the text and caret alone.
        press(keyboard, KeyEvent.KEYCODE_Y, true);
        // A key without a character goes back to the view, and the keyboard passes it over then.
        press(keyboard, KeyEvent.KEYCODE_F1, false);
        assertEquals("abxfg", text.toString());
        assertEquals(List.of(false), redispatched);
    }

    /**
     * Sends a method call from Dart on the events channel under reply id 100 plus the number of
     * replies so far, and returns the reply recorded for that id or null if none came.
     */
    private ByteBuffer call(String method) {
        int replyId = 100 + jni.responses.size();
        messenger.handleMessageFromDart("events", codec.encodeMessage(method), replyId);
        return jni.responses.get(replyId);
    }

    /**
     * Splits a reply into its leading status byte and each encoded value after it: 0 then the
     * result for success, 1 then code, message and details for an error.
     */
    private List<Object> envelope(ByteBuffer buffer) {
        List<Object> values = new ArrayList<>(List.of((int) buffer.get()));
        while (buffer.hasRemaining()) {
            values.add(codec.decodeMessage(buffer));
        }
        return values;
    }

    private void listenOn(StreamHandler handler) {
        // Registers the handler on the events channel through a stream helper that uses the
        // standard codec.
        messenger.setMessageHandler("events", new PluginHelper(new EventChannelInfo(messenger, "events", codec), handler));
    }

    @Test
    public void eventChannelStreamsWhileListened() {
        List<StreamSink> sinks = new ArrayList<>();
        int[] cancels = new int[1];
        listenOn(new StreamHandler() {
            @Override public void onListen(StreamSink sink) { sinks.add(sink); }
            @Override public void onCancel() { cancels[0]++; }
        });
        assertEquals(Arrays.asList(0, null), envelope(call("listen")));
        sinks.get(0).success("e1");
        assertEquals(List.of(0, "e1"), envelope((ByteBuffer) jni.sentMessages.get(0)[1]));
        // A second listen cancels the current stream first, so the old sink drops later events and
        // the stale event adds no message.
        call("listen");
        assertEquals(1, cancels[0]);
        sinks.get(0).success("stale");
        assertEquals(1, jni.sentMessages.size());
        // Cancel after listen succeeds with a null result and runs onCancel a second time.
        assertEquals(Arrays.asList(0, null), envelope(call("cancel")));
        assertEquals(2, cancels[0]);
    }

    @Test
    public void eventChannelErrorReplies() {
        listenOn(new StreamHandler() {
            @Override public void onListen(StreamSink sink) { throw new IllegalStateException("no camera"); }
            @Override public void onCancel() { }
        });
        // Cancelling with no stream gives an error reply, an unknown method gets no reply at all,
        // and a throwing onListen reports its exception message.
        assertEquals(Arrays.asList(1, "error", "No active stream to cancel", null), envelope(call("cancel")));
        assertNull(call("pause"));
        assertEquals(Arrays.asList(1, "error", "no camera", null), envelope(call("listen")));
        // The failed listen leaves no active stream, so cancel still errors.
        assertEquals("No active stream to cancel", envelope(call("cancel")).get(2));
    }

    @Test
    public void messageChannelSendsEncodedAndDecodesTheReply() {
        // The reply is decoded with the same codec and handed to the shared reply; ints, longs,
        // doubles and booleans keep their types.
        new PluginHelper(messenger, "messages", codec, 18).send("hello", reply);
        Object[] sent = jni.sentMessages.get(0);
        assertEquals("messages", sent[0]);
        assertEquals("hello", codec.decodeMessage((ByteBuffer) sent[1]));
        messenger.handlePlatformMessageResponse((Integer) sent[2], codec.encodeMessage(List.of(1, 2L, 0.5, true)));
        assertEquals(List.of(List.of(1, 2L, 0.5, true)), replies);
    }

    @Test
    public void accessibilityChannelAnswersDartAndDispatchesActions() {
        PluginHelper accessibility = new PluginHelper(messenger, jni);
        messenger.handleMessageFromDart("flutter/accessibility", codec.encodeMessage(Map.of("type", "announce")), 1);
        // An announce message from Dart is answered with a one-byte reply.
        assertEquals(1, jni.responses.get(1).remaining());
        // Both dispatch paths reach the binding as id, action and argument triples; without
        // arguments the third slot is null.
        accessibility.dispatchSemanticsAction(5, Action.TAP);
        accessibility.dispatchSemanticsActionWithArgs(6, Action.SET_TEXT, "hi");
        assertArrayEquals(new Object[]{5, Action.TAP, null}, jni.semanticsActions.get(0));
        assertArrayEquals(new Object[]{6, Action.SET_TEXT, "hi"}, jni.semanticsActions.get(1));
    }

    @Test
    public void permissionResultsAnswerTheReply() {
        MultiTypeHolder holder = new MultiTypeHolder(0, reply);
        // A null code answers true and the denied code answers false; the pending code becomes an
        // error with its own message, and any unknown code becomes a generic error.
        for (String code : Arrays.asList(null, "MOBILE_SCANNER_CAMERA_PERMISSION_DENIED", "MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING", "x")) {
            holder.handlePermissionResult(code);
        }
        assertEquals(List.of(true, false,
                "MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING: Another request is ongoing and multiple requests cannot be handled at once.",
                "MOBILE_SCANNER_GENERIC_ERROR: An unknown error occurred."), replies);
    }
}
