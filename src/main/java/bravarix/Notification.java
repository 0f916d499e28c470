package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes a notification that is visible and clickable by the user.
 *
 * <p>The {@link Notification} is used with {@link NotificationRegistry}, which handles the life
 * cycle of the notification - for example "remind-later" or dismissing.
 *
 * <p>Subclasses define the actual presentation.
 */
public abstract class Notification {

  public abstract void render(@NotNull ContentSink sink);

  /* CONSTANTS */

  private static final String ACTION_REMIND_LATER = "remind-later";
  private static final String ACTION_NEVER_AGAIN = "never-again";

  private static final String COMMAND_PREFIX = "command-";

  /* STATIC TOOLS */

  public static String commandId(String key) {
    return COMMAND_PREFIX + key;
  }

  public static void addSeparator(@NotNull ContentSink sink) {
    sink.appendText("\u00A0|\u00A0");
  }

  public static void handleAction(@NotNull String hrefKey, @NotNull Notification notification) {
    if (hrefKey.equals(ACTION_REMIND_LATER)) {
      notification.remindLater();
    } else if (hrefKey.equals(ACTION_NEVER_AGAIN)) {
      notification.dismiss(true);
    }
  }

  public static void dismissNotification(@NotNull Notification notification) {
    notification.dismiss(false);
  }

  /* MEMBERS */

  private final NotificationSeverity severity;

  /** @see NotificationFeed */
  @Nullable private final NotificationFeed feed;

  private final String message;

  // a constant string identifying the notification (as a message type)
  private final String key;

  // combined with the key to build the unique id
  private final String variant;

  // if the notification can be remembered
  private final boolean persistent;

  // reference to controller managing the life-time of the notification
  private final NotificationController controller;

  // optional group, also used when translating texts
  @Nullable private final String group;

  /** Custom "dismiss state" of the notification. */
  private int dismissState;

  /* IMPL */

  protected Notification(
      @NotNull String key,
      @Nullable String variant,
      @NotNull String message,
      @NotNull NotificationSeverity severity,
      @Nullable NotificationFeed feed,
      boolean isPersistent,
      @NotNull NotificationController controller) {
    this(null, key, variant, message, severity, feed, isPersistent, controller);
  }

  protected Notification(
      @Nullable String group,
      @NotNull String key,
      @Nullable String variant,
      @NotNull String message,
      @NotNull NotificationSeverity severity,
      @Nullable NotificationFeed feed,
      boolean isPersistent,
      @NotNull NotificationController controller) {
    this.group = group;
    this.key = key;
    this.variant = variant;
    this.message = message;
    this.severity = severity;
    this.feed = feed;
    this.persistent = isPersistent;
    this.controller = controller;
  }

  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(severity);
    stringBuilder.append(" [");
    stringBuilder.append(getUniqueId());
    stringBuilder.append("] ");

    if (feed != null) {
      stringBuilder.append("(to: ");
      stringBuilder.append(feed.toString());
      stringBuilder.append(") ");
    }

    stringBuilder.append(message);
    return stringBuilder.toString();
  }

  // hands this notification to its controller for publishing
  public void publish() {
    controller.publish(this);
  }

  public int getDismissState() {
    return dismissState;
  }

  public void setDismissState(int state) {
    dismissState = state;
  }

  @Nullable
  public final String getGroup() {
    return group;
  }

  /**
   * Identifies the notification by its key and variant.
   */
  @NotNull
  final String getUniqueId() {
    return key + "-" + variant;
  }

  @NotNull
  public final String getKey() {
    return key;
  }

  @NotNull
  public final String getMessage() {
    return message;
  }

  public final NotificationSeverity getSeverity() {
    return severity;
  }

  @Nullable
  public final NotificationFeed getFeed() {
    return feed;
  }

  public final boolean isPersistent() {
    return persistent;
  }

  // called when user clicked on an action from the notification
  public void performAction(@NotNull String hrefKey) {
    handleAction(hrefKey, this);
  }

  /* LIFE-CYCLE HELPERS */

  /**
   * Closes this notification temporarily.
   *
   * <p>By default the notification is dismissed non-persistently.
   */
  protected void remindLater() {
    dismissNotification(this);
  }

  /**
   * Hides the notification non-persistently.
   */
  public void hideForNow() {
    dismiss(false);
  }

  /**
   * Closes this notification, either persistently or only for now.
   */
  public final void dismiss(boolean persistently) {
    snooze(persistently ? -1 : 0);
  }

  /**
   * Closes this notification for given amount of days; the handling of non-positive values is up
   * to the {@link NotificationController}.
   */
  public void snooze(int numDays) {
    controller.postpone(this, numDays);
  }

  /* ACTION BUILDERS */

  public final void addRemindLaterAction(@NotNull ContentSink sink) {
    addTitledText("General", "Remind me later", ACTION_REMIND_LATER, sink);
  }

  public final void addNeverAgainAction(@NotNull ContentSink sink) {
    addTitledText("General", "Don't show again", ACTION_NEVER_AGAIN, sink);
  }

  public final void addAction(@NotNull String message, @NotNull String hrefKey, @NotNull ContentSink sink) {
    addTitledText(group, message, hrefKey, sink);
  }

  /* MESSAGE BUILDERS */

  protected final void addMessage(String text, ContentSink sink) {
    sink.appendText(Translator.lookupTranslation(
        group,
        text,
        null,
        true /* capitalize */,
        UiKind.notificationMessage,
        null));
  }

  private void addTitledText(@Nullable String group, @NotNull String text, @NotNull String hrefKey, @NotNull ContentSink sink) {
    // spaces are replaced with non-breaking ones after the translation
    String displayText = text;
    if(group != null) {
      displayText = Translator.lookupTranslation(
          group,
          displayText,
          null,
          true /* capitalize */,
          UiKind.notificationTitle,
          null);
    }
    final String finalText =
        displayText
            .replace(' ', '\u00A0');
    sink.appendLink(finalText, hrefKey);
  }
}
