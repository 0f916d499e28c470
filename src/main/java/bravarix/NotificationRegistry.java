package bravarix;

import org.jetbrains.annotations.NotNull;

/** The {@link NotificationRegistry} interface offers a unified access to all {@link Notification}s. */
public interface NotificationRegistry extends NotificationController {

  @NotNull
  Notifier getNotifier();

  @NotNull
  NotificationFeed createFeed(@NotNull String name);
}
