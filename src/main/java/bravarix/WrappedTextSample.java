/*
 * A sample notification that renders a long run of short words separated by ordinary spaces. It
 * checks that the text wraps easily into several lines and is not rendered too tall.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Sample text that should be wrapped.
 */
class WrappedTextSample extends Notification {
  final NotificationSamples owner;

  WrappedTextSample(
      final NotificationSamples owner,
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
    // The whole body is one appendText call with plain spaces, so the wrapping depends only on the
    // width available.
    target.appendText("This is a longer text with short words. "
        + "It should be wrapped easily and must not be rendered too long "
        + "(in the height). This is a longer text with short words. "
        + "It should be wrapped easily and must not be rendered too long "
        + "(in" + " the height).");
  }
}
