// Stand-in for Crashlytics' bounded event store: keeps the last `capacity` events logged to it.
package collection;

import android.os.Bundle;

import events.EventQueue;

import java.util.ArrayDeque;

public class BoundedQueue implements EventQueue {
    private final int capacity;
    private final ArrayDeque<Bundle> events = new ArrayDeque<>();

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public synchronized void logEvent(String name, Bundle params) {
        if (events.size() == capacity) {
            events.removeFirst();
        }
        Bundle event = new Bundle();
        event.putString("name", name);
        event.putBundle("params", params);
        events.addLast(event);
    }
}
