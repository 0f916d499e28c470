/*
 * Maps three severities onto the program's Logger: ERROR to error, WARNING to warn, and INFO,
 * through the default branch, to info.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public enum LogLevel {
  ERROR,
  WARNING,
  INFO;

  public void log(@NotNull Logger logger, @NotNull String message) {
    switch (this) {
      case ERROR:
        logger.error(message);
        break;
      case WARNING:
        logger.warn(message);
        break;
      default:
        logger.info(message);
    }
  }
}
