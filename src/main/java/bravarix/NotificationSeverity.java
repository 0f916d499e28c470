package bravarix;

/**
 * How important a {@link Notification} is; the registry logs it at the matching {@link LogLevel}.
 */
public enum NotificationSeverity {
  ERROR,
  WARNING,
  INFO
}
