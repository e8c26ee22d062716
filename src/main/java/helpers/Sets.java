/*
 * Builds a set from varargs. LinkedHashSet keeps the first occurrence's position and drops
 * duplicates, so setOf(b, a, b) iterates b, a.
 */
package helpers;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class Sets {
    private Sets() {
    }

    public static Set setOf(Object... values) {
        return new LinkedHashSet<>(Arrays.asList(values));
    }
}
