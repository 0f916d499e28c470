/*
 * A sample notification that renders filler text with a phrase held together by non-breaking
 * spaces, followed by two links. Following a link calls performAction with that link's key. The
 * "remove" key dismisses this notification. Every other key publishes a new ErrorDetailSample with
 * ERROR severity whose key is built from the errorCount counter, so each such call adds one more
 * error.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Demonstrates error treatment and text display.
 */
class ErrorActionSample extends Notification {
  final NotificationRegistry registry;
  final NotificationSamples owner;
  /**
   * Counter for the added errors. Its value is appended to the key and then incremented, so
   * successive keys are debug-error0, debug-error1 and so on.
   */
  private int errorCount;

  ErrorActionSample(
      final NotificationSamples owner,
      final String key,
      final String variant,
      final String message,
      final NotificationSeverity severity,
      final NotificationFeed feed,
      final boolean persistent,
      final NotificationController controller,
      final NotificationRegistry registry) {
    super(key, variant, message, severity, feed, persistent, controller);
    this.owner = owner;
    this.registry = registry;
  }

  @Override
  public void render(@NotNull final ContentSink target) {
    target.appendText(" dfk fk sfjsd fd fs lf dfj ksdjf sdk fksdkf dskf s "
        + "non-breakable-spaces\u00a0" + "should" + "\u00a0not" + "\u00a0be\u00a0wrapped"
        + " fdsfj dksfj sdkfj " + "sdfj sdkf ksdjfksdj fkd " + "sfksd f");
    target.appendBreaks(2);
    target.appendLink("Remove", "remove");
    // A non-breaking space separates the links, so this gap between "Remove" and "Add" is not a
    // break point.
    target.appendText("\u00a0");
    target.appendLink("Add", "add");
  }

  @Override
  public void performAction(@NotNull final String hrefKey) {
    // "remove" dismisses this notification, any other link adds an error.
    if (hrefKey.equals("remove")) {
      // Any key other than exactly "remove", including "add", takes the else branch below.
      dismiss(false);
    } else {
      // Add another error.
      new ErrorDetailSample(this, "debug-error" + errorCount++, null,
          "Information" + " fjksdf sdkj " + "fksdj fkjdsj "
              + "fkds jfkdf sdjf sdfj sdjf " + "sdfj sdjfjsd fkdsjf"
              + " sdj f jsdf jsd jfsjdf " + "sdj fsj df sdjf sdjf "
              + "sdf sdfjsd fsdj " + "fl " + "sdjlfjsdl",
          NotificationSeverity.ERROR, null, true, this.registry).publish();
    }
  }

}
