/*
 * Exercises a notification registry backed by notifications.yml in a per-test temporary folder:
 * feeds per window, a NotificationBar that renders a feed as Link controls, replacement of
 * notifications sharing a key, snoozing and never-again choices that a fresh registry on the same
 * file still honours, and feeds that empty and ignore publishes once their shell is disposed. The
 * last test checks that a feed can answer isDisposed while another thread holds the registry's
 * monitor. One display serves all tests and is disposed after them; spin drains its event queue
 * after each UI action so the bar has updated before assertions read it.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Notifications: the main window's bar, replacing by key, postponing and dismissing through
 * notifications.yml, and disposed feeds.
 */
class NotificationsTest {
  /**
   * Shared by every test; created in createDisplay and disposed in disposeDisplay, so no test may
   * dispose it.
   */
  private static Display display;

  @TempDir
  Path settings;

  @BeforeAll
  static void createDisplay() {
    display = AppUi.createDisplay("test");
    ThemeSetup.install(display);
  }

  @AfterAll
  static void disposeDisplay() {
    display.dispose();
  }

  /**
   * Minimal notification: the caller's key, the message "note " + key, INFO severity; render
   * writes only that message text.
   */
  private static final class Note extends Notification {
    Note(String key, NotificationFeed feed, NotificationController controller) {
      super(key, null, "note " + key, NotificationSeverity.INFO, feed, true, controller);
    }

    @Override
    public void render(ContentSink sink) {
      sink.appendText(getMessage());
    }
  }

  /**
   * Each call makes a new store over the same file, which is how the tests stand in for a restart:
   * what one registry wrote, the next one reads.
   */
  private NotificationRegistry registry() {
    return NotificationRegistryImpl.create(new NotificationStore(settings.resolve("notifications.yml")));
  }

  /**
   * readAndDispatch returns false once no event is pending, so this empties the queue without
   * sleeping.
   */
  private static void spin() {
    while (display.readAndDispatch()) {
    }
  }

  /**
   * Takes the shell's first child as the bar composite and each of its children as a Link; returns
   * the first whose markup holds an anchor with that href, or null when none does.
   */
  private static Link linkTo(Shell shell, String href) {
    for (Control control : ((org.eclipse.swt.widgets.Composite) shell.getChildren()[0]).getChildren()) {
      if (((Link) control).getText().contains("href=\"" + href + "\"")) {
        return (Link) control;
      }
    }
    return null;
  }

  /**
   * The clicked anchor's href travels in Event.text, so the event is filled the same way; the
   * close link below is clicked with null.
   */
  private static void click(Link link, String href) {
    final Event event = new Event();
    event.text = href;
    link.notifyListeners(SWT.Selection, event);
    spin();
  }

  /**
   * The bar fills the width at the top; the shell is opened and the queue drained so the bar's
   * controls exist before tests look them up.
   */
  private static Shell window(NotificationFeed feed) {
    final Shell shell = new Shell(display);
    shell.setLayout(new GridLayout());
    new NotificationBar(shell, feed).getControl().setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    shell.setSize(600, 500);
    shell.open();
    spin();
    return shell;
  }

  @Test
  void barShowsNotificationsAndRunsTheirLinks() {
    final NotificationRegistry registry = registry();
    final NotificationFeed feed = registry.createFeed("main window");
    final Shell shell = window(feed);
    // The samples publish into this registry, and the main window feed is expected to receive
    // five.
    new NotificationSamples(registry).publish();
    spin();
    assertEquals(5, feed.getNotifications().size());
    final Link sample = linkTo(shell, "add");
    // The sample that offers the add link is recognised by the start of its text.
    assertTrue(sample.getText().startsWith(" dfk fk"));
    assertTrue(sample.isVisible());

    // Running add publishes one more, an ErrorDetailSample: 5 becomes 6.
    click(sample, "add");
    assertEquals(6, feed.getNotifications().size());
    assertTrue(feed.getNotifications().stream().anyMatch(n -> n instanceof ErrorDetailSample));

    // After remove, no ErrorActionSample is left and no link offers add any more.
    click(linkTo(shell, "remove"), "remove");
    assertTrue(feed.getNotifications().stream().noneMatch(n -> n instanceof ErrorActionSample));
    assertEquals(null, linkTo(shell, "add"));

    // the close link of the first notification hides it
    final Link close = (Link) ((org.eclipse.swt.widgets.Composite) shell.getChildren()[0]).getChildren()[1];
    // Child 1 of the bar is taken as the first notification's close link; after it is clicked,
    // four notifications remain.
    click(close, null);
    assertEquals(4, feed.getNotifications().size());
    shell.dispose();
  }

  @Test
  void neverAgainFromTheBarHoldsAfterRestart() {
    NotificationRegistry registry = registry();
    final Shell shell = window(registry.createFeed("main window"));
    new NotificationSamples(registry).publish();
    spin();
    // never-again chosen from the bar is written through the registry's store; the shell is
    // disposed before the restart.
    click(linkTo(shell, "never-again"), "never-again");
    shell.dispose();

    // A new registry over the same file stands for the restart; the samples publish again, but
    // WrappedTextSample is held back, leaving four.
    registry = registry();
    final NotificationFeed feed = registry.createFeed("main window");
    new NotificationSamples(registry).publish();
    assertEquals(4, feed.getNotifications().size());
    assertTrue(feed.getNotifications().stream().noneMatch(n -> n instanceof WrappedTextSample));
  }

  @Test
  void publishReplacesByKeyWithinTheFeed() {
    final NotificationRegistry registry = registry();
    final NotificationFeed feed = registry.createFeed("main window");
    // A one-element array lets the lambda count; each call of the feed listener adds one.
    final int[] changes = {0};
    feed.setListener(f -> changes[0]++);
    final Note first = new Note("update", feed, registry);
    registry.publish(first);
    final Note second = new Note("update", feed, registry);
    registry.publish(second);
    final Note other = new Note("other", feed, registry);
    registry.publish(other);
    assertEquals(List.of(second, other), feed.getNotifications());
    // Four listener calls for three publishes means the same-key publish reported two changes; the
    // feed keeps one entry per key, giving [second, other].
    assertEquals(4, changes[0]);
  }

  @Test
  void postponedAndDismissedStayHiddenAfterRestart() {
    NotificationRegistry registry = registry();
    NotificationFeed feed = registry.createFeed("main window");
    final Note later = new Note("later", feed, registry);
    final Note never = new Note("never", feed, registry);
    registry.publish(later);
    registry.publish(never);
    // Both leave the feed at once; after the restart "later" is still hidden one day on and
    // publishable three days on, consistent with a two-day postponement.
    later.snooze(2);
    never.performAction("never-again");
    assertTrue(feed.getNotifications().isEmpty());

    // restart: a new store reads notifications.yml
    final NotificationStore store = new NotificationStore(settings.resolve("notifications.yml"));
    registry = NotificationRegistryImpl.create(store);
    feed = registry.createFeed("main window");
    final Note laterAgain = new Note("later", feed, registry);
    final Note neverAgain = new Note("never", feed, registry);
    registry.publish(laterAgain);
    registry.publish(neverAgain);
    assertTrue(feed.getNotifications().isEmpty());
    // Milliseconds in a day; the store is asked about future times instead of the test waiting.
    final long day = 24L * 60 * 60 * 1000;
    assertFalse(store.shouldPublish(laterAgain, System.currentTimeMillis() + day));
    assertTrue(store.shouldPublish(laterAgain, System.currentTimeMillis() + 3 * day));
    assertTrue(registry.getNotifier().isDismissed(neverAgain));
    // With Long.MAX_VALUE as the time, the dismissed note is refused even at the latest
    // representable moment.
    assertFalse(store.shouldPublish(neverAgain, Long.MAX_VALUE));

    // Removing through the notifier lifts the dismissal, so the next publish shows it again; a
    // second removal then takes it off the feed.
    registry.getNotifier().removeNotification(neverAgain);
    registry.publish(neverAgain);
    assertEquals(List.of(neverAgain), feed.getNotifications());
    registry.getNotifier().removeNotification(neverAgain);
    assertTrue(feed.getNotifications().isEmpty());
  }

  @Test
  void closedWindowsFeedIgnoresNotifications() {
    final NotificationRegistry registry = registry();
    final NotificationFeed feed = registry.createFeed("main window");
    final Shell shell = window(feed);
    registry.publish(new Note("before", feed, registry));
    // Disposing the bar's shell empties the feed, and later publishes into it are dropped.
    shell.dispose();
    assertTrue(feed.getNotifications().isEmpty());
    registry.publish(new Note("after", feed, registry));
    assertTrue(feed.getNotifications().isEmpty());
  }

  @Test
  void feedDisposesWhilePublishHoldsTheRegistry() throws Exception {
    final NotificationRegistry registry = registry();
    final NotificationFeed feed = registry.createFeed("main window");
    // publish asks the feed whether it is disposed while it holds the registry
    synchronized (registry) {
      final Thread disposer = new Thread(feed::dispose);
      disposer.start();
      // Polls until the disposer is BLOCKED on a monitor, so isDisposed is asked only while
      // dispose is stuck.
      while (disposer.getState() != Thread.State.BLOCKED) {
        Thread.sleep(10);
      }
      assertTrue(CompletableFuture.supplyAsync(feed::isDisposed).get(5, TimeUnit.SECONDS));
    }
  }
}
