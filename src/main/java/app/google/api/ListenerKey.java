/*
 * Value key for a registered listener: two keys are equal when both their listener and type are
 * equal, and hashCode hashes the same two fields, so equal keys meet in hash maps and sets.
 */
package app.google.api;

import java.util.Objects;

/**
 * Identifies a registered listener by the listener and its type.
 */
public final class ListenerKey<L> {
    public final L listener;
    public final String type;

    public ListenerKey(L listener, String type) {
        this.listener = listener;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ListenerKey))
            return false;
        ListenerKey<?> k = (ListenerKey<?>) o;
        return Objects.equals(k.listener, listener) && Objects.equals(k.type, type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(listener, type);
    }
}
