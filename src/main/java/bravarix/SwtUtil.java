package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for custom-drawn SWT controls.
 */
public final class SwtUtil {

	/**
	 * Whether SWT's scaling by the device zoom is switched off ({@code -Dswt.autoScale=false}).
	 */
	public static final boolean DEVICE_ZOOM_DISABLED = "false".equalsIgnoreCase( System.getProperty( "swt.autoScale" ) );

	private static final int CELL_PADDING = 2;

	private SwtUtil() {
	}

	/**
	 * @return a listener that runs both, or the second if the first is null.
	 */
	@NotNull
	public static Listener chain( @Nullable final Listener first, @NotNull final Listener second ) {
		if( first == null ) return second;

		return event -> {
			first.handleEvent( event );
			second.handleEvent( event );
		};
	}

	/**
	 * @return the space above and below the text of a row.
	 */
	public static int getCellPadding( @NotNull final Control control ) {
		return CELL_PADDING;
	}

	public static void initGc( @NotNull final GC gc ) {
		gc.setAntialias( SWT.ON );
		gc.setTextAntialias( SWT.ON );
	}

	/**
	 * Keeps only the keyboard modifiers in the state mask, without the mouse buttons.
	 */
	public static void normalizeStateMask( @NotNull final Event event ) {
		event.stateMask &= SWT.MODIFIER_MASK;
	}
}
