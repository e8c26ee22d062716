package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Context;
import android.os.Looper;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import app.plugin.EmbeddedView;
import app.plugin.PluginHelper;
import app.wrapper.MultiTypeHolder;
import channels.EventChannelInfo;
import channels.Reply;
import channels.StandardCodec;
import channels.StreamHandler;
import channels.StreamSink;
import dartmessaging.DartMessenger;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.editing.d;
import io.flutter.plugin.editing.m_2;
import io.flutter.view.h_2;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlutterTest {
    private final FlutterJNI jni = new FlutterJNI();
    private final DartMessenger messenger = new DartMessenger(jni);
    private final StandardCodec codec = StandardCodec.INSTANCE;
    private final List<String> replies = new ArrayList<>();
    private final Reply reply = new Reply() {
        @Override public void success(Object result) { replies.add("success " + result); }
        @Override public void error(String code, String message, Object details) { replies.add(code + ": " + message); }
    };

    /** A keyboard over a view whose text input is accepting text (the device's IME is connected). */
    private PluginHelper keyboard(List<Boolean> redispatched, d connection) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View ime = new View(context);
        ReflectionHelpers.setField(imm, "mServedInputConnection", ReflectionHelpers.callConstructor(
                Class.forName("android.view.inputmethod.RemoteInputConnectionImpl"), from(Looper.class, Looper.getMainLooper()),
                from(InputConnection.class, new BaseInputConnection(ime, true)), from(InputMethodManager.class, imm), from(View.class, ime)));
        m_2 textInput = new m_2(imm);
        textInput.j = connection;
        PluginHelper[] keyboard = new PluginHelper[1];
        keyboard[0] = new PluginHelper(new EmbeddedView(context, messenger, textInput) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                redispatched.add(keyboard[0].handleEvent(event));
                return true;
            }
        });
        return keyboard[0];
    }

    private void answerKeyMessages(boolean handled) {
        for (Object[] sent : jni.sentMessages) {
            messenger.handlePlatformMessageResponse((Integer) sent[2], codec.encodeMessage(Map.of("handled", handled)));
        }
        jni.sentMessages.clear();
    }

    @Test
    public void unhandledTypedKeyReplacesTheSelection() throws Exception {
        SpannableStringBuilder text = new SpannableStringBuilder("abcdefg");
        Selection.setSelection(text, 2, 5);
        d connection = new d(text, new EditorInfo());
        PluginHelper keyboard = keyboard(new ArrayList<>(), connection);
        assertTrue(keyboard.handleEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X)));
        assertEquals(2, jni.sentMessages.size());
        assertEquals("flutter/keydata", jni.sentMessages.get(0)[0]);
        Map<?, ?> message = (Map<?, ?>) codec.decodeMessage((ByteBuffer) jni.sentMessages.get(1)[1]);
        assertEquals("flutter/keyevent", jni.sentMessages.get(1)[0]);
        assertEquals(KeyEvent.KEYCODE_X, message.get("keyCode"));
        answerKeyMessages(false);
        assertEquals("abxfg", text.toString());
        assertEquals(3, Selection.getSelectionStart(text));
        assertEquals(3, Selection.getSelectionEnd(text));
        assertEquals(0, connection.batchDepth);
    }

    @Test
    public void keysMoveTheSelectionRunTheActionOrGoBackToTheView() throws Exception {
        SpannableStringBuilder text = new SpannableStringBuilder("abc");
        Selection.setSelection(text, 1);
        EditorInfo info = new EditorInfo();
        info.imeOptions = EditorInfo.IME_ACTION_SEND;
        d connection = new d(text, info);
        List<Boolean> redispatched = new ArrayList<>();
        PluginHelper keyboard = keyboard(redispatched, connection);
        keyboard.handleEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        answerKeyMessages(false);
        assertEquals(2, Selection.getSelectionStart(text));
        keyboard.handleEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        answerKeyMessages(false);
        assertEquals(EditorInfo.IME_ACTION_SEND, connection.lastEditorAction);
        keyboard.handleEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Y));
        answerKeyMessages(true);
        assertEquals("abc", text.toString());
        // A key without a character goes back to the view, and the keyboard passes it over then.
        keyboard.handleEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1));
        answerKeyMessages(false);
        assertEquals(List.of(false), redispatched);
        assertTrue(jni.sentMessages.isEmpty());
    }

    private ByteBuffer call(String method) {
        int replyId = 100 + jni.responses.size();
        messenger.handleMessageFromDart("events", codec.encodeMessage(method), replyId);
        return jni.responses.get(replyId);
    }

    private List<Object> envelope(ByteBuffer buffer) {
        List<Object> values = new ArrayList<>();
        values.add((int) buffer.get());
        while (buffer.hasRemaining()) {
            values.add(codec.decodeMessage(buffer));
        }
        return values;
    }

    @Test
    public void eventChannelStreamsWhileListened() {
        List<StreamSink> sinks = new ArrayList<>();
        int[] cancels = new int[1];
        messenger.setMessageHandler("events", new PluginHelper(new EventChannelInfo(messenger, "events", codec), new StreamHandler() {
            @Override public void onListen(StreamSink sink) { sinks.add(sink); }
            @Override public void onCancel() { cancels[0]++; }
        }));
        assertEquals(Arrays.asList(0, null), envelope(call("listen")));
        sinks.get(0).success("e1");
        assertEquals("events", jni.sentMessages.get(0)[0]);
        assertEquals(List.of(0, "e1"), envelope((ByteBuffer) jni.sentMessages.get(0)[1]));
        call("listen");
        assertEquals(1, cancels[0]);
        sinks.get(0).success("stale");
        assertEquals(1, jni.sentMessages.size());
        assertEquals(Arrays.asList(0, null), envelope(call("cancel")));
        assertEquals(2, cancels[0]);
    }

    @Test
    public void eventChannelErrorReplies() {
        messenger.setMessageHandler("events", new PluginHelper(new EventChannelInfo(messenger, "events", codec), new StreamHandler() {
            @Override public void onListen(StreamSink sink) { throw new IllegalStateException("no camera"); }
            @Override public void onCancel() { }
        }));
        assertEquals(Arrays.asList(1, "error", "No active stream to cancel", null), envelope(call("cancel")));
        assertNull(call("pause"));
        assertEquals(Arrays.asList(1, "error", "no camera", null), envelope(call("listen")));
        assertEquals("No active stream to cancel", envelope(call("cancel")).get(2));
    }

    @Test
    public void messageChannelSendsEncodedAndDecodesTheReply() {
        new PluginHelper(messenger, "messages", codec, 18).send("hello", reply);
        Object[] sent = jni.sentMessages.get(0);
        assertEquals("messages", sent[0]);
        assertEquals("hello", codec.decodeMessage((ByteBuffer) sent[1]));
        messenger.handlePlatformMessageResponse((Integer) sent[2], codec.encodeMessage(List.of(1, 2L, 0.5, true, new byte[]{7})));
        assertEquals(1, replies.size());
        assertTrue(replies.get(0).startsWith("success [1, 2, 0.5, true, [B"));
    }

    @Test
    public void accessibilityChannelAnswersDartAndDispatchesActions() {
        PluginHelper accessibility = new PluginHelper(messenger, jni);
        messenger.handleMessageFromDart("flutter/accessibility", codec.encodeMessage(Map.of("type", "announce")), 1);
        messenger.handleMessageFromDart("flutter/unknown", codec.encodeMessage("x"), 2);
        assertEquals(1, jni.responses.get(1).remaining());
        assertNull(codec.decodeMessage(jni.responses.get(1)));
        assertNull(jni.responses.get(2));
        accessibility.dispatchSemanticsAction2(5, h_2.TAP);
        accessibility.dispatchSemanticsActionWithArgs(6, h_2.SET_TEXT, "hi");
        assertArrayEquals(new Object[]{5, h_2.TAP, null}, jni.semanticsActions.get(0));
        assertArrayEquals(new Object[]{6, h_2.SET_TEXT, "hi"}, jni.semanticsActions.get(1));
    }

    @Test
    public void permissionResultsAnswerTheReply() {
        MultiTypeHolder holder = new MultiTypeHolder(0, reply);
        holder.handlePermissionResult(null);
        holder.handlePermissionResult("MOBILE_SCANNER_CAMERA_PERMISSION_DENIED");
        holder.handlePermissionResult("MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING");
        holder.handlePermissionResult("other");
        assertEquals(List.of("success true", "success false",
                "MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING: Another request is ongoing and multiple requests cannot be handled at once.",
                "MOBILE_SCANNER_GENERIC_ERROR: An unknown error occurred."), replies);
    }
}
