/*
 * An error notification created by ErrorActionSample for each "add" link it handles. It keeps a
 * reference to the sample that created it and renders only a fixed filler text, whose phrase
 * joined by non-breaking spaces exercises wrapping.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * An error notification added by {@link ErrorActionSample}.
 */
class ErrorDetailSample extends Notification {
  final ErrorActionSample owner;

  ErrorDetailSample(
      final ErrorActionSample owner,
      final String key,
      final String variant,
      final String message,
      final NotificationSeverity severity,
      final NotificationFeed feed,
      final boolean persistent,
      final NotificationController controller) {
    super(key, variant, message, severity, feed, persistent, controller);
    this.owner = owner;
  }

  @Override
  public void render(@NotNull final ContentSink target) {
    // Appends only text and no links, so this notification shows no link to follow.
    target.appendText(" dfk fk sfjsd fd fs lf dfj ksdjf sdk fksdkf dskf s "
        + "non-breakable-spaces\u00a0" + "should" + "\u00a0not" + "\u00a0be\u00a0wrapped"
        + " fdsfj dksfj sdkfj " + "sdfj sdkf ksdjfksdj fkd " + "sfksd f");
  }

}
