package bravarix;

/**
 * Identifies a lock requester by its thread name.
 */
/* package */ class ThreadToken {
    private final String threadName;

    /* package */ ThreadToken(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public String toString() {
        return threadName;
    }
}
