/*
 * Three duplicate-handling levels, each tied to an integer code from 0 to 2.
 */
package policy;

public enum DuplicatePolicy {
    NO_DUPLICATES(0),
    NORMAL(1),
    UNRESTRICTED(2);

    private final int intValue;

    DuplicatePolicy(int i) {
        this.intValue = i;
    }

    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
