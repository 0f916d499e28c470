package bravarix;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tooltip whose content depends on the hovered point of a control. When the mouse rests on the
 * control, the content provider gets the point (relative to the control) and sets the content.
 */
public final class HoverTooltip {

	private final Control control;
	private int hideDelay;
	private int rowHeight;
	@Nullable private Consumer<Point> contentProvider;
	@Nullable private String text;
	private boolean status;
	@Nullable private Shell popup;

	public HoverTooltip( @NotNull final Control control ) {
		this( control, null );
	}

	/**
	 * @param delay the time in ms after the mouse came to rest until the tooltip shows, or null
	 *              to show it at once.
	 */
	public HoverTooltip( @NotNull final Control control, @Nullable final Integer delay ) {
		this.control = control;

		control.addListener( SWT.MouseHover, event -> {
			final Point point = new Point( event.x, event.y );
			if( delay == null ) show( point );
			else control.getDisplay().timerExec( delay, () -> {
				if( !control.isDisposed() ) show( point );
			} );
		} );
		final Listener hider = event -> hide();
		control.addListener( SWT.MouseMove, hider );
		control.addListener( SWT.MouseExit, hider );
		control.addListener( SWT.MouseDown, hider );
		control.addListener( SWT.KeyDown, hider );
		control.addListener( SWT.Dispose, hider );
	}

	/**
	 * @param hideDelay the time in ms the tooltip stays, 0 for no limit.
	 */
	public void setHideDelay( final int hideDelay ) {
		this.hideDelay = hideDelay;
	}

	/**
	 * @param rowHeight the tooltip shows this far below the hovered point.
	 */
	public void setRowHeight( final int rowHeight ) {
		this.rowHeight = rowHeight;
	}

	public void setContentProvider( @NotNull final Consumer<Point> contentProvider ) {
		this.contentProvider = contentProvider;
	}

	/**
	 * Sets the content for the point the provider got; null for none.
	 */
	public void setContent( @Nullable final ContentWriter content ) {
		text = content != null ? content.getText() : null;
	}

	/**
	 * @param status false if the content is not complete; then no tooltip shows.
	 */
	public void setStatus( final boolean status ) {
		this.status = status;
	}

	private void show( @NotNull final Point point ) {
		hide();
		if( contentProvider == null ) return;

		text = null;
		status = true;
		contentProvider.accept( point );
		if( text == null || text.isEmpty() || !status ) return;

		final Shell shell = new Shell( control.getShell(), SWT.TOOL | SWT.ON_TOP | SWT.NO_FOCUS );
		final FillLayout layout = new FillLayout();
		layout.marginWidth = 4;
		layout.marginHeight = 2;
		shell.setLayout( layout );
		shell.setBackground( control.getDisplay().getSystemColor( SWT.COLOR_INFO_BACKGROUND ) );
		final Label label = new Label( shell, SWT.NONE );
		label.setBackground( shell.getBackground() );
		label.setForeground( control.getDisplay().getSystemColor( SWT.COLOR_INFO_FOREGROUND ) );
		label.setText( text );
		shell.pack();
		shell.setLocation( control.toDisplay( point.x, point.y + rowHeight ) );
		shell.setVisible( true );
		popup = shell;

		if( hideDelay > 0 ) {
			control.getDisplay().timerExec( hideDelay, () -> {
				if( popup == shell ) hide();
			} );
		}
	}

	private void hide() {
		if( popup != null ) {
			popup.dispose();
			popup = null;
		}
	}
}
