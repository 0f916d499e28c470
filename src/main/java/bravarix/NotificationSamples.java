/*
 * Builds five sample notifications, each with this object as owner and the same registry, and has
 * each one publish itself right after construction.
 */
package bravarix;

import java.util.Arrays;
import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

/**
 * Publishes sample notifications (for debugging their presentation).
 */
public final class NotificationSamples {

  private final NotificationRegistry registry;

  public NotificationSamples(@NotNull NotificationRegistry registry) {
    this.registry = registry;
  }

  public void publish() {
    new WrappedTextSample(this, "debug-wrapped-text", null, "Wrapped text",
        NotificationSeverity.INFO, null, true, registry).publish();
    new LongTextWrapSample(this, "debug-long-text", null, "Long text",
        NotificationSeverity.INFO, null, true, registry).publish();
    new LongWordWrapSample(this, "debug-long-word", null, "Long word",
        NotificationSeverity.WARNING, null, true, registry).publish();
    // The same two file names go in once as a set and once as an ordered list.
    new SettingsFileErrorSample(this, "debug-settings-file-error", null, "Settings files could not be read",
        NotificationSeverity.ERROR, null, true, registry,
        new HashSet<>(Arrays.asList("settings.yml", "ui-settings.yml")),
        Arrays.asList("settings.yml", "ui-settings.yml")).publish();
    // The only sample built with false for its boolean argument, and it receives the registry
    // twice.
    new ErrorActionSample(this, "debug-error-action", null, "Error actions",
        NotificationSeverity.ERROR, null, false, registry, registry).publish();
  }
}
