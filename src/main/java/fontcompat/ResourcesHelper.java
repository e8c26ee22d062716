/*
 * Gives each thread its own TypedValue to reuse, so resource lookups need not allocate one and
 * threads do not share it.
 */
package fontcompat;

import android.util.TypedValue;

public final class ResourcesHelper {
    /** A TypedValue per thread for resource lookups. */
    public static final ThreadLocal<TypedValue> TYPED_VALUE = ThreadLocal.withInitial(TypedValue::new);

    private ResourcesHelper() {
    }
}
