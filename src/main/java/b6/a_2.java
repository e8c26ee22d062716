package b6;

import java.util.List;

/** The entries of an enum, as a read-only list. */
public interface a_2<E extends Enum<E>> extends List<E> {
}
