/*
 * UpdateFilter that accepts every composite, so updates using it may always redraw.
 */
package bravarix;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class AcceptAllFilter implements UpdateFilter {

	@Override
	public boolean accept( @NotNull final Composite composite ) {
		return true;
	}
}
