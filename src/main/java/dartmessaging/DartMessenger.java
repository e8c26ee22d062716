/*
 * Routes binary messages between the platform and Dart through FlutterJNI. Outgoing messages that
 * want an answer are given a new reply id, and their callback is parked until the engine calls
 * handlePlatformMessageResponse with that id. Incoming messages are passed to the handler
 * registered for their channel, together with a ReplySink that carries the engine's reply id.
 * Handlers and pending replies live in concurrent maps, so they can be changed from more than one
 * thread.
 */
package dartmessaging;

import io.flutter.embedding.engine.FlutterJNI;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import channels.MessageHandler;
import channels.Messenger;
import channels.ReplyAdapter;

/** Carries binary messages between the platform and Dart through the engine. */
public final class DartMessenger implements Messenger {
    private final FlutterJNI flutterJNI;
    /**
     * One handler per channel name; registering a second handler for the same channel replaces the
     * first.
     */
    private final Map<String, MessageHandler> handlers = new ConcurrentHashMap<>();
    /**
     * Callbacks waiting for Dart's reply, keyed by the id sent with their message.
     */
    private final Map<Integer, ReplyAdapter> pendingReplies = new ConcurrentHashMap<>();
    /**
     * Ids start at 1, so 0 keeps its meaning of no reply wanted.
     */
    private final AtomicInteger nextReplyId = new AtomicInteger(1);

    public DartMessenger(FlutterJNI flutterJNI) {
        this.flutterJNI = flutterJNI;
    }

    public void setMessageHandler(String channel, MessageHandler handler) {
        // Passing a null handler removes the channel's registration, and later messages on that
        // channel get a null reply.
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Sends to Dart; a reply id of 0 means no reply is wanted. */
    @Override
    public void send(String channel, ByteBuffer message, ReplyAdapter callback) {
        int replyId = 0;
        if (callback != null) {
            replyId = nextReplyId.getAndIncrement();
            pendingReplies.put(replyId, callback);
        }
        flutterJNI.dispatchPlatformMessage(channel, message, replyId);
    }

    /** The engine delivers a message from Dart; a channel without a handler gets a null reply. */
    public void handleMessageFromDart(String channel, ByteBuffer message, int replyId) {
        MessageHandler handler = handlers.get(channel);
        // A sink is made for every message, even one with no handler, so the engine always gets an
        // answer for the reply id.
        ReplySink reply = new ReplySink(flutterJNI, replyId);
        if (handler == null) {
            // With no handler, the reply is null at once. Example: a message on a channel nobody
            // registered is answered with null, and the message is not looked at.
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }

    /** The engine delivers Dart's reply to a message sent with the given id. */
    public void handlePlatformMessageResponse(int replyId, ByteBuffer reply) {
        // Removing the callback delivers each reply at most once. An unknown or repeated id finds
        // nothing and is ignored.
        ReplyAdapter callback = pendingReplies.remove(replyId);
        if (callback != null) {
            callback.reply(reply);
        }
    }
}
