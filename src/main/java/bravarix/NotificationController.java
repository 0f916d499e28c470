package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Manages the life time of {@link Notification}s.
 */
public interface NotificationController {

  void publish(@NotNull Notification notification);

  /**
   * Hides the notification; for a positive number of days until then, for a negative number
   * forever, for 0 only for now.
   */
  void postpone(@NotNull Notification notification, int numberOfDays);
}
