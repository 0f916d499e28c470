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
      final String category,
      final String severity,
      final NotificationSeverity title,
      final NotificationFeed feed,
      final boolean body,
      final NotificationController action) {
    super(key, category, severity, title, feed, body, action);
    this.owner = owner;
  }

  @Override
  public void render(@NotNull final ContentSink target) {
    target.appendText("This is a longer text with short words. "
        + "The next line will contain a ");
    target.appendNoWrap("long");
    target.appendText(" word which must not be wrapped.");
    target.appendBreaks(1);
    target.appendText("dfksdjfkjsdkfjdsjfkdsjfjj"
        + "/fsdjfksdkfjsdf7/fjdskfsdkfjfdsjfkdsfksdkjf/fdshfjdhsjfhsdfsdhflsfj");
  }

}
