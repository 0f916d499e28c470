/*
 * Wraps one java.util.logging logger and maps five severities onto its levels: trace to FINER,
 * debug to FINE, info to INFO, warn to WARNING and error to SEVERE. Every public method ends in
 * the private log, which returns at once when the level is not loggable.
 */
package bravarix;

import java.util.function.Supplier;
import java.util.logging.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program's logging facade, backed by java.util.logging. A message may be a Throwable, which is
 * then logged with its stack trace.
 */
public final class Logger {
    private final java.util.logging.Logger delegate;

    /**
     * Package-private, so instances come from LoggerFactory.
     */
    Logger(@NotNull java.util.logging.Logger delegate) {
        this.delegate = delegate;
    }

    public boolean isTraceEnabled() {
        return delegate.isLoggable(Level.FINER);
    }

    public boolean isDebugEnabled() {
        return delegate.isLoggable(Level.FINE);
    }

    public void trace(@Nullable Object message) {
        log(Level.FINER, message, null);
    }

    public void trace(@Nullable Object message, @Nullable Throwable t) {
        log(Level.FINER, message, t);
    }

    public void debug(@Nullable Object message) {
        log(Level.FINE, message, null);
    }

    public void debug(@Nullable Object message, @Nullable Throwable t) {
        log(Level.FINE, message, t);
    }

    public void info(@Nullable Object message) {
        log(Level.INFO, message, null);
    }

    public void info(@Nullable Object message, @Nullable Throwable t) {
        log(Level.INFO, message, t);
    }

    public void warn(@Nullable Object message) {
        log(Level.WARNING, message, null);
    }

    public void warn(@Nullable Object message, @Nullable Throwable t) {
        log(Level.WARNING, message, t);
    }

    public void error(@Nullable Object message) {
        log(Level.SEVERE, message, null);
    }

    public void error(@Nullable Object message, @Nullable Throwable t) {
        log(Level.SEVERE, message, t);
    }

    /**
     * The supplier is called only when SEVERE is loggable, so the message is not built otherwise;
     * log then checks the level again.
     */
    public void error(@NotNull Supplier<String> message, @Nullable Throwable t) {
        if (delegate.isLoggable(Level.SEVERE)) {
            log(Level.SEVERE, message.get(), t);
        }
    }

    private void log(@NotNull Level level, @Nullable Object message, @Nullable Throwable t) {
        if (!delegate.isLoggable(level)) {
            return;
        }
        // When no throwable is passed but the message is one, it becomes the throwable and its
        // getMessage becomes the text, so warn(ex) logs ex's message with ex's stack trace. If t
        // is given explicitly, a Throwable message is logged only as its toString.
        if (t == null && message instanceof Throwable) {
            t = (Throwable) message;
            message = t.getMessage();
        }
        // String.valueOf turns a null message, or a null getMessage, into the text "null".
        delegate.log(level, String.valueOf(message), t);
    }
}
