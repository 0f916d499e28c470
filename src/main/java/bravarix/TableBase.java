/*
 * Abstract list widget that keeps its items and selection in a ListSelectionModel, paints only the
 * rows from topIndex down to the visible height, and leaves row drawing and hover text to
 * subclasses. A private composite holds the drawing canvas with a slider beside it in a grid, and
 * the slider stays hidden until there are more items than whole visible rows. State changes run
 * through runUpdate, which snapshots the state first, nests via updateDepth, and only at the
 * outermost level compares snapshots to notify listeners, resync the slider and redraw. Key,
 * mouse, focus, resize, menu and paint events reach the table through one TableEventListener, and
 * paints are skipped while an update is open. Optionally the painted table is cached in an image
 * that is reused until the snapshot or the client size changes.
 */
package bravarix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Slider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TableBase implements Disposable {

	private static final Logger LOG = LoggerFactory.getLogger( "base.table" );
	/**
	 * The containment assertions in setItems are written as !useFastPaint || condition, so they
	 * only test anything when the debug config is on.
	 */
	private static final boolean useFastPaint = !Config2.debug;
	public static final boolean deviceZoomEnabled = !SwtUtil.DEVICE_ZOOM_DISABLED;

	/**
	 * Static, so one setting object is shared by every table instance.
	 */
	private static final com.miratra.q.core.prop.BooleanProperty imageBufferSetting = new ImageBufferProperty();
	private final Composite container;
	final ThemedTableComposite table;
	private final Slider scrollBar;
	/**
	 * Fixed at construction from the font; every pixel-to-row conversion divides by it.
	 */
	private final int rowHeight;
	private final List<ScrollListener> rowListeners = new ArrayList<>();
	private final List<ChangeListener> changeListeners = new ArrayList<>();
	private final List<VisibleRangeListener> rangeListeners = new ArrayList<>();
	private final boolean useImageBuffer;
	// scroll bar units per row
	private final int zoomFactor;
	private final ListSelectionModel model = new ListSelectionModel();
	/**
	 * Index of the item drawn in the first visible row.
	 */
	protected int topIndex;

	/**
	 * Paint uses this only when it is non-negative, together with a non-null dropPosition.
	 */
	private int dropIndex;
	@Nullable private DropPosition dropPosition;

	boolean drawFocus = true;

	boolean focused;

	boolean keyboardUsed;

	/**
	 * Nesting count of open runUpdate calls; paints are skipped while it is above zero.
	 */
	private int updateDepth;
	/**
	 * Cleared at the start of each runUpdate; if a right click or menu sets it during the update,
	 * change listeners fire even when the selection is unchanged.
	 */
	@Nullable private Point lastClickPoint;
	private ContextMenuProvider popupMenu;
	private boolean mouseDown;
	private boolean updatingScrollBar;
	/**
	 * Client area size recorded by updateBounds; the image buffer is created at this size, and
	 * keepFocusVisible uses the height.
	 */
	private int bufferWidth;
	private int bufferHeight;
	/**
	 * Snapshot the buffered image was painted for; redraw sets it to null so the next paint
	 * rebuilds the image.
	 */
	@Nullable private SelectionSnapshot lastImageState;
	Image imageBuffer;
	/**
	 * When true, each outermost update ends by reducing the selection with keepSingleSelection.
	 */
	private boolean refreshPending;
	/**
	 * Held here instead of being attached to the table, so each one runs inside the table's own
	 * handling and can veto the default behaviour through event.doit.
	 */
	private Listener mouseDownListener;
	private Listener mouseUpListener;
	private Listener extraMouseListener;

	protected TableBase( final Composite parent ) {
		this( parent, 0 );
	}

	protected TableBase( final Composite parent, final int selectionMode ) {
		container = new Composite( parent, SWT.NO_RADIO_GROUP | SWT.NO_BACKGROUND );
		table = new ThemedTableComposite( this, container, selectionMode );

		table.setBackground( table.getDisplay().getSystemColor( SWT.COLOR_LIST_BACKGROUND ) );
		BackgroundStyler.setStyle( "table", table );
		scrollBar = SwtWidgets.createSlider( container );
		scrollBar.setVisible( false );

		final GridLayouter layouter = GridLayouter.create( container );
		layouter.addFillRow();
		layouter.place( table, 0, layouter.addFillColumn() );
		layouter.place( scrollBar, 0, layouter.addPreferredColumn() );

		// The argument to getValue is true on macOS only when Settings.getInt reports 100 for the
		// device zoom key, and elsewhere follows deviceZoomEnabled.
		useImageBuffer = imageBufferSetting.getValue( Platform.isMac()
				? Settings.getInt( "org.eclipse.swt.internal.deviceZoom", 100, 200, 100 ) == 100
				: deviceZoomEnabled );

		rowHeight = computeRowHeight( table );
		topIndex = 0;
		// On macOS one row spans rowHeight slider units, so with rowHeight 18 a selection of 90
		// means topIndex 5; elsewhere one unit is one row.
		zoomFactor = Platform.isMac() ? rowHeight : 1;

		// Clamps topIndex and records the initial client size before any event can paint.
		updateBounds();

		final TableEventListener listener = new TableEventListener( this );
		table.addListener( SWT.Paint, listener );
		table.addListener( SWT.KeyDown, listener );
		table.addListener( SWT.Traverse, listener );
		table.addListener( SWT.Resize, listener );
		table.addListener( SWT.FocusIn, listener );
		table.addListener( SWT.FocusOut, listener );
		table.addListener( SWT.MouseDown, listener );
		table.addListener( SWT.MouseUp, listener );
		table.addListener( SWT.MenuDetect, listener );
		table.addListener( SWT.Dispose, listener );

		// Tooltips
		final HoverTooltip tooltip = new HoverTooltip( table );
		tooltip.setHideDelay( 10000 );
		tooltip.setRowHeight( rowHeight );
		tooltip.setContentProvider( p -> {
			final ContentWriter contentWriter = new ContentWriter();

			// Maps the hover point to a row, e.g. topIndex 10, y 45 and rowHeight 20 give item 12;
			// a point below the last item yields null and clears the tooltip.
			final Object item = getItem( topIndex + p.y / rowHeight );
			if( item == null )
				tooltip.setContent( null );
			else {
				// Passed to collectHoverInfo and read back afterwards to set the tooltip's status.
				final RefStatus tooltipContext = new RefStatus( true );
				collectHoverInfo( item, p.x, contentWriter, tooltipContext );
				tooltip.setStatus( tooltipContext.isComment() );
				tooltip.setContent( contentWriter );
			}
		} );

		// Scroll bar
		scrollBar.addListener( SWT.Selection, e -> runUpdate( () -> topIndex = scrollBar.getSelection() / zoomFactor ) );
		table.addListener( SWT.MouseWheel, event -> {
			// Consumes the wheel event so the slider position set below is the only scrolling that
			// happens.
			event.doit = false;

			final int selection = scrollBar.getSelection();
			final int maximum = scrollBar.getMaximum();

			// When a row spans several slider units the step grows with the view height while
			// keeping its sign and a minimum of 1, e.g. count 1 with bufferHeight 400 gives
			// round(400^0.67) = 55 units; otherwise the raw count is used as rows.
			final int delta = zoomFactor > 1
					? MathUtil.sign( event.count ) * Math.max( 1, MathUtil.round( Math.abs( event.count ) * Math.pow( bufferHeight, 0.67 ) ) )
					: event.count;

			if( LOG.isDebugEnabled() )
				LOG.debug( "Scrolled " + event.count + " -> " + delta );

			// Subtracting means a positive count moves toward the top; the result is clamped to
			// 0..maximum before topIndex is derived from it.
			final int clamped = MathUtil.clamp( 0, selection - delta, maximum );
			scrollBar.setSelection( clamped );
			runUpdate( () -> topIndex = scrollBar.getSelection() / zoomFactor );
		} );
	}

	@Override
	public boolean isDisposed() {
		return container.isDisposed();
	}

	/**
	 * Receives only the visible slice of the items, and a selection set that may also hold the row
	 * under an onto-drop.
	 */
	protected abstract void paintRows( List rows, Set selectedItems, int borderX, int borderY, int rowHeight, boolean drawFocus, Color foregroundColor, Color unfocusedForegroundColor, Color selectionForegroundColor, Color backgroundColor, Color unfocusedBackgroundColor, Color selectionBackgroundColor, GC gc, Event paintEvent );

	/**
	 * Hook called before paintRows with the visible index range; does nothing by default.
	 */
	protected void onPaint( final int firstIndex, final int lastIndex, final List rows, final int borderX, final int rowHeight, final GC gc, final Event paintEvent ) {
	}

	protected abstract void collectHoverInfo( final Object item, final int x, final ContentSink writer, final RefStatus tooltipContext );

	/**
	 * Hook called in a finally block after every paint, even when painting throws.
	 */
	protected void afterPaint() {
	}

	public List getSelection() {
		return model.getSelectedItems();
	}

	public Control getComposite() {
		return container;
	}

	public Control getTable() {
		return table;
	}

	public List getItems() {
		return model.getItems();
	}

	public boolean setItems( @NotNull final List items, final boolean refresh, @Nullable final SelectionData selection ) {
		return setItems( items, refresh, selection, new AcceptAllFilter() );
	}

	public boolean setItems( @NotNull final List items, final boolean refresh, @Nullable final SelectionData selection, @Nullable final UpdateFilter filter ) {
		// An equal item list is a no-op and returns false without running an update.
		if( items.equals( model.getItems() ) ) {
			return false;
		}

		runUpdate( () -> {
			// computeItems installs the new items and returns the selection to apply first and
			// whether focus needs scrolling second.
			final NameEmailKey result = computeItems( items, model, model.getItems(), model.getSelectionView() );

			final boolean needsAdjust;
			// A snapshot taken for these same items restores selection, focus, anchor and top row
			// exactly; otherwise the selection from computeItems is used.
			if( selection != null && items.equals( selection.items ) ) {
				Assertions.check( !useFastPaint || items.containsAll( selection.selectedItems ) );
				model.setSelection( selection.selectedItems );
				needsAdjust = false;

				model.setFocusAndAnchor( selection.focusedItem, selection.anchorItem );
				topIndex = selection.focusIndex;
			}
			else {
				Assertions.check( !useFastPaint || items.containsAll( (Collection) result.first ) );
				model.setSelection( (Collection) result.first );
				needsAdjust = (Boolean) result.second;
			}

			boolean forceRepaint = refresh;
			// A non-empty list may have its selection normalized, which forces a repaint; an empty
			// list clears focus and anchor and goes back to row 0.
			if( items.size() > 0 ) {
				forceRepaint = model.normalizeSelection() || forceRepaint;
			}
			else {
				model.setFocusAndAnchor( null, null );
				setTopIndex( 0 );
			}

			if( forceRepaint || needsAdjust ) keepFocusVisible();
		}, filter != null ? filter : new AcceptAllFilter() );
		return true;
	}

	/**
	 * Base version only stores the items and returns an empty selection with no adjustment;
	 * subclasses can override it to carry a selection across the change.
	 */
	protected NameEmailKey computeItems( @NotNull final List items, final ListSelectionModel oldState, final List oldItems, @NotNull final Set oldSelection ) {
		oldState.setItems( items );
		return new NameEmailKey<>( Collections.emptySet(), Boolean.FALSE );
	}

	public void addChangeListener( final ChangeListener listener ) {
		changeListeners.add( listener );
	}

	@Nullable
	public Object getFocusedObject() {
		return model.getFirstSelected();
	}

	public void selectItems( final boolean scroll, final Object... items ) {
		selectItems( scroll, Arrays.asList( items ) );
	}

	public void selectItems( final boolean scroll, final Collection items ) {
		Assertions.check( model.getItems().containsAll( new HashSet( items ) ) );

		runUpdate( () -> {
			if( items.size() > 0 ) {
				Object newFocus = null;
				// Focus and anchor move to the first requested item in list order, not in the
				// order of the argument; an empty collection clears the selection and leaves focus
				// alone.
				for( final Object item : model.getItems() ) {
					if( items.contains( item ) ) {
						newFocus = item;
						break;
					}
				}

				// The identity check keeps the anchor in place when the focus is already on that
				// item.
				if( newFocus != model.getFocused() ) {
					model.setFocusAndAnchor( newFocus, newFocus );
				}
			}

			model.setSelection( items );
			if( scroll && items.size() > 0 ) keepFocusVisible();
		} );
	}

	public void addDoubleClickListener( final DoubleClickListener listener ) {
		table.addListener( SWT.MouseDoubleClick, event -> {
			// Clicks below the last item map to a null item and are ignored.
			final Object item = getItem( topIndex + event.y / rowHeight );
			if( item == null ) return;

			listener.notifyDoubleClick( item, event.x, event.y );
		} );
	}

	public void addRangeListener( final VisibleRangeListener listener ) {
		rangeListeners.add( listener );
	}

	public void refresh() {
		redrawAll();
	}

	public void setPopupMenu( final ContextMenuProvider p ) {
		popupMenu = p;
	}

	@Nullable
	public RefRoot getHitInfo( final int x, final int y ) {
		final Object item = getItem( y / rowHeight + topIndex );
		if( item == null ) return null;

		// Besides the item, returns x measured in row heights and the y offset within the row,
		// e.g. x 50 and y 47 with rowHeight 20 give 2 and 7 on row topIndex+2.
		return new RefRoot( item, x / rowHeight, y % rowHeight );
	}

	public int getRowHeight() {
		return rowHeight;
	}

	@Nullable
	public Object getItem( final int row ) {
		return model.get( row );
	}

	/**
	 * Same value is a no-op; otherwise the index must lie within the items (0 for an empty list)
	 * and is set inside an update so the slider and listeners follow.
	 */
	public void setTopIndex( final int index ) {
		if( index == this.topIndex ) return;

		if( model.size() == 0 ) {
			Assertions.check( index == 0 );
		}
		else {
			Assertions.check( index >= 0 && index < model.size() );
		}

		runUpdate( () -> this.topIndex = index );
	}

	public int getVisibleRowCount() {
		// Counts whole rows only, with a minimum of 1, e.g. height 95 with rowHeight 20 gives 4.
		return Math.max( 1, table.getSize().y / rowHeight );
	}

	protected void handleKey( final Event event ) {
		// Honours a veto from a listener that ran earlier.
		if( !event.doit ) return;

		// Any key whose code is more than the MOD1, MOD2 or MOD4 bits marks the keyboard as used,
		// which turns on the dotted focus rectangle in paint; GTK is left out.
		if( ( event.keyCode & ~( SWT.MOD1 | SWT.MOD2 | SWT.MOD4 ) ) != 0 && !Platform.isGtk() ) {
			keyboardUsed = true;
		}

		// Combinations with MOD3 or MOD4 are not handled here.
		if( ( event.stateMask & ( SWT.MOD3 | SWT.MOD4 ) ) != 0 ) return;

		final boolean modCtrlMacCmd = ( event.stateMask & SWT.MOD1 ) != 0;
		if( modCtrlMacCmd && Platform.isGtk() ) return;

		final boolean modShift = ( event.stateMask & SWT.MOD2 ) != 0;
		boolean changed = false;
		if( event.keyCode == SWT.ARROW_DOWN ) {
			changed = model.selectRelative( 1, modCtrlMacCmd, modShift );
			event.doit = false;
		}
		else if( event.keyCode == SWT.ARROW_UP ) {
			changed = model.selectRelative( -1, modCtrlMacCmd, modShift );
			event.doit = false;
		}
		else if( event.keyCode == SWT.PAGE_DOWN ) {
			// Pages by the visible row count minus one to keep one row of context, e.g. 10 visible
			// rows move 9; at least 1.
			changed = model.selectRelative( Math.max( 1, getVisibleRowCount() - 1 ), modCtrlMacCmd, modShift );
			event.doit = false;
		}
		else if( event.keyCode == SWT.PAGE_UP ) {
			changed = model.selectRelative( -Math.max( 1, getVisibleRowCount() - 1 ), modCtrlMacCmd, modShift );
			event.doit = false;
		}
		else if( event.keyCode == SWT.HOME ) {
			changed = model.selectFirst( modCtrlMacCmd, modShift );
			event.doit = false;
		}
		else if( event.keyCode == SWT.END ) {
			changed = model.selectLast( modCtrlMacCmd, modShift );
			event.doit = false;
		}
		else if( event.keyCode == ' ' ) {
			changed = model.extendSelection( modCtrlMacCmd, modShift );
			event.doit = false;
		}

		// Scrolls only when the model reports that something changed.
		if( changed ) keepFocusVisible();
	}

	public void addListener( final int type, final Listener listener ) {
		// Only one mouse-down and one menu listener may be registered, while mouse-up listeners
		// are chained.
		if( type == SWT.MouseDown ) {
			Assertions.check( mouseDownListener == null );
			mouseDownListener = listener;
		}
		else if( type == SWT.MouseUp ) {
			mouseUpListener = SwtUtil.chain( mouseUpListener, listener );
		}
		else if( type == SWT.MenuDetect ) {
			Assertions.check( extraMouseListener == null );
			extraMouseListener = listener;
		}
		else {
			table.addListener( type, listener );
		}
	}

	protected boolean isUnfocused() {
		return !focused;
	}

	protected void paint( final Event e ) {
		final Rectangle clientArea = table.getClientArea();
		final int borderX = clientArea.width;
		final int borderY = clientArea.height;

		final int firstIndex = topIndex;
		// Includes one partly visible row, e.g. topIndex 5, height 100 and rowHeight 20 give
		// lastIndex 10, capped at the last item; an empty model gives -1 and so an empty slice.
		final int lastIndex = Math.min( model.size() - 1, firstIndex + borderY / rowHeight );

		final GC gc = e.gc;
		gc.setFont( table.getFont() );

		if( !Platform.isWindows() ) {
			SwtUtil.initGc( gc );
		}

		final Rectangle clipping = gc.getClipping();
		gc.setBackground( table.getBackground() );
		// Clears the whole clip region with the background before any row is drawn.
		gc.fillRectangle( clipping );

		// Without focus the border colour serves as the selection background.
		final Color selectionForegroundColor = isUnfocused() ? table.unfocusedSelectionForeground : table.selectionForeground;
		final Color selectionBackgroundColor = isUnfocused() ? table.borderColor : table.selectionBackground;

		final long start = System.currentTimeMillis();

		onPaint( firstIndex, lastIndex, model.getItems(), borderX, rowHeight, gc, e );
		try {
			final long paintStart = System.currentTimeMillis();

			// Copies the selection so adding the drop row leaves the model untouched.
			final Set<Object> selectedItems = new HashSet<>( model.copySelection() );
			if( dropIndex >= 0 && dropPosition == DropPosition.at && dropIndex < model.size() ) {
				selectedItems.add( model.get( dropIndex ) );
			}

			paintRows(
					firstIndex <= lastIndex ? model.getItems().subList( firstIndex, lastIndex + 1 ) : Collections.emptyList(),
					selectedItems,
					borderX, borderY, rowHeight,
					drawFocus,
					table.foregroundColor, table.auxiliaryForeground,
					selectionForegroundColor, table.getBackground(), table.auxiliaryBackground,
					selectionBackgroundColor,
					gc,
					e );

			if( LOG.isDebugEnabled() ) {
				final long end = System.currentTimeMillis();
				LOG.debug( "Repaint took " + ( end - start ) + "ms"
						+ " (preparation " + ( paintStart - start ) + "ms, painting " + ( end - paintStart ) + "ms)" );
			}

			// Draw drop marker
			if( dropIndex >= 0 && dropPosition != null && dropPosition != DropPosition.at ) {
				// A before-marker sits one pixel above the row's top edge, an after-marker one
				// pixel above the next row's top.
				final int localIndex = dropIndex - topIndex;
				if( dropPosition == DropPosition.before ) {
					paintMarker( borderX, gc, localIndex * rowHeight - 1 );
				}
				else {
					Assertions.check( dropPosition == DropPosition.after );
					paintMarker( borderX, gc, ( localIndex + 1 ) * rowHeight - 1 );
				}
			}

			// The dotted focus rectangle appears only after keyboard use while focused; a focus
			// above the top row, or none (index -1), is skipped.
			if( keyboardUsed && focused ) {
				final Object focus = model.getFocused();
				final int focusIndex = model.indexOf( focus );
				if( focusIndex >= topIndex ) {
					gc.setLineDash( new int[]{1, 1} );
					gc.drawRectangle( 0, ( focusIndex - topIndex ) * rowHeight, borderX - 1, rowHeight - 1 );
				}
			}
		}
		finally {
			afterPaint();
		}
	}

	final void paintWithBuffer( final Event event ) {
		// The outermost runUpdate redraws afterwards, so painting mid-update would show a
		// half-changed state.
		if( updateDepth > 0 ) return;

		if( !useImageBuffer ) {
			paint( event );
			return;
		}

		final SelectionSnapshot invariant = captureState();
		// The cached image is rebuilt when there is no earlier state or image, the snapshot
		// differs, or the client size changed since it was made.
		if( lastImageState == null
				|| imageBuffer == null
				|| !SelectionSnapshot.isEqualState( lastImageState, invariant )
				|| imageBuffer.getBounds().width != bufferWidth
				|| imageBuffer.getBounds().height != bufferHeight ) {
			if( imageBuffer != null ) {
				imageBuffer.dispose();
			}

			imageBuffer = new Image( event.display, bufferWidth, bufferHeight );

			final GC oldGc = event.gc;
			// Paints into the image by swapping event.gc, restored in finally so the caller's GC
			// is not lost even if painting fails.
			event.gc = new GC( imageBuffer );
			try {
				paint( event );
			}
			finally {
				event.gc.dispose();
				event.gc = oldGc;
			}
			lastImageState = invariant;
		}

		event.gc.drawImage( imageBuffer, 0, 0 );
	}

	final void allowDefault( final Event event ) {
		// Lets SWT perform these traversals; other details keep the doit value they arrived with.
		switch( event.detail ) {
		case SWT.TRAVERSE_ESCAPE:
		case SWT.TRAVERSE_RETURN:
		case SWT.TRAVERSE_TAB_PREVIOUS:
		case SWT.TRAVERSE_TAB_NEXT:
		case SWT.TRAVERSE_PAGE_PREVIOUS:
		case SWT.TRAVERSE_PAGE_NEXT:
			event.doit = true;
		}
	}

	final void handleMouseDown( final Event event ) {
		// Must run inside an update, as TableEventListener arranges, so the selection change is
		// repainted once at its end.
		Assertions.check( updateDepth >= 1 );

		LOG.debug( "mouse down " + event.button + ", " + Integer.toHexString( event.stateMask & SWT.MODIFIER_MASK ) );

		if( mouseDownListener != null ) {
			mouseDownListener.handleEvent( event );
			if( !event.doit ) return;
		}

		// Negative y gives a negative index and stops here; an index past the end is passed on to
		// the model.
		final int index = event.y / rowHeight + topIndex;
		if( index < 0 ) return;

		SwtUtil.normalizeStateMask( event );

		if( ( event.stateMask & ( SWT.MOD3 | SWT.MOD4 ) ) != 0 ) return;

		final boolean modShift = ( event.stateMask & SWT.MOD2 ) != 0;
		final boolean modCtrlMacCmd = ( event.stateMask & SWT.MOD1 ) != 0;

		if( event.button == 1 ) {
			mouseDown = true;

			// Capturing the mouse makes the matching release arrive here even outside the table.
			table.setCapture( true );
			if( model.selectIndex( index, modCtrlMacCmd, modShift ) ) keepFocusVisible();
		}
		else if( event.button == 3 ) {
			// Recording the point makes change listeners fire at the end of the update even if the
			// selection is unchanged.
			lastClickPoint = new Point( event.x, event.y );

			if( model.setSelectedIndex( index, modShift, modCtrlMacCmd ) ) keepFocusVisible();
		}
	}

	final void handleMouseUp( final Event event ) {
		LOG.debug( "mouse up " + event.button + ", " + Integer.toHexString( event.stateMask & SWT.MODIFIER_MASK ) + ", " + mouseDown );

		if( event.button == 1 ) {
			table.setCapture( false );

			// A left release without a press recorded here, for example after a vetoed press, does
			// not count as a click.
			if( !mouseDown ) return;
			mouseDown = false;
		}
		else if( event.button == 3 ) {
			lastClickPoint = new Point( event.x, event.y );
		}

		if( mouseUpListener != null ) {
			mouseUpListener.handleEvent( event );
		}

		if( event.button == 1 && event.doit ) {
			// The mouse-up listener can cancel the click by clearing doit.
			handleClick( event );
		}
	}

	private void handleClick( final Event event ) {
		final int index = event.y / rowHeight + topIndex;
		if( index < 0 ) return;

		if( ( event.stateMask & ( SWT.MOD3 | SWT.MOD4 ) ) != 0 ) return;

		final boolean modShift = ( event.stateMask & SWT.MOD2 ) != 0;
		final boolean modCtrlMacCmd = ( event.stateMask & SWT.MOD1 ) != 0;
		// The release finishes the click through toggleIndex, separately from the selectIndex done
		// on press.
		if( model.toggleIndex( index, modCtrlMacCmd, modShift ) ) keepFocusVisible();
	}

	final void handleMenu( final Event event ) {
		SwtUtil.normalizeStateMask( event );

		// Outside Windows a mouse-triggered menu first selects the row under the pointer; the
		// event carries display coordinates, so they are converted first. It opens its own update,
		// hence the depth check.
		if( !Platform.isWindows() && event.detail == SWT.MENU_MOUSE ) {
			final Point controlPoint = table.toControl( new Point( event.x, event.y ) );
			final int index = controlPoint.y / rowHeight + topIndex;

			Assertions.check( updateDepth == 0 );
			runUpdate( () -> {
				lastClickPoint = controlPoint;
				if( model.setSelectedIndex( index, false, false ) ) keepFocusVisible();
			} );
		}

		if( extraMouseListener != null ) {
			extraMouseListener.handleEvent( event );
			if( !event.doit ) return;
		}

		if( popupMenu == null ) return;

		Point point = new Point( event.x, event.y );
		// A keyboard menu opens horizontally centred at the first selected row's top edge, e.g.
		// row 12 with topIndex 10 and rowHeight 20 gives y 40; with no selection or an off-screen
		// row it uses the top of the client area.
		if( event.detail == SWT.MENU_KEYBOARD ) {
			final Object object = model.getFirstSelected();
			final Rectangle clientArea = table.getClientArea();
			point.x = clientArea.x + clientArea.width / 2;

			if( object != null ) {
				point.y = ( model.indexOf( object ) - topIndex ) * rowHeight;
				if( !clientArea.contains( point ) ) {
					point.y = clientArea.y;
				}
			}
			else {
				point.y = clientArea.y;
			}
		}
		else {
			point = table.toControl( point );
		}

		ContextMenus.show( popupMenu, table.toDisplay( point ), table );
		// Consumes the event so no platform menu shows as well.
		event.doit = false;
	}

	private boolean updateScrollBar() {
		// Guards against re-entry while the slider is being changed.
		if( updatingScrollBar ) return false;

		updatingScrollBar = true;
		try {
			final int availableRows = getVisibleRowCount();
			int position = scrollBar.getSelection();

			// Keeps the sub-row offset while the slider still rounds to topIndex, e.g. zoomFactor
			// 20 and position 105 stay for topIndex 5; for topIndex 8 it becomes 165.
			if( Math.round( (double) position / zoomFactor ) != topIndex ) {
				position = topIndex * zoomFactor + position % zoomFactor;
			}

			final int itemCount = model.size();
			final int thumbSize = availableRows * zoomFactor;
			scrollBar.setValues( position, 0, itemCount * zoomFactor, thumbSize, zoomFactor, thumbSize );

			final boolean currentVisibility = scrollBar.getVisible();
			// Shown only when the items exceed the whole visible rows; changing visibility needs a
			// new layout because the slider takes up its own grid column.
			final boolean requiredVisibility = itemCount > availableRows;
			if( currentVisibility != requiredVisibility ) {
				scrollBar.setVisible( requiredVisibility );
				container.requestLayout();
			}

			// A visibility flip counts as a reason to repaint in runUpdate.
			return currentVisibility != requiredVisibility;
		}
		finally {
			updatingScrollBar = false;
		}
	}

	/**
	 * Only moves topIndex; the enclosing update notices the change and redraws.
	 */
	private void keepFocusVisible() {
		if( model.getFocused() == null ) return;

		final int focusIndex = model.indexOf( model.getFocused() );
		final int minVisible = topIndex;
		// E.g. topIndex 10, bufferHeight 200 and rowHeight 20 give maxVisible 19, so focus 25
		// moves topIndex to 16, and a focus at or above the top row becomes the top row.
		final int maxVisible = minVisible + bufferHeight / rowHeight - 1;

		if( focusIndex <= minVisible ) {
			topIndex = focusIndex;
		}
		else if( focusIndex >= maxVisible ) {
			topIndex = Math.max( 0, focusIndex - ( maxVisible - minVisible ) );
		}
	}

	private boolean runUpdate( final Runnable r ) {
		return runUpdate( r, new AcceptAllFilter() );
	}

	private boolean runUpdate( final Runnable r, final UpdateFilter filter ) {
		++updateDepth;
		// Reset here so any click point found after the update must have been set during it.
		lastClickPoint = null;

		final SelectionSnapshot old = captureState();
		final boolean redrawAllowed;
		try {
			// The filter is asked before the change runs, and its answer only decides whether
			// redraw paints now.
			redrawAllowed = filter.accept( table );
			r.run();
		}
		finally {
			// Decremented in finally so a failing update does not leave later paints blocked.
			--updateDepth;
		}

		Assertions.check( updateDepth >= 0 );
		// Nested updates return early; only the outermost compares states, notifies and redraws.
		if( updateDepth > 0 ) return false;

		if( refreshPending ) {
			model.keepSingleSelection();
		}

		final boolean itemsChanged = model.getVersion() != old.version;
		final boolean visibleRangeChanged = itemsChanged || topIndex != old.topIndex;
		final boolean selectionChanged = !Objects.equals( model.getSelectionView(), old.selectedItems );
		// The non-short-circuit | makes the slider resync even when the snapshots already differ.
		final boolean repaintNeeded = !SelectionSnapshot.isEqualState( old, captureState() )
				| updateScrollBar();

		if( selectionChanged || lastClickPoint != null ) {
			for( final ChangeListener listener : changeListeners ) {
				listener.notifyChanged();
			}
		}

		if( visibleRangeChanged ) {
			for( final VisibleRangeListener listener : rangeListeners ) {
				// The reported last row counts whole rows from topIndex, e.g. topIndex 4 with
				// height 100 and rowHeight 20 gives 9.
				listener.notifyVisibleRangeChanged( topIndex, topIndex + table.getSize().y / rowHeight );
			}
		}

		if( itemsChanged ) {
			for( final ScrollListener listener : rowListeners ) {
				listener.onChanged();
			}
		}

		if( !repaintNeeded ) return false;

		// Returns true when a repaint was needed, even if the filter blocked the immediate redraw.
		redraw( redrawAllowed );
		return true;
	}

	@NotNull
	private SelectionSnapshot captureState() {
		// Records everything that affects painting; items are compared through the model version,
		// not the list itself.
		return new SelectionSnapshot( model.getVersion(), model.getSelectionView(), topIndex,
				model.getFocused(), model.getAnchor(),
				dropIndex, dropPosition,
				focused, keyboardUsed );
	}

	private void redrawAll() {
		redraw( true );
	}

	private void redraw( boolean redrawAllowed ) {
		if( LOG.isTraceEnabled() ) {
			LOG.trace( "repaint triggered", new Exception() );
		}

		// Dropping the state forces the image buffer to be rebuilt on the next paint, even when no
		// redraw follows now.
		lastImageState = null;
		if( redrawAllowed ) {
			table.redraw();
			// update paints at once unless the container's layout is deferred.
			if( !container.isLayoutDeferred() ) table.update();
		}
	}

	final void updateBounds() {
		// Pulls topIndex back so the last page is full, e.g. 50 items with 10 visible rows turn
		// topIndex 45 into 40; an empty model gives 0.
		setTopIndex( Math.max( 0, Math.min( topIndex, model.size() - getVisibleRowCount() ) ) );

		final Rectangle clientArea = table.getClientArea();
		bufferWidth = clientArea.width;
		bufferHeight = clientArea.height;
	}

	private static void paintMarker( final int borderX, final GC gc, final int baseLineY ) {
		final int size = 4;
		gc.setBackground( gc.getForeground() );
		// Draws inward-pointing wedges at the left and right edges plus a thin line across, all in
		// the current foreground colour.
		gc.fillPolygon( new int[]{
				-1, baseLineY - size,
				size, baseLineY,
				size, baseLineY + size / 2,
				-1, baseLineY + size / 2 + size
		} );

		gc.fillPolygon( new int[]{
				borderX, baseLineY - size,
				borderX - size, baseLineY,
				borderX - size, baseLineY + size / 2,
				borderX, baseLineY + size / 2 + size
		} );

		gc.drawRectangle( 0, baseLineY, borderX, 1 );
	}

	public static int computeRowHeight( final Control control ) {
		final GC gc = new GC( control );

		try {
			final FontMetrics metrics = gc.getFontMetrics();
			final int height = metrics.getHeight();
			// Rounds the font height up to an even number and adds padding above and below, e.g.
			// height 15 with padding 2 gives 20.
			return height + height % 2 + 2 * SwtUtil.getCellPadding( control );
		}
		finally {
			gc.dispose();
		}
	}

	/**
	 * Paints the table and turns key, mouse and focus events into updates of the selection state.
	 */
	private static final class TableEventListener implements Listener {
		private final TableBase owner;

		TableEventListener( @NotNull final TableBase owner ) {
			this.owner = owner;
		}

		@Override
		public void handleEvent( final Event event ) {
			// Paint, traversal, menu and dispose events are handled directly; the other events run
			// inside runUpdate so each causes at most one redraw.
			switch( event.type ) {
			case SWT.Paint:
				owner.paintWithBuffer( event );
				break;
			case SWT.KeyDown:
				owner.runUpdate( () -> owner.handleKey( event ) );
				break;
			case SWT.Traverse:
				owner.allowDefault( event );
				break;
			case SWT.Resize:
				owner.runUpdate( owner::updateBounds );
				break;
			case SWT.FocusIn:
				owner.runUpdate( () -> owner.focused = true );
				break;
			case SWT.FocusOut:
				owner.runUpdate( () -> {
					owner.focused = false;
					// Losing focus also hides the focus rectangle until the next key press.
					owner.keyboardUsed = false;
				} );
				break;
			case SWT.MouseDown:
				owner.runUpdate( () -> owner.handleMouseDown( event ) );
				break;
			case SWT.MouseUp:
				owner.runUpdate( () -> owner.handleMouseUp( event ) );
				break;
			case SWT.MenuDetect:
				// Not wrapped, because handleMenu opens its own update and checks that none is
				// already open.
				owner.handleMenu( event );
				break;
			case SWT.Dispose:
				// The buffer image is disposed along with the table and the reference cleared.
				if( owner.imageBuffer != null ) {
					owner.imageBuffer.dispose();
					owner.imageBuffer = null;
				}
				break;
			}
		}
	}
}
