package bravarix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Tells the listeners of named events which of their events happened.
 */
public class EventBus {
    private final List<NameEmailKey<Consumer<Set<String>>, Set<String>>> listeners = new ArrayList<>();

    public synchronized void subscribe(@NotNull Consumer<Set<String>> listener, @NotNull String[] names) {
        listeners.add(new NameEmailKey<>(listener, new HashSet<>(Arrays.asList(names))));
    }

    /**
     * Calls, on this thread, each listener of one of the events with those of its events that happened.
     */
    public void post(@NotNull String... names) {
        final List<NameEmailKey<Consumer<Set<String>>, Set<String>>> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        for (NameEmailKey<Consumer<Set<String>>, Set<String>> listener : current) {
            final Set<String> events = new HashSet<>(Arrays.asList(names));
            events.retainAll(listener.second);
            if (!events.isEmpty()) {
                listener.first.accept(events);
            }
        }
    }
}
