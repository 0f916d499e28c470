/*
 * Callback through which a NotificationFeed reports itself after its notifications change.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public interface NotificationListener {

  void notificationsChanged(@NotNull NotificationFeed feed);
}
