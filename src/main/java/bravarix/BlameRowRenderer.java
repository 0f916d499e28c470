/*
 * Main cell renderer of the blame tree. It draws a placeholder while a row has no subject yet and
 * sets the foreground by row kind. The actual drawing is handed to the panel's shared
 * ItemRenderer. Each row's text is extended with its tooltip text.
 */
package bravarix;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class BlameRowRenderer extends AbstractCellRenderer<BlameEntry> {
	final BlameColorScheme colorScheme;
	final TooltipContributor tooltipWriter;
	final BlamePanel owner;

	BlameRowRenderer(
		BlamePanel panel,
		RefDatabase refDatabase,
		CommentSource commentSource,
		ViewSettings settings,
		DrawerFactory drawerFactory,
		BlameColorScheme colorScheme, TooltipContributor tooltipWriter
	) {
		super(refDatabase, commentSource, settings, drawerFactory);
		owner = panel;
		this.colorScheme = colorScheme;
		this.tooltipWriter = tooltipWriter;
	}

	@Override
	protected void drawCell(
		BlameEntry row, int cellX, int cellY, int width,
		int cellHeight, org.eclipse.swt.graphics.GC gc, Color focusedColor, Color selectionColor, Display display,
		ExtendedRowContext context, RowProvider rowProvider, Event event
	) {
		// A null subject means the row's commit details have not been loaded yet; the placeholder
		// is drawn even for a zero-width cell.
		if (row.getSubject() == null) {
			gc.setForeground(ColorBlender.DIM.get());
			gc.drawString("Loading ...", cellX, cellY);
			return;
		}
		if (width <= 0) {
			return;
		}

		// Auxiliary revisions use the second color.
		if (row instanceof RevisionEntry) {
			RevisionEntry entry = (RevisionEntry) row;
			// Auxiliary revision rows use the selection color; all other rows use the focused
			// color.
			gc.setForeground(entry.getKind() == RevisionKind.auxiliary ? selectionColor : focusedColor);
		} else {
			gc.setForeground(focusedColor);
		}

		// owner.renderer is set only in createControl, so drawing needs the panel's control to
		// exist.
		this.owner.renderer.drawItem(row, cellX, cellY, width, true, event);
	}

	@Override
	@Nullable
	protected List rowSubitems(BlameEntry row, boolean wantToGetHashColor) {
		// Null here means no row ever has sub-items.
		return null;
	}

	@Override
	@NotNull
	public ColorScheme createColorScheme() {
		return colorScheme;
	}

	@Override
	public void appendRowText(BlameEntry row, StringBuilder text) {
		// The row text also includes the tooltip text.
		super.appendRowText(row, text);
		// The tooltip is written without link focus into a scratch writer, and its text is
		// appended after the base text.
		ContentWriter w = new ContentWriter();
		tooltipWriter.writeTooltip(row, false, w);
		text.append(w.getText());
	}
}
