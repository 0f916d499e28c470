/*
 * A notification about settings files that could not be read. It lists the file names in bold as
 * an English list, then says whether one backup file or several were created. Singular or plural
 * follows the size of settingsFiles, while the listed names come from fileNames.
 */
package bravarix;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A notification shown when settings files could not be read.
 */
class SettingsFileErrorSample extends Notification {
  final NotificationSamples owner;
  /**
   * Its size chooses between singular and plural wording, but its elements are not rendered.
   */
  final Set settingsFiles;
  /**
   * Each element is cast to String and shown in bold.
   */
  final List fileNames;

  SettingsFileErrorSample(
      final NotificationSamples owner,
      final String key,
      final String variant,
      final String message,
      final NotificationSeverity severity,
      final NotificationFeed feed,
      final boolean persistent,
      final NotificationController controller,
      final Set settingsFiles,
      final List fileNames) {
    super(key, variant, message, severity, feed, persistent, controller);
    this.owner = owner;
    this.settingsFiles = settingsFiles;
    this.fileNames = fileNames;
  }

  @Override
  public void render(@NotNull final ContentSink target) {
    target.appendText("Settings file");
    // The plural is chosen from settingsFiles, not from the number of names listed.
    if (settingsFiles.size() > 1) {
      target.appendText("s");
    }
    target.appendText(" ");
    final int count = fileNames.size();
    for (int i = 0; i < count; i++) {
      final String fileName = (String) fileNames.get(i);
      target.setBold(true);
      target.appendText(fileName);
      target.setBold(false);

      // Separate items
      if (i < count - 2) {
        target.appendText(", ");
      } else if (i == count - 2) {
        target.appendText(" and ");
      }
    }

    target.appendText(" could not be read.");
    target.appendBreaks(2);
    // Only a size of exactly one uses the singular, so an empty set also gets "Backup files were".
    if (settingsFiles.size() == 1) {
      target.appendText("A backup file was");
    } else {
      target.appendText("Backup files were");
    }
    target.appendText(" created for further investigation.");
  }

}
