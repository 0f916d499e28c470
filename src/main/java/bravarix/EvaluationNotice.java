package bravarix;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Provides information on the remaining evaluation period.
 */
public final class EvaluationNotice {
  private static final int clockJumpDays = Settings.getInt(
      "evaluation.simulateClockJump", 0, Integer.MAX_VALUE, 0);
  private static final int clockJumpProbability = Settings.getInt(
      "evaluation.simulateClockJumpProbability", 0, 100, 100);

  /**
   * Returns the days until the given expiry date. The result is negative if the
   * expiry is in the past.
   * @param expire the expiry date of an evaluation copy
   * @return the days until the expiry or a negative number if the date is in
   * the past
   */
  public static int daysUntilExpiry(@NotNull final Date expire) {
    if (expire == null) throw doThrowNoNullVerificationError(0);
    final long expiredTime = expire.getTime();
    long now = System.currentTimeMillis();

    // Optionally simulated clock jump, added in milliseconds.
    if (clockJumpDays >= 0) {
      final int jump = Math.random() * 100 < clockJumpProbability ? clockJumpDays : 0;
      now += jump;
    }

    return (int) Math.floorDiv(expiredTime - now,
        86400000L/*number of milliseconds per day*/);
  }

  /**
   * Returns a textual description of the remaining days until the evaluation
   * ends.
   *
   * @param days the number of days remaining until expiration
   * @return a textual description of the remaining number of days
   */
  @NotNull
  public static String describeRemainingDays(final int days) {
    final StringBuilder sb = new StringBuilder();
    sb.append("Your ");
    sb.append(ProductInfo.getName());
    sb.append(" evaluation ends ");

    if (days == 0) {
      sb.append("today");
    } else if (days == 1) {
      sb.append("tomorrow");
    } else {
      sb.append("in ");
      sb.append(days);
      sb.append(" days");
    }

    sb.append(".");
    final String result = sb.toString();
    if (result == null) throw doThrowNoNullVerificationError(1);
    return result;
  }
  private static RuntimeException doThrowNoNullVerificationError(int no) {
    String fmtMessage = "Argument %s for @NotNull parameter must not be null";
    switch (no) {
      case 1: fmtMessage = "@NotNull method must not return null"; break;
      case 5: fmtMessage = "@NotNull method must not return null"; break;
      case 6: fmtMessage = "@NotNull method must not return null"; break;
    }
    final Object[] fmtArgs;
    switch (no) {
      case 1: fmtArgs = new Object[0]; break;
      case 5: fmtArgs = new Object[0]; break;
      case 6: fmtArgs = new Object[0]; break;
      default: fmtArgs = new Object[1]; break;
    }
    switch (no) {
      case 1: break;
      case 5: break;
      case 6: break;
      case 3: fmtArgs[0] = "1"; break;
      case 4: fmtArgs[0] = "2"; break;
      default: fmtArgs[0] = "0"; break;
    }
    final String message = String.format(fmtMessage, fmtArgs);
    switch (no) {
      case 1: return new IllegalStateException(message);
      case 5: return new IllegalStateException(message);
      case 6: return new IllegalStateException(message);
      default: return new IllegalArgumentException(message);
    }
  }
}
