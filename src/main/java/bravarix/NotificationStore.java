/*
 * Keeps a map from notification id to a postpone time, loads it from indented "id: value" lines
 * when constructed, and rewrites the whole file after each change. shouldPublish and isDismissed
 * only read the map; setPostponedUntil and remove change it and save.
 */
package bravarix;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

/**
 * Remembers which persistent {@link Notification}s are postponed (until a time) or dismissed for
 * ever, in {@code notifications.yml} of the settings folder.
 */
public final class NotificationStore {

  private static final Logger LOG = LoggerFactory.getLogger("sc.notification");

  private final Path file;

  // unique id -> postponed until (milliseconds), 0 = for ever
  private final Map<String, Long> postponed = new TreeMap<>();

  public NotificationStore(@NotNull Path file) {
    this.file = file;
    // With no file the map starts empty and nothing is read.
    if (!Files.isRegularFile(file)) {
      return;
    }

    try {
      for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
        final int colon = line.lastIndexOf(':');
        // Only indented lines holding a colon count, so the "postponed:" header is skipped;
        // lastIndexOf keeps colons inside the id, e.g. "  a:b: 0" gives id "a:b" and value 0.
        if (line.startsWith("  ") && (colon > 0)) {
          postponed.put(line.substring(2, colon).trim(), Long.parseLong(line.substring(colon + 1).trim()));
        }
      }
    } catch (IOException | NumberFormatException e) {
      // A malformed number stops parsing but keeps the entries read before it.
      LOG.warn("Could not read " + file, e);
    }
  }

  public synchronized boolean shouldPublish(@NotNull Notification notification, long now) {
    final Long until = postponed.get(notification.getUniqueId());
    // A stored 0 never publishes; any other time publishes once now reaches it, e.g. until 500
    // hides at now 499 and shows at now 500.
    return (until == null) || ((until != 0) && (until <= now));
  }

  /**
   * @param until the time the notification is hidden until, 0 for ever
   */
  public synchronized void setPostponedUntil(@NotNull Notification notification, long until) {
    // Non-persistent notifications are neither stored nor saved.
    if (!notification.isPersistent()) {
      return;
    }

    postponed.put(notification.getUniqueId(), until);
    save();
  }

  public synchronized void remove(@NotNull Notification notification) {
    if (postponed.remove(notification.getUniqueId()) != null) {
      save();
    }
  }

  public synchronized boolean isDismissed(@NotNull Notification notification) {
    final Long until = postponed.get(notification.getUniqueId());
    return (until != null) && (until == 0);
  }

  private void save() {
    final List<String> lines = new ArrayList<>();
    // Writes the format the constructor reads; the TreeMap keeps the ids sorted in the file.
    lines.add("postponed:");
    for (Map.Entry<String, Long> entry : postponed.entrySet()) {
      lines.add("  " + entry.getKey() + ": " + entry.getValue());
    }

    try {
      Files.write(file, lines, StandardCharsets.UTF_8);
    } catch (IOException e) {
      // A failed write is only logged; the in-memory map keeps the change.
      LOG.error("Could not write " + file, e);
    }
  }
}
