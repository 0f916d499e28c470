package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Handles the links in the revisions panel's rows: "reset-filter" shows all revisions again.
 */
final class RowRefresher {
	private final BlamePanel panel;

	RowRefresher( @NotNull final BlamePanel panel ) {
		this.panel = panel;
	}

	void linkActivated( @NotNull final String target ) {
		if( target.equals( "reset-filter" ) ) {
			new ClearSelectionTask( panel.selection ).run();
		}
	}
}
