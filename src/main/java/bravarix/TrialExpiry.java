package bravarix;

import java.nio.file.Path;
import java.util.Date;

import org.jetbrains.annotations.Nullable;

/**
 * Base of trial license files with an expiry check.
 */
public abstract class TrialExpiry extends LicenseFile {
  protected TrialExpiry(Path directory, String fileName) {
    super(directory, fileName);
  }

  /**
   * Returns true if the given date <em>now</em> is unknown or not before the
   * given <em>expiry</em>.
   *
   * @param now the date to check or null if it is unknown
   * @param expiry the expiry date
   * @return true if <em>expiry</em> is not after <em>now</em> or if
   * <em>now</em> is null.
   */
  public static boolean isExpiredAt(@Nullable Date now, Date expiry) {
    return now == null || !expiry.after(now);
  }
}
