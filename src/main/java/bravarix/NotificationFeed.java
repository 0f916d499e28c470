package bravarix;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * A feed represents a list of {@link Notification}s that are associated to a specific "place".
 */
public final class NotificationFeed {

  private final String name;
  private final NotificationRegistryImpl registry;

  // optional filter for the listed notifications
  private Predicate filter;

  private NotificationListener listener;
  private boolean disposed;

  NotificationFeed(@NotNull String name, @NotNull NotificationRegistryImpl registry) {
    this.name = name;
    this.registry = registry;
  }

  @Override
  public String toString() {
    return name;
  }

  /* PUBLIC API */

  public void setListener(@NotNull NotificationListener listener) {
    synchronized (this) {
      this.listener = listener;
    }

    fireChanged();
  }

  public void dispose() {
    synchronized (this) {
      if (disposed) {
        throw new BaseException("Can't dispose multiple times");
      }

      disposed = true;
    }

    registry.removeFeed(this);
  }

  /**
   * Whether this feed has been disposed; the registry removes the notifications of a disposed feed.
   */
  synchronized boolean isDisposed() {
    return disposed;
  }

  /* REGISTRY TOOLS */

  void fireChanged() {
    NotificationListener listener;
    synchronized (this) {
      if ((this.listener == null) || disposed) {
        return;
      }

      listener = this.listener;
    }
    listener.notificationsChanged(this);
  }

  /* CONTENT TOOLS */

  public List getNotifications() {
    List list = registry.getNotificationsFor(this);
    if (filter != null) {
      //noinspection unchecked
      list = (List) list.stream().filter(filter).collect(Collectors.toList());
    }
    return list;
  }
}
