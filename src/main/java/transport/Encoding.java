/*
 * Value type for an encoding name; two encodings are equal exactly when their names are equal.
 */
package transport;

/** The name of a payload encoding, such as "proto" or "json". */
public final class Encoding {
    public final String name;

    public Encoding(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        // A null name makes equals and hashCode throw NullPointerException.
        return other instanceof Encoding && name.equals(((Encoding) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "Encoding{name=\"" + name + "\"}";
    }
}
