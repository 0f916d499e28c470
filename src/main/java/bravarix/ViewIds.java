package bravarix;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbers the views, e.g. for the titles of their tasks.
 */
public final class ViewIds {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private ViewIds() {
    }

    public static int getId() {
        return nextId.getAndIncrement();
    }
}
