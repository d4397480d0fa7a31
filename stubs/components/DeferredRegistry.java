// Stand-in for Firebase's deferred component: a Provider whose value arrives later.
package components;

import inject.Provider;

import java.util.ArrayList;
import java.util.List;

public class DeferredRegistry<T> implements Provider<T> {

    public interface DeferredHandler<T> {
        void handle(Provider<T> provider);
    }

    private final List<DeferredHandler<T>> handlers = new ArrayList<>();
    private volatile T value;

    @Override
    public T get() {
        return value;
    }

    /** Runs the handler once the value is there: now if it already is. */
    public void whenAvailable(DeferredHandler<T> handler) {
        synchronized (this) {
            if (value == null) {
                handlers.add(handler);
                return;
            }
        }
        handler.handle(this);
    }

    /** Called by the component runtime when the value becomes available. */
    public void provide(T provided) {
        List<DeferredHandler<T>> ready;
        synchronized (this) {
            value = provided;
            ready = new ArrayList<>(handlers);
            handlers.clear();
        }
        for (DeferredHandler<T> handler : ready) {
            handler.handle(this);
        }
    }
}
