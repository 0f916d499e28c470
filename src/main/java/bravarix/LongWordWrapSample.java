/*
 * A sample notification that mixes wrappable text with two pieces that must stay unbroken. One is
 * a word added through appendNoWrap, and the other is a long token without spaces that is put on
 * its own line.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Demonstrates that only long words are not wrapped at word boundaries.
 */
class LongWordWrapSample extends Notification {
  final NotificationSamples owner;

  LongWordWrapSample(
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
    target.appendText("This is a longer text with short words. "
        + "The next line will contain a ");
    // Only this word goes through appendNoWrap, while the text around it wraps normally.
    target.appendNoWrap("long");
    target.appendText(" word which must not be wrapped.");
    // The line break keeps the long token below from following the earlier text on the same line.
    target.appendBreaks(1);
    // Contains slashes but no spaces, so there is no word boundary to wrap at.
    target.appendText("dfksdjfkjsdkfjdsjfkdsjfjj"
        + "/fsdjfksdkfjsdf7/fjdskfsdkfjfdsjfkdsfksdkjf/fdshfjdhsjfhsdfsdhflsfj");
  }

}
