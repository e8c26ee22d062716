/*
 * Serializes values to big-endian bytes and back. encode writes an optional envelope byte followed
 * by each value through write, and read walks the same layout recursively, advancing the buffer's
 * position. Reads must follow the write order, because nothing in the bytes marks where one value
 * ends except its type and length.
 */
package channels;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binary codec for null, Boolean, Integer, Long, Double, String, byte[], List and Map: a type byte,
 * then the value. A method call is its name, then optional arguments; an envelope is 0 and the
 * result, or 1 and the error's code, message and details.
 */
public final class StandardCodec implements MessageCodec, MethodCodec {
    /**
     * The private constructor makes this the only instance.
     */
    public static final StandardCodec INSTANCE = new StandardCodec();

    private StandardCodec() {
    }

    @Override
    public ByteBuffer encodeMessage(Object message) {
        // A plain message carries no envelope byte.
        return encode(null, message);
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        // A null buffer decodes to null; an empty buffer throws BufferUnderflowException.
        return message == null ? null : read(message);
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer message) {
        Object method = read(message);
        if (!(method instanceof String)) {
            throw new IllegalArgumentException("Method call corrupted");
        }
        // A buffer holding only the name gives null arguments.
        return new MethodCall((String) method, message.hasRemaining() ? read(message) : null);
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        // For example, encodeSuccessEnvelope(5) gives the bytes 00 03 00 00 00 05.
        return encode(0, result);
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        // The code, message and details follow the 1 as three separate values; a null one becomes
        // a single 0 byte.
        return encode(1, code, message, details);
    }

    private static ByteBuffer encode(Integer envelope, Object... values) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            if (envelope != null) {
                out.writeByte(envelope);
            }
            for (Object value : values) {
                write(out, value);
            }
        } catch (IOException e) {
            // An unchecked wrapper spares callers a throws clause; the IllegalArgumentException
            // for unsupported values is not an IOException and passes straight through.
            throw new IllegalStateException(e);
        }
        // DataOutputStream and ByteBuffer are both big-endian by default, so read decodes what
        // write produced.
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    private static void write(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.writeByte(0);
        } else if (value instanceof Boolean) {
            // A Boolean has no payload; the type byte carries the value.
            out.writeByte((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer) {
            out.writeByte(3);
            out.writeInt((Integer) value);
        } else if (value instanceof Long) {
            out.writeByte(4);
            out.writeLong((Long) value);
        } else if (value instanceof Double) {
            out.writeByte(5);
            out.writeDouble((Double) value);
        } else if (value instanceof String) {
            out.writeByte(6);
            // The length prefix counts UTF-8 bytes, not chars, so "é" is written as length 2.
            writeBytes(out, ((String) value).getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            out.writeByte(7);
            writeBytes(out, (byte[]) value);
        } else if (value instanceof List) {
            out.writeByte(8);
            // Items are written recursively, so nested lists and maps keep their structure.
            out.writeInt(((List) value).size());
            for (Object item : (List) value) {
                write(out, item);
            }
        } else if (value instanceof Map) {
            out.writeByte(9);
            out.writeInt(((Map) value).size());
            // Pairs are written in the map's iteration order, and read back into a HashMap.
            for (Map.Entry entry : ((Map<?, ?>) value).entrySet()) {
                write(out, entry.getKey());
                write(out, entry.getValue());
            }
        } else {
            // Types such as Float or Short are rejected.
            throw new IllegalArgumentException("Unsupported value: " + value);
        }
    }

    private static void writeBytes(DataOutputStream out, byte[] bytes) throws IOException {
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static Object read(ByteBuffer in) {
        // get returns a signed byte, so type bytes above 127 come out negative and fall to
        // default.
        int type = in.get();
        switch (type) {
            case 0:
                return null;
            case 1:
                return true;
            case 2:
                return false;
            case 3:
                return in.getInt();
            case 4:
                return in.getLong();
            case 5:
                return in.getDouble();
            case 6:
                return new String(readBytes(in), StandardCharsets.UTF_8);
            case 7:
                return readBytes(in);
            case 8: {
                int size = in.getInt();
                // A negative size from corrupt input makes the ArrayList constructor throw.
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(read(in));
                }
                return list;
            }
            case 9: {
                int size = in.getInt();
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    // Java evaluates arguments left to right, so the key is read before its value;
                    // a repeated key keeps its last value.
                    map.put(read(in), read(in));
                }
                return map;
            }
            default:
                throw new IllegalArgumentException("Message corrupted: type " + type);
        }
    }

    private static byte[] readBytes(ByteBuffer in) {
        // A negative length throws NegativeArraySizeException, and a length past the remaining
        // bytes throws BufferUnderflowException.
        byte[] bytes = new byte[in.getInt()];
        in.get(bytes);
        return bytes;
    }
}
