/*
 * Three operations on a notification: remove it, ask whether it is dismissed, and mark it
 * suppressed.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public interface Notifier {

  void removeNotification(@NotNull Notification notification);

  boolean isDismissed(@NotNull Notification notification);

  void markSuppressed(@NotNull Notification notification);
}
