/*
 * Keeps the in-memory list of published notifications and the feeds that view them, and consults a
 * NotificationStore on publishing, postponement and dismissal. Publishing first drops
 * notifications with the same key that the feed can see, then logs the rendered text at a level
 * matching the severity. It then notifies listeners after the lock is released. Feeds read their
 * list through getNotificationsFor. A notification without a feed is visible to every feed, and a
 * query with a null feed sees everything.
 */
package bravarix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of {@link NotificationRegistry} and {@link Notifier}.
 */
public final class NotificationRegistryImpl implements NotificationRegistry, Notifier {

  public static final Logger LOG = LoggerFactory.getLogger("sc.notification");

  public static NotificationRegistry create(@NotNull NotificationStore store) {
    return new NotificationRegistryImpl(store);
  }

  private final List feeds = new ArrayList();
  private final List notifications = new ArrayList();
  private final Set suppressedKeys = new HashSet();

  private final NotificationStore store;

  private NotificationRegistryImpl(@NotNull NotificationStore store) {
    this.store = store;
  }

  /* PUBLISHING */

  @Override
  public void publish(@NotNull Notification notification) {
    synchronized (this) {
      final NotificationFeed feed = notification.getFeed();
      if ((feed != null) && feed.isDisposed()) {
        // ignore disposed feeds
        return;
      }

      // remove notifications with the same key, associated to the same feed
      for (Notification obsolete : (List<Notification>) collectNotifications(feed)) {
        // Publishing the same instance twice fails this check, because the earlier copy would be
        // listed as obsolete.
        Assertions.check(obsolete != notification);
        // Since collectNotifications matches null feeds both ways, a feedless notification
        // replaces same-key entries of every feed. A feed's notification also replaces same-key
        // feedless ones.
        if (notification.getKey().equals(obsolete.getKey())) {
          this.notifications.remove(obsolete);
        }
      }

      // When the store refuses, the same-key entries stay removed, so the net effect is a removal.
      if (store.shouldPublish(notification, System.currentTimeMillis())) {
        final NotificationSeverity severity = notification.getSeverity();

        final LogLevel level =
            (severity == NotificationSeverity.ERROR)
                ? LogLevel.ERROR
                : (severity == NotificationSeverity.WARNING)
                    ? LogLevel.WARNING
                    : LogLevel.INFO;

        // log notification text
        final ContentWriter writer = new ContentWriter();
        notification.render(writer);
        level.log(
            LOG,
            "Published: " + notification + ":\n" + writer.getText());

        this.notifications.add(notification);
      }
    }

    // Feeds are notified even when the store refused, because the removals above may have changed
    // their lists.
    notifyFeeds(notification.getFeed());
  }

  @Override
  public void postpone(@NotNull Notification notification, int numberOfDays) {
    synchronized (this) {
      if (numberOfDays != 0) {
        // Zero days only hides locally. A positive count stores now plus that many days in
        // milliseconds (2 days gives now + 172,800,000), and a negative count stores 0.
        long postponeUntil =
            (numberOfDays > 0) ? (System.currentTimeMillis() + numberOfDays * 1_000L * 60 * 60 * 24) : 0L;

        // postpone in storage
        this.store.setPostponedUntil(notification, postponeUntil);
      }

      // hide locally
      if (!(this.notifications.remove(notification))) {
        // If the notification was not listed, nothing changed locally, so no feed is told.
        return;
      }
    }

    notifyFeeds(notification.getFeed());
  }

  /* NOTIFIER */

  @Override
  @NotNull
  public Notifier getNotifier() {
    return this;
  }

  @Override
  public void removeNotification(@NotNull Notification notification) {
    synchronized (this) {
      this.store.remove(notification);
      this.notifications.remove(notification);
    }

    notifyFeeds(notification.getFeed());
  }

  @Override
  public boolean isDismissed(@NotNull Notification notification) {
    synchronized (this) {
      return this.store.isDismissed(notification);
    }
  }

  @Override
  public void markSuppressed(@NotNull Notification notification) {
    synchronized (this) {
      suppressedKeys.add(notification.getUniqueId());
    }
  }

  /* FEED MANAGEMENT */

  @NotNull
  @Override
  public NotificationFeed createFeed(@NotNull String name) {
    final NotificationFeed feed = new NotificationFeed(name, this);
    synchronized (this) {
      feeds.add(feed);
    }
    return feed;
  }

  /* FEED TOOLS */

  @NotNull
  List getNotificationsFor(@NotNull NotificationFeed feed) {
    synchronized (this) {
      return collectNotifications(feed);
    }
  }

  void removeFeed(@NotNull NotificationFeed feed) {
    synchronized (this) {
      feeds.remove(feed);

      // Only notifications bound to this feed go; feedless ones stay for the other feeds.
      notifications.removeIf((Predicate<Notification>) notification -> (notification.getFeed() == feed));
    }
  }

  @NotNull
  private List collectNotifications(@Nullable NotificationFeed feed) {
    final List result = new ArrayList();

    for (Notification current : (List<Notification>) notifications) {
      final NotificationFeed currentFeed = current.getFeed();
      boolean isForCurrentFeed = (currentFeed == feed);
      if (isForCurrentFeed || (currentFeed == null) || (feed == null)) {
        result.add(current);
      }
    }

    return result;
  }

  private void notifyFeeds(@Nullable NotificationFeed feed) {
    // A notification with a feed affects only that feed. A feedless one is visible everywhere, so
    // every feed is told.
    if (feed != null) {
      feed.fireChanged();
      return;
    }

    List feeds;
    synchronized (this) {
      // The list is copied under the lock so that listener callbacks run unlocked and cannot clash
      // with concurrent createFeed calls.
      feeds = new ArrayList(this.feeds);
    }

    for (Object next : feeds) {
      ((NotificationFeed) next).fireChanged();
    }
  }
}
