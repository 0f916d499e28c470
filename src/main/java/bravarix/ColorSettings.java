package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * The colours of the revisions panel's text, as the tree's: "table.foreground" and "selection.foreground".
 */
final class ColorSettings implements ViewSettings {
	final Color foreground;
	final Color selectionForeground;

	ColorSettings( @NotNull final ColorLoader loader, @NotNull final UiResources resources ) {
		foreground = loader.load( "table.foreground", SWT.COLOR_LIST_FOREGROUND );
		final Color selection = BackgroundStyler.getColor( "selection.foreground", resources.getDisplay() );
		selectionForeground = selection != null ? selection : foreground;
	}
}
