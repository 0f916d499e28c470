/*
 * Builds an SWT panel listing OrderedProperties as label rows in insertion order, with a gap
 * between consecutive rows. When a BackgroundTask is given, a spacer and the task summary aligned
 * to the end follow the rows.
 */
package bravarix;

import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PropertyPanels {

  @NotNull
  public static Composite buildPanel(
      @NotNull OrderedProperties properties,
      @Nullable BackgroundTask task,
      @NotNull Composite parent) {

    // Rows use styled labels only when no task is shown; with a task they are plain.
    final boolean isStyled = (task == null);
    final Composite panel = SwtWidgets.createPanel(parent);
    final ColumnBuilder columns = ColumnBuilder.create(panel);

    boolean first = true;
    for (Map.Entry entry : (Set<Map.Entry>) properties.getEntries()) {
      // The first flag keeps a gap from preceding the first row, so three entries get two gaps.
      if (!first) {
        // add gap between rows
        columns.addGap();
      }

      final StyledLabel row = createRow((String) entry.getKey(), (String) entry.getValue(), panel, isStyled);
      first = false;

      columns.addRow(row);
    }

    // show the task summary, if any
    if (task != null) {
      columns.addSpacer();

      final Composite summary = Summary.create(task, panel);
      columns.addAligned(summary, Alignment.END);
    }

    return panel;
  }

  @NotNull
  private static StyledLabel createRow(String key, String value, Composite parent, boolean isStyled) {
    final StyledLabel row = isStyled ? StyledLabel.createStyled(key, parent) : StyledLabel.createPlain(key, parent);
    row.setValue(value);

    return row;
  }
}
