/*
 * Describes errors, and for memory or native-resource shortages it appends Windows memory and GUI
 * object statistics to the default description. describe first asks ErrorDescriber.DEFAULT, checks
 * isFatalError, and then formats the name/value pairs from getAdditionalFields. Those pairs come
 * from the three WindowsMemoryProbe readers. Any reading that fails appears as "?", so every field
 * is still listed.
 */
package bravarix;

import com.sun.jna.IntegerType;
import com.sun.jna.platform.win32.WinBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.SWTException;
import org.jetbrains.annotations.Nullable;

/**
 * <p>
 * Adds memory and GUI resource statistics to the description of errors that
 * are caused by a shortage of memory or (native window) resources.
 * </p>
 */
public class MemoryStatsErrorReporter
    implements AdditionalFieldsProvider, ErrorDescriber {

  /**
   * A shared instance. The class holds no state of its own.
   */
  public static final MemoryStatsErrorReporter INSTANCE = new MemoryStatsErrorReporter();

  /**
   * {@inheritDoc}
   */
  @Override
  @Nullable
  public String describe(final Throwable error) {
    final String defaultMessage = ErrorDescriber.DEFAULT.describe(error);
    // Errors that are not shortages get the default description unchanged.
    if (!isFatalError(error)) {
      return defaultMessage;
    }

    final List fields = getAdditionalFields();
    // Off Windows the field list is empty, so the default description is returned.
    if (fields.isEmpty()) {
      return defaultMessage;
    }

    final StringBuilder builder = new StringBuilder();
    // When the default description is null, the result starts directly with the stats block.
    if (defaultMessage != null) {
      builder.append(defaultMessage);
      builder.append(" ");
    }

    // The result looks like "message [STATS availPageFile=1500m totalPageFile=...
    // sessionUserObjects=...]".
    builder.append("[STATS");
    for (final Iterator i = fields.iterator(); i.hasNext();) {
      final NameEmailKey field = (NameEmailKey) i.next();
      builder.append(" ");
      builder.append((String) field.first);
      builder.append("=");
      builder.append((String) field.second);
    }
    builder.append("]");
    return builder.toString();
  }

  /**
   * {@inheritDoc}
   * 
   * @see bravarix.AdditionalFieldsProvider#getAdditionalFields()
   */
  @Override
  public List getAdditionalFields() {
    // Only Windows has these probes, so other platforms get an empty list.
    if (!Platform.isWindows()) {
      return Collections.emptyList();
    }

    final List fields = new ArrayList();
    // A null status means the call failed or threw, and each field from it becomes "?".
    final WinBase.MEMORYSTATUSEX status = WindowsMemoryProbe
        .readGlobalMemoryStatus();
    fields
        .add(new NameEmailKey("availPageFile",
            status == null ? "?" : formatMegabytes(status.ullAvailPageFile)));
    fields
        .add(new NameEmailKey("totalPageFile",
            status == null ? "?" : formatMegabytes(status.ullTotalPageFile)));
    fields.add(new NameEmailKey("totalPhys",
        status == null ? "?" : formatMegabytes(status.ullTotalPhys)));
    final ProcessMemoryCounters counters = WindowsMemoryProbe
        .readProcessMemoryCounters();
    fields.add(new NameEmailKey("privateBytes",
        counters == null ? "?" : formatMegabytes(counters.PrivateUsage)));

    // Object counts are written as plain numbers, without the "m" suffix.
    final GuiResourceCounts resources = WindowsMemoryProbe
        .readGuiResourceCounts();
    fields.add(new NameEmailKey("processGdiObjects",
        resources == null ? "?" : String.valueOf(resources.processGdiObjects)));
    fields.add(new NameEmailKey(
        "processUserObjects",
        resources == null ? "?" : String.valueOf(resources.processUserObjects)));
    fields.add(new NameEmailKey(
        "sessionGdiObjects",
        resources == null ? "?" : String.valueOf(resources.sessionGdiObjects)));
    fields.add(new NameEmailKey(
        "sessionUserObjects",
        resources == null ? "?" : String.valueOf(resources.sessionUserObjects)));
    return fields;
  }

  /**
   * Checks whether the given exception indicates a shortage of memory or of
   * native resources.
   * 
   * @param error
   *             the exception to check.
   * @return true if the exception is such an error.
   */
  private static boolean isFatalError(final Throwable error) {
    // An OutOfMemoryError always counts as a shortage.
    if (error instanceof OutOfMemoryError) {
      return true;
    }

    final int errorCode;
    if (error instanceof SWTError) {
      errorCode = ((SWTError) error).code;
    } else if (error instanceof SWTException) {
      errorCode = ((SWTException) error).code;
    } else {
      // Other throwables, including other Errors, are never treated as shortages.
      return false;
    }

    // Only these SWT error codes count as a resource shortage.
    return errorCode == SWT.ERROR_NO_HANDLES || errorCode == SWT.ERROR_CANNOT_GET_COUNT;
  }

  /**
   * Integer division truncates. For example, 1,572,864,000 bytes is 1,572,864,000 / 1024 / 1024 =
   * 1500, giving "1500m".
   */
  private static String formatMegabytes(final IntegerType value) {
    return value.longValue() / 1024 / 1024 + "m";
  }

}
