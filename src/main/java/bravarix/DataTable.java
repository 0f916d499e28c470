/*
 * Wraps an SWT virtual table around a list of row objects. Items are filled lazily from that list
 * when SWT requests them, and cells are measured and painted by per-column definitions. Rows come
 * in through updateRows, which sorts a copy, tries to keep the selection and scroll offset, resets
 * the item count, then repacks or re-applies column widths. A column model holds the definitions,
 * their visibility and their widths; createColumn and rebuildColumns turn it into TableColumns
 * tagged with their definition, and all later lookups read that tag back. The setters that assert
 * the table is null must run before create(), and most other methods need the table that create()
 * builds. Depth counters suppress selection listeners during row swaps and count nested redraw
 * locks.
 */
package bravarix;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A virtual {@link Table} wrapper that auto-packs columns.
 */
public final class DataTable implements Disposable
{
	static final Logger log = LoggerFactory.getLogger( "q.table" );

	/**
	 * Read once when the class loads; redrawVisibleRows uses it as the row limit when columns are
	 * resizable.
	 */
	private static final int minRowCountToLoad = Settings.getInt( "table.minRowCountToLoad", 0, 10000, 50 );

	/**
	 * Key under which every TableColumn built by createColumn stores its ColumnDefinition;
	 * getColumnDefinition reads it back and asserts it is present.
	 */
	static final String KEY_COLUMN_DEFINITION = "miratra.columnDefinition";

	/**
	 * Queried on each use, so a change affects later selections: its value becomes preserveScroll
	 * in setSelectedRows and resort, and isSelectionVisible returns false while it is off.
	 */
	private static final com.miratra.q.core.prop.BooleanProperty scrollToSelectionProp = new ScrollToSelectionPreference();
	/**
	 * Read once when the class loads; each instance starts from it, and create() binds the copy
	 * shortcut only when the instance field is true.
	 */
	private static final boolean copyEnabledDefault = new CopyShortcutPreference().getValue();
	/**
	 * Read once when the class loads; create() binds Home, End, Page Up and Page Down commands
	 * only on Mac and only when this is true.
	 */
	private static final boolean navigationKeysEnabled = new NavigationKeysPreference().getValue();

	/**
	 * Looked up on Windows only; stays null elsewhere or when lookup fails, and focusSelectedRow
	 * then does nothing. Being static, it is cleared for all tables after the first failed
	 * invocation.
	 */
	private static Method setFocusIndexMethod;

	static
	{
		if( Platform.isWindows() )
		{
			try
			{
				setFocusIndexMethod = Table.class.getDeclaredMethod( "setFocusIndex", Integer.TYPE );
				setFocusIndexMethod.setAccessible( true );
			}
			catch( NoSuchMethodException e )
			{
				log.error( e.getMessage(), e );
			}
		}
	}

	/**
	 * The light color is the one the empty-text painter in setEmptyText reads.
	 */
	public static void registerDefaults( ThemeDefaults defaults )
	{
		defaults.put( "table.auxiliary.foregroundDark", Colors.DARK );
		defaults.put( "table.auxiliary.foregroundLight", Colors.gray( 160 ) );
	}

	/**
	 * Holds every added definition with its visibility and width state; create() and
	 * rebuildColumns build the TableColumns from it.
	 */
	private final ColumnModel columnModel = new ColumnModel();
	/**
	 * Run by setEnabled, only when the enabled state actually changes.
	 */
	private final List enableListeners = new ArrayList();

	/**
	 * Run by notifyRowsChanged after updateRows and replaceRows.
	 */
	private final List rowsChangedListeners = new ArrayList();

	/**
	 * Run by runModelListeners, which replaceRows calls last.
	 */
	private final List modelListeners = new ArrayList();

	/**
	 * Run by runSelectionListeners over an array copy, and skipped while suppressNotifyDepth is
	 * positive.
	 */
	private final List runnableSelectionListeners = new ArrayList();
	private final Composite parent;
	private final boolean sortable;
	/**
	 * Supplies the visible and hidden column id lists for saveState and the header menu, and
	 * toggles column visibility from that menu.
	 */
	private final ColumnChooser columnSelection = new ColumnChooser( this );
	private boolean copyEnabled = copyEnabledDefault;
	/**
	 * Decides in updateRows whether the rows around a single selected row stayed the same, which
	 * marks that row as the one removed.
	 */
	private EqualityChecker equalityChecker = EqualityChecker.DEFAULT;

	/**
	 * Optional primary comparator that is applied before the column sort.
	 */
	private Comparator sortComparator;

	@Nullable
	private TableDecorator decorator;

	/**
	 * The rows currently in the table.
	 */
	@NotNull
	private List rows = Collections.emptyList();

	/**
	 * {@code true} if rows have been loaded.
	 */
	private boolean rowsLoaded;
	/**
	 * Run after rebuildColumns finishes and after a column is toggled from the header menu.
	 */
	private Runnable onColumnsChanged;
	/**
	 * Chooses SWT.SINGLE over SWT.MULTI in create().
	 */
	private boolean singleSelect;
	/**
	 * When set, create() lets it lay out the columns, packColumns does nothing, and
	 * computeColumnWidths asks it per column whether to compute a width.
	 */
	private ColumnLayoutHelper layoutHelper;
	private boolean headerVisible = true;
	/**
	 * Null until create(); isDisposed treats null as not disposed.
	 */
	Table table;
	/**
	 * Set only in create() for sortable tables; updateRows sorts only when it is non-null.
	 */
	private Comparator rowComparator;
	/**
	 * Created in create() for sortable tables; restoreColumns asserts it exists, and
	 * addColumnSource restores sort state only when it does.
	 */
	private TableSorter sortHandler;
	/**
	 * When true, row changes repack every column; when false, stored widths are reapplied instead.
	 */
	private boolean autoSizeColumns = true;
	private boolean columnsMovable = true;
	private boolean headerMenuEnabled = true;
	/**
	 * Besides column resizability, this limits how many rows redrawVisibleRows touches.
	 */
	private boolean columnsResizable = true;
	/**
	 * When true, a context click first selects the row under the pointer.
	 */
	private boolean selectOnMouseDown = true;

	/**
	 * Positive while updateRows swaps rows, so the selection calls made inside the swap do not run
	 * selection listeners; updateRows fires one Selection event itself afterwards if the selection
	 * changed.
	 */
	private int suppressNotifyDepth;

	/**
	 * Receives link clicks and link context menus; while it is null, clicks on links do nothing.
	 */
	private LinkHandler linkHandler;

	/**
	 * Installed at most once, and only when some defined column is a LinkColumn; the header
	 * listener also passes row context clicks to it.
	 */
	@Nullable
	private Listener linkListener;

	/**
	 * Shown on a context click over a row when no link claimed the click.
	 */
	@Nullable
	private ContextMenuProvider contextMenuProvider;
	/**
	 * Hand cursor switched on over link cells; created in create() if not already present.
	 */
	private CursorSwitcher linkCursor;

	/**
	 * The depth of redrawing locking. If &gt; 0, the depth was locked with
	 * {@link #setRedraw(boolean)}.
	 */
	private int redrawLockDepth;

	/**
	 * Read in createColumn, so a change only affects columns created afterwards.
	 */
	private boolean localizeHeaders = true;

	/**
	 * Only stores settings; the SWT table is built later by create().
	 */
	public DataTable( boolean sortable, @NotNull Composite parent )
	{
		this.sortable = sortable;
		this.parent = parent;

		/*
		 * disable sort column background drawing on Windows
		 */
		if( Platform.isWindows() )
		{
			// Display data is shared by every widget on the display, so this setting reaches all
			// tables there, not just this one.
			parent.getDisplay().setData( "org.eclipse.swt.internal.win32.Table.drawSortColumnBackground", Boolean.FALSE );
		}
	}

	@Override
	public boolean isDisposed()
	{
		// Returns false before create(), since table is still null then.
		return table != null && table.isDisposed();
	}

	public int getRowCount()
	{
		// updateRows keeps the item count equal to rows.size().
		return table.getItemCount();
	}

	public List getRows()
	{
		// A read-only view over the current list, not a copy. updateRows replaces the list, so an
		// earlier view keeps the old rows, while resort sorts the list in place and the view shows
		// that.
		return Collections.unmodifiableList( rows );
	}

	/**
	 * Sets rows. Equivalent to calling
	 * {@link #setRows(List, boolean, boolean)} with {@code force = false},
	 * {@code keepSelected = false}.
	 *
	 * @param rows the new rows.
	 */
	public void setRows( @NotNull List rows )
	{
		setRows( rows, false, false );
	}

	/**
	 * Sets rows.
	 *
	 * @param rows         the new rows.
	 * @param force        whether to always set the rows, even if they are identical
	 *                     to the existing ones.
	 * @param keepSelected keeps the top selected item at same position and scroll
	 *                     offset.
	 */
	public void setRows( @NotNull List rows, boolean force, boolean keepSelected )
	{
		updateRows( rows, force, keepSelected, null );
	}

	/**
	 * Updates rows.
	 *
	 * @param rows         the new rows.
	 * @param keepSelected preserve selection scroll offset.
	 *
	 * @return {@code false} if rows have not be changed.
	 */
	public boolean updateRows( @NotNull List rows, boolean force, boolean keepSelected, @Nullable Set selectRows )
	{
		// Works on a copy, so the caller's list is neither sorted nor kept. A comparator that
		// breaks its contract throws IllegalArgumentException; this is logged and the copy is used
		// in its current order.
		List rowsCopy = new ArrayList( rows );
		if ( rowComparator != null && rowsCopy.size() > 0 )
		{
			try
			{
				rowsCopy.sort( rowComparator );
			}
			catch( IllegalArgumentException e )
			{
				log.error( "error sorting " + rowsCopy.size() + " rows by " + sortHandler.toString(), e );
			}
		}
		// List.equals compares elements in order, so a list unchanged after sorting returns false
		// without touching the table unless force is set.
		List oldRows = getRows();

		if ( !force && rowsCopy.equals( oldRows ) )
		{
			/*
			 * Nothing changed
			 */
			return false;
		}

		// Captured before anything changes; it drives scroll keeping, the removed-row case and the
		// final change check.
		List oldSelection = getSelectedRows();

		// Scroll keeping applies only when there were rows and a selected row is on screen;
		// isSelectionVisible is also false whenever the scroll preference is off.
		keepSelected = keepSelected & ( oldRows.size() > 0 && isSelectionVisible() );
		int scrollDiff = -1;
		// Keeps the first selected row at its distance from the top. Example: that row was at
		// index 12 with top index 10, a distance of 2; if it is now at 20, the new top index is
		// 18. If the row is gone, scrollDiff stays -1 and no top index is set.
		if ( keepSelected && !oldSelection.isEmpty() )
		{
			int topIndex = table.getTopIndex();
			int oldSelectedIndex = oldRows.indexOf( oldSelection.get( 0 ) );
			Assertions.check( oldSelectedIndex >= 0 );
			int diff = oldSelectedIndex - topIndex;
			int newSelectedIndex = rowsCopy.indexOf( oldSelection.get( 0 ) );
			if ( newSelectedIndex >= 0 )
			{
				scrollDiff = newSelectedIndex - diff;
			}
		}

		Set newSelection = new HashSet( oldSelection );
		// Handles exactly one selected row and a new list one row shorter. If all other rows kept
		// their order, the selected row counts as removed and its successor is selected. Example:
		// old [a,b,c,d] with c at index 2 and new [a,b,d] selects d; old [a,b,c] with c at 2 and
		// new [a,b] selects b, because 2 is not below the new size.
		if ( oldSelection.size() == 1 && rowsCopy.size() > 0 && rowsCopy.size() == oldRows.size() - 1 )
		{
			final int focusedIndex = getSelectionIndex();
			Assertions.check( focusedIndex >= 0 );
			// Compared by identity, so the selection index is used only when it really points at
			// the single selected row.
			if ( oldRows.get( focusedIndex ) == oldSelection.get( 0 ) )
			{
				/*
				 * Check whether all other elements are still in place
				 */
				boolean allSame = true;
				int n = rowsCopy.size();
				// Rows before the focused index must match at the same position, and rows after it
				// must match one position further on in the old list; the new row at the focused
				// index itself is not compared.
				for ( int i = 0; i < n; ++i )
				{
					if ( i < focusedIndex )
					{
						if ( !equalityChecker.areEqual( oldRows.get( i ), rowsCopy.get( i ) ) )
						{
							allSame = false;
							break;
						}
					}
					else if ( i > focusedIndex )
					{
						if ( !equalityChecker.areEqual( oldRows.get( i + 1 ), rowsCopy.get( i ) ) )
						{
							allSame = false;
							break;
						}
					}
				}
				if ( allSame )
				{
					/*
					 * Select the row that took the place of the removed selected row
					 */
					newSelection = Collections.singleton( rowsCopy.get( focusedIndex < rowsCopy.size()
						? focusedIndex
						: focusedIndex - 1 ) );
				}
			}
		}

		// A selection given by the caller overrides both the kept selection and the successor
		// choice.
		if ( selectRows != null )
			newSelection = selectRows;

		// The finally block restores the depth even if an SWT call throws; listeners are notified
		// once after the swap.
		suppressNotifyDepth++;
		try
		{
			this.rows = rowsCopy;
			rowsLoaded = true;

			// On Mac the client area is compared before and after the item count change, and a
			// Resize event is sent if it differs.
			boolean computeSizes = Platform.isMac();
			Rectangle oldSize = computeSizes ? table.getClientArea() : null;
			// setItemCount can change the table's visibility, and the visibility read here is put
			// back right after it.
			boolean visible = table.getVisible();
			table.setItemCount( rowsCopy.size() );
			/*
			 * Restore the visibility state that was present before changing the item count.
			 */
			table.setVisible( visible );
			// Drops cached item contents, so every visible item is refilled from the new rows
			// through SetData; without it, items would keep showing the old rows at their indices.
			table.clearAll();

			Rectangle newSize = computeSizes ? table.getClientArea() : null;
			if ( oldSize != null && newSize != null && ( oldSize.width != newSize.width || oldSize.height != newSize.height ) )
			{
				table.notifyListeners( SWT.Resize, null );
			}

			// Without auto-sizing, stored widths are reapplied, but only when there are rows.
			if ( autoSizeColumns )
			{
				packColumns();
			}
			else if ( rowsCopy.size() > 0 )
			{
				refreshColumnWidths();
			}
			// The top index is set before selecting. With keepSelected, setSelectedRows uses
			// Table.setSelection, which scrolls to the selection; since the row was just placed at
			// its old offset, it is already visible.
			if ( scrollDiff >= 0 )
			{
				table.setTopIndex( scrollDiff );
			}
			setSelectedRows( newSelection, keepSelected );
		}
		finally
		{
			suppressNotifyDepth--;
		}

		// Runs outside the suppression window. Selections are compared as ordered lists of rows,
		// so the same rows in a new order also count as a change.
		notifyRowsChanged();
		if ( !Objects.equals( oldSelection, getSelectedRows() ) )
		{
			fireSelectionChanged();
		}
		return true;
	}

	public Control getControl()
	{
		return table;
	}

	public Table getTable()
	{
		return table;
	}

	public int getSelectionCount()
	{
		return table.getSelectionCount();
	}

	public int[] getSelectionIndices()
	{
		return table.getSelectionIndices();
	}

	public int getSelectionIndex()
	{
		return table.getSelectionIndex();
	}

	/**
	 * @return the smallest index of any selection.
	 */
	public int getMinSelectionIndex()
	{
		// Takes the minimum instead of the first entry, so the result does not depend on the order
		// of the returned indices; it is -1 when nothing is selected.
		int[] indices = table.getSelectionIndices();
		int result = -1;
		for( int index : indices )
		{
			if( result < 0 )
				result = index;
			else
				result = Math.min( result, index );
		}
		return result;
	}

	/**
	 * Returns null both when nothing is selected and when several rows are.
	 */
	@Nullable
	public Object getSelectedRow()
	{
		if ( table.getSelectionCount() != 1 )
		{
			return null;
		}
		return rows.get( table.getSelectionIndex() );
	}

	public List getSelectedRows()
	{
		// Maps SWT indices back through rows, in the order getSelectionIndices returns them.
		List result = new ArrayList( table.getSelectionCount() );
		for ( int index : table.getSelectionIndices() )
		{
			result.add( rows.get( index ) );
		}
		return Collections.unmodifiableList( result );
	}

	/**
	 * @return {@code true} if the selection is scrolled into view.
	 */
	public boolean isSelectionVisible()
	{
		// Computes the on-screen index range from the top index and the client height minus the
		// header, counting a partly shown row as visible.
		if ( !scrollToSelectionProp.getValue() )
		{
			return false;
		}

		int[] indices = table.getSelectionIndices();
		int itemHeight = table.getItemHeight();
		// An item height of zero would divide by zero, so it counts as nothing visible.
		if ( indices.length == 0 || itemHeight == 0 )
		{
			return false;
		}

		int top = table.getTopIndex();
		int clientHeight = table.getClientArea().height;
		if ( table.getHeaderVisible() )
		{
			clientHeight -= table.getHeaderHeight();
		}
		// Example: 105 pixels below the header, item height 20 and top index 30 give bottom =
		// min(30 + 124/20, itemCount) = 36, so indices 30 to 35 count as visible.
		int bottom = Math.min( top + ( clientHeight + itemHeight - 1 ) / itemHeight, table.getItemCount() );
		return Arrays.stream( indices ).anyMatch( index -> top <= index && index < bottom );
	}

	/**
	 * Only records the definition in the model; no TableColumn is created here.
	 */
	public void addColumn( @NotNull ColumnDefinition columnDef )
	{
		addColumn( columnDef, true );
	}

	public void addColumn( @NotNull ColumnDefinition columnDef, boolean enabled )
	{
		columnModel.add( columnDef, enabled );
	}

	public void addColumn( @NotNull ColumnDefinition columnDef, boolean enabled, int width )
	{
		columnModel.add( columnDef, enabled, width );
	}

	/**
	 * This setter and the three below it assert that create() has not run yet, because create()
	 * reads these fields.
	 */
	public void setAutoSizeColumns( boolean autoSizeColumns )
	{
		Assertions.check( table == null );
		this.autoSizeColumns = autoSizeColumns;
	}

	public void setSingleSelect()
	{
		Assertions.check( table == null );
		singleSelect = true;
	}

	public void setHeaderVisible( boolean headerVisible )
	{
		Assertions.check( table == null );
		this.headerVisible = headerVisible;
	}

	public void setColumnsResizable( boolean columnsResizable )
	{
		Assertions.check( table == null );
		this.columnsResizable = columnsResizable;
	}

	/**
	 * Listeners run only on a real change, so calls that repeat the current state do nothing.
	 */
	public void setEnabled( boolean enable )
	{
		if ( table.isEnabled() == enable )
		{
			return;
		}
		table.setEnabled( enable );
		for ( Runnable onEnabled : (List<Runnable>) enableListeners )
		{
			onEnabled.run();
		}
	}

	@Nullable
	public TableDecorator getDecorator()
	{
		return decorator;
	}

	/**
	 * Asserts that it runs only once. It builds the virtual table, wires the custom-draw events,
	 * creates the visible columns in model order, sizes them and binds keyboard commands.
	 */
	public void create()
	{
		Assertions.check( table == null );
		int style = SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL;
		// A border is added unless the parent holds Boolean.FALSE under this key; a parent without
		// the key also gets a border.
		if ( parent.getData( "miratra.border" ) != Boolean.FALSE )
		{
			style |= SWT.BORDER;
		}
		// With SWT.VIRTUAL, items stay empty until SWT sends SetData for each one that becomes
		// visible, and onSetData then fills it from rows.
		style |= SWT.VIRTUAL;
		style |= singleSelect ? SWT.SINGLE : SWT.MULTI;
		table = new Table( parent, style );
		AppUi.getInstance().initControl( table );

		if ( Platform.isMac() )
		{
			enableAlternatingRows( table );
			applyFont();
		}

		table.setHeaderVisible( headerVisible );

		if ( linkCursor == null )
		{
			linkCursor = CursorSwitcher.create( SWT.CURSOR_HAND, table );
		}

		boolean win32 = Platform.isWindows();
		// One listener dispatches lazy filling, custom measuring, erasing and painting, and
		// selection; with MeasureItem, EraseItem and PaintItem registered, SWT leaves cell size
		// and drawing to the column definitions.
		TableEventListener listener = new TableEventListener( this, win32 );
		table.addListener( SWT.SetData, listener );
		table.addListener( SWT.EraseItem, listener );
		table.addListener( SWT.MeasureItem, listener );
		table.addListener( SWT.PaintItem, listener );
		table.addListener( SWT.Selection, listener );
		if ( win32 )
		{
			table.addListener( SWT.Paint, listener );
		}

		// The combined comparator applies sortComparator first and uses the header sort only on
		// ties. It reads sortComparator on each call, so a later change to that field affects the
		// next sort.
		if ( sortable )
		{
			sortHandler = new TableSorter( table, DataTable.this::resort );
			rowComparator = ( o1, o2 ) ->
			{
				if ( sortComparator != null )
				{
					int x = sortComparator.compare( o1, o2 );
					if ( x != 0 )
						return x;
				}
				return sortHandler.compare( o1, o2 );
			};
		}

		// Only the first visible column is checked, and its definition must not be right-aligned.
		boolean first = true;

		for ( ColumnDefinition columnDefinition : (Collection<ColumnDefinition>) columnModel.getColumnDefinitions() )
		{
			UiModelItem column = columnModel.getState( columnDefinition );
			if ( !column.isVisible() )
			{
				continue;
			}
			TableColumn tableColumn = createColumn( columnDefinition );

			/*
			 * The first column must be left-aligned
			 */
			if ( first )
			{
				first = false;
				Assertions.check( tableColumn.getAlignment() == SWT.LEFT );
			}
		}

		// Checks every defined column, visible or not.
		ensureLinkHandler();

		// The layout helper takes over initial sizing if present. Otherwise columns are packed,
		// and since no rows have been set yet, packing stores no widths in the model.
		if ( layoutHelper != null )
		{
			layoutHelper.layout( table, columnModel );
		}
		else
		{
			packColumns();
		}

		installHeaderListener();

		// Select-all is always bound, copy only when copyEnabled is true.
		addCommand( new SelectAllCommand( this ), KeyBinding.of( SWT.MOD1, 65 ));

		if( copyEnabled )
			addCommand( new CopyCommand( this ), KeyBinding.of( SWT.MOD1, 67 ));

		if ( Platform.isMac() )
		{
			if( navigationKeysEnabled )
			{
				addCommand( new HomeCommand( this ), KeyBinding.of(0, SWT.HOME) );
				addCommand( new EndCommand( this ), KeyBinding.of(0, SWT.END) );
				addCommand( new PageUpCommand( this ), KeyBinding.of(0, SWT.PAGE_UP) );
				addCommand( new PageDownCommand( this ), KeyBinding.of(0, SWT.PAGE_DOWN) );
			}
		}
	}

	/**
	 * Runs model listeners in the order they were added.
	 */
	void runModelListeners()
	{
		for ( Runnable modelListener : (List<Runnable>) modelListeners )
		{
			modelListener.run();
		}
	}

	/**
	 * Creates the table and positions it at the given point.
	 */
	public void showAt( @NotNull Point position )
	{
		// Calls create(), so the table must not exist yet; the same holds for setVisibleSize.
		create();
		table.setLocation( position );
	}

	public void setVisibleSize( int rows, int columns )
	{
		create();
		// The width asks for room for the given number of average characters: with a character
		// width of 7 and 40 columns, the hint is 280 pixels. The height covers the header plus the
		// given number of rows.
		final Point size = table.computeSize(
			DpiUtils.getCharWidth( table ) * columns,
			table.getHeaderHeight() + table.getItemHeight() * rows );
		LayoutUtil.setPreferredSize( table, size );
	}

	/**
	 * Binds the task to both a primary-button double click and Enter; it needs the table, so call
	 * it after create().
	 */
	public void addKeyAction( @NotNull BackgroundTask taskOnEnter )
	{
		addActivationListener( taskOnEnter );
		addCommand( taskOnEnter, KeyBinding.of(0, SWT.CR ));
	}

	public void addActivationListener( @NotNull Runnable onActivation )
	{
		table.addListener( SWT.MouseDoubleClick, ( event ) ->
		{
			if( DpiUtils.isPrimaryButton( event ) )
				onActivation.run();
		} );
	}

	public void selectFirstIfNone()
	{
		if ( getSelectionCount() == 0 )
		{
			selectFirst();
		}
	}

	/**
	 * Goes through select(), which sets the selection and runs listeners directly, without
	 * focusSelectedRow.
	 */
	public void selectFirst()
	{
		List rows = getRows();
		if ( rows.isEmpty() )
		{
			return;
		}
		select( Collections.singleton( rows.get( 0 ) ) );
	}

	public void addSelectionListener( @NotNull Runnable listener )
	{
		runnableSelectionListeners.add( listener );
	}

	/**
	 * Selects row at index. Selects the last row when index is too large.
	 * Unselects and exits when index is negative.
	 */
	public void selectRow( int index )
	{
		// With 5 rows, index 9 selects the row at index 4; an empty table ignores any index that
		// is not negative.
		if ( index < 0 )
		{
			setSelectedRows( Collections.emptySet() );
			return;
		}
		List rows = getRows();
		if ( rows.isEmpty() )
			return;
		Object row = rows.get( Math.min( index, rows.size() - 1 ) );
		select( row );
	}

	/**
	 * Selects the given row.
	 *
	 * @param row the row to select.
	 */
	public void select( @Nullable Object row )
	{
		select( row != null ? (Collection) Collections.singleton( row ) : (Collection) Collections.emptyList() );
	}

	/**
	 * Selects the given rows.
	 *
	 * @param rows the rows to select.
	 */
	public void select( @NotNull Collection rows )
	{
		// Rows that are not in the table are dropped by indicesOf. Unlike setSelectedRows, this
		// always uses Table.setSelection and does not move the focus item.
		setSelectionIndices( indicesOf( rows ) );
	}

	public void setSelectedRows( @NotNull Collection rows )
	{
		// The scroll preference decides between Table.setSelection, which scrolls, and selecting
		// in place.
		setSelectedRows( rows, scrollToSelectionProp.getValue() );
	}

	public void setSelectedRows( @NotNull Collection rows, boolean preserveScroll )
	{
		setSelectionInternal( rows, preserveScroll );
	}

	public void addColumnSettings( @NotNull ColumnSettings settings )
	{
		// Through addDataListener, the settings are applied now and saved when the table is
		// disposed.
		addDataListener( new ColumnSettingsStore( settings ) );
	}

	/**
	 * Sets custom context menu provider, e.g. it will be displayed for the right
	 * mouse button.
	 */
	public void setContextMenu( @Nullable ContextMenuProvider contextMenuProvider )
	{
		this.contextMenuProvider = contextMenuProvider;
	}

	/**
	 * Refreshes the given rows in the table.
	 *
	 * @param changedRows the rows that have changed.
	 *
	 * @param selection   new selection. Can be null.
	 */
	public void replaceRows( @NotNull Collection changedRows, @Nullable Collection selection )
	{
		// The rows list itself does not change: the changed rows must already be in it, and
		// clearing their items makes SWT request them again through SetData. For added or removed
		// rows, use updateRows instead.
		Assertions.check( rows.containsAll( changedRows ) );
		Assertions.check( selection == null || rows.containsAll( selection ) );

		table.clear( indicesOf( changedRows ) );
		if ( selection != null )
		{
			setSelectedRows( selection );
		}
		if ( autoSizeColumns )
		{
			packColumns();
		}
		notifyRowsChanged();

		runModelListeners();
	}

	public void addCommand( @NotNull BackgroundTask task )
	{
		// Both overloads register on the table, so they need create() to have run.
		Commands.register( task, table );
	}

	public void addCommand( @NotNull BackgroundTask task, @NotNull KeyBinding keyAction )
	{
		Commands.register( task, keyAction, table );
	}

	public void setupTable()
	{
		BackgroundStyler.setStyle( "table", table );
	}

	/**
	 * Applies the store now and saves the column state into it when the table is disposed.
	 */
	public void addDataListener( @NotNull ColumnStateStore listener )
	{
		addColumnSource( listener );
		table.addListener( SWT.Dispose, ( event ) ->
		{
			saveState( listener );
		} );
	}

	/**
	 * Rebuilds columns from the model after adding the source. Sort state is restored only once
	 * create() has made the sorter, which happens only for sortable tables.
	 */
	public void addColumnSource( @NotNull ColumnStateStore listener )
	{
		columnModel.addSource( listener );
		rebuildColumns();
		if ( sortHandler != null )
		{
			restoreColumnLayout( listener.getColumnLayout() );
		}
	}

	public void saveState( @NotNull ColumnStateStore listener )
	{
		// Passes all column ids with visible ones first, then the visible ids alone, the sort
		// layout (null when not sortable) and the column states.
		List columnLayout = sortable ? getColumnLayout() : null;

		List visibleColumnIds = columnSelection.getVisibleColumnIds();
		List hiddenColumnIds = columnSelection.getHiddenColumnIds();
		listener.save( CollectionUtils.concat( new List[] { visibleColumnIds, hiddenColumnIds } ), visibleColumnIds, columnLayout,
			getColumns() );
	}

	public List getColumns()
	{
		return columnModel.getColumnStates();
	}

	public List getColumnList()
	{
		return new ArrayList( columnModel.getColumnDefinitions() );
	}

	/**
	 * Follows the on-screen order, which can differ from creation order after columns are dragged;
	 * copySelection uses it so the copied text matches the display.
	 */
	public List getColumnDefinitions()
	{
		int[] columnIndices = table.getColumnOrder();
		List result = new ArrayList( columnIndices.length );
		for ( int columnIndex : columnIndices )
		{
			TableColumn tableColumn = table.getColumn( columnIndex );
			result.add( getColumnDefinition( tableColumn ) );
		}
		return Collections.unmodifiableList( result );
	}

	public void setColumns( @NotNull List columnIds )
	{
		columnModel.setVisibleColumns( columnIds );
		rebuildColumns();
	}

	public List getColumnLayout()
	{
		// Lists one sort state per sort column, in the order the sorter reports them.
		Assertions.check( sortable );

		List result = new ArrayList();
		for ( TableColumn column : (List<TableColumn>) sortHandler.getSortColumns() )
		{
			result.add( new ColumnSortState( getColumnDefinition( column ).getId(), sortHandler.getSortOrder( column ) ) );
		}
		return result;
	}

	public void restoreColumnLayout( List columnLayout )
	{
		// An empty layout leaves the sort orders as they are and only reapplies the sorter;
		// otherwise unknown column ids are skipped.
		if ( columnLayout.isEmpty() )
		{
			sortHandler.apply();
		}
		else
		{
			restoreColumns( columnLayout, true );
		}
	}

	public void applyColumnLayout( @NotNull ColumnSortState... layout )
	{
		// Unlike restoreColumnLayout, an unknown id throws here, and the columns are repacked
		// afterwards.
		restoreColumns( Arrays.asList( layout ), false );
		packColumns();
	}

	public void selectAllRows()
	{
		// Does nothing when every item is already selected; otherwise the Selection event reaches
		// the runnables through the table listener.
		if ( table.getSelectionCount() == table.getItemCount() )
		{
			return;
		}
		table.selectAll();
		table.notifyListeners( SWT.Selection, null );
	}

	public void fireSelectionChanged()
	{
		// Goes through SWT, so both SWT selection listeners and the registered runnables run.
		table.notifyListeners( SWT.Selection, null );
	}

	/**
	 * @param point the point where to test.
	 * @return a {@link CellBounds} pair containing value and bounding box
	 *         retrieved from {@code point}.
	 */
	@Nullable
	public CellBounds getCellAt( @NotNull Point point, int columnIndex )
	{
		// columnIndex is a creation index, as TableItem.getBounds expects, and must be below the
		// column count. The result is null when no item is under the point or the point lies
		// outside that cell.
		TableItem item = table.getItem( point );
		if ( item == null )
		{
			return null;
		}

		Assertions.check( MathUtil.isInRange( 0L, columnIndex, table.getColumnCount() - 1 ) );

		Rectangle bounds = item.getBounds( columnIndex );
		if ( !bounds.contains( point ) )
		{
			return null;
		}
		int index = table.indexOf( item );
		return new CellBounds( rows.get( index ), bounds );
	}

	/**
	 * On each hover, the column under the pointer writes tooltip content for its row and x
	 * position; outside any cell the content is cleared.
	 */
	public void showHoverTip( @Nullable Integer delay )
	{
		/*
		 * Create a hint popup handler with a long timeout.
		 */
		HoverTooltip handler = new HoverTooltip( table, delay );
		handler.setHideDelay( 10000 );
		handler.setRowHeight( table.getItemHeight() );
		handler.setContentProvider( ( point ) ->
		{
			CellInfo tableInfo = getCellInfo( point );
			if ( tableInfo == null )
			{
				handler.setContent( null );
				return;
			}

			ColumnDefinition columnDef = (ColumnDefinition) tableInfo.column;
			ContentWriter writer = new ContentWriter();
			columnDef.fillTooltip( tableInfo.row, tableInfo.x, writer );
			handler.setContent( writer );
		} );
	}

	@Nullable
	public CellInfo getCellInfo( Point point )
	{
		// In the result, y is relative to the top of the item, while x stays in table coordinates.
		TableItem item = table.getItem( point );
		if ( item == null )
		{
			return null;
		}
		int columnIndex = getColumnIndexAt( item, point );
		if ( columnIndex < 0 )
		{
			return null;
		}
		TableColumn column = table.getColumn( columnIndex );
		Object data = getItemData( item );
		ColumnDefinition columnDef = getColumnDefinition( column );
		return new CellInfo( data, columnDef, point.x, point.y - item.getBounds().y );
	}

	/**
	 * Nested calls are counted, so only the outermost pair reaches SWT: false, false, true, true
	 * turns redraw off on the first call and back on at the last. Every true must follow an
	 * earlier false, which is asserted.
	 */
	public void setRedraw( boolean redraw )
	{
		if ( redraw )
		{
			Assertions.check( redrawLockDepth > 0 );
			redrawLockDepth--;
			if ( redrawLockDepth > 0 )
				return;
		}
		else
		{
			redrawLockDepth++;
			if ( redrawLockDepth > 1 )
				return;
		}
		table.setRedraw( redraw );
	}

	@NotNull
	public Object getItemData( TableItem item )
	{
		// Returns the row that onSetData stored on the item.
		return item.getData();
	}

	public void setLocalizeHeaders( boolean localizeHeaders )
	{
		this.localizeHeaders = localizeHeaders;
	}

	public void setEmptyText( Supplier provider )
	{
		// Checked on every paint while the table has no items. The supplier must not return null,
		// and an empty string draws nothing; the text is centred in the client area below the
		// header.
		table.addListener( SWT.Paint, ( event ) ->
		{
			if ( getRowCount() != 0 )
				return;
			String emptyText = (String) provider.get();
			if ( emptyText.length() == 0 )
				return;

			Color color = BackgroundStyler.getColor( "table.auxiliary.foregroundLight", event.display );
			event.gc.setForeground( color );

			Rectangle rect = table.getClientArea();
			if ( table.getHeaderVisible() )
			{
				int delta = table.getHeaderHeight();
				rect.y += delta;
				rect.height -= delta;
			}
			DpiUtils.drawCenteredText( emptyText, rect, event.gc );
		} );
	}

	public void resort()
	{
		// Passed to TableSorter as its callback. It sorts the current list in place, clears items
		// so they refill, and reselects the same row objects at their new positions.
		List selection = getSelectedRows();
		rows.sort( rowComparator );
		table.clearAll();

		if ( autoSizeColumns )
		{
			packColumns();
		}
		setSelectedRows( selection, scrollToSelectionProp.getValue() );
	}

	/**
	 * Copies the selected rows to the clipboard in a tabular form.
	 *
	 * @see #getSelectedRows()
	 */
	final void copySelection()
	{
		// Each selected row becomes one line, with tab-separated cells in on-screen column order.
		// A blank cell in the last column is left out. Example: cells "a", "" and "" give "a\t\n",
		// with the middle tab kept and the last one dropped.
		List selectedRows = getSelectedRows();
		if ( selectedRows.isEmpty() )
		{
			return;
		}

		StringBuilder builder = new StringBuilder();
		List indices = getColumnDefinitions();
		int n = indices.size();
		for ( Object row : selectedRows )
		{
			int i = 0;
			for ( ColumnDefinition columnDef : (List<ColumnDefinition>) indices )
			{
				String label = columnDef.getText( row );
				if ( label.trim().isEmpty() && i == n - 1 )
				{
					/*
					 * Skip empty labels in last column
					 */
				}
				else
				{
					if ( i > 0 )
					{
						builder.append( '\t' );
					}
					builder.append( label );
				}
				i++;
			}
			builder.append( '\n' );
		}
		AppUi.copyToClipboard( builder.toString() );
	}

	private void onMeasure( Event event )
	{
		// Indices outside the current columns are ignored; otherwise the event and the item's row
		// go to that column's definition.
		int columnIndex = event.index;
		int columnCount = table.getColumnCount();
		if ( columnIndex < 0 || columnIndex >= columnCount )
		{
			return;
		}
		TableItem item = (TableItem) event.item;
		Object data = getItemData( item );
		ColumnDefinition column = getColumnDefinition( columnIndex );
		column.measure( event, data );
	}

	/**
	 * Selected or hot cells are filled with the selection background, and those flags are cleared
	 * so SWT does not draw its own highlight over the custom painting.
	 */
	private void onEraseItem( Event event )
	{
		/*
		 * Draw the selected or hot background ourselves
		 */
		if ( ( event.detail & ( SWT.SELECTED | SWT.HOT ) ) != 0 )
		{
			DpiUtils.setSelectionBackground( event );
			event.gc.fillRectangle( event.x, event.y, event.width, event.height );
			event.detail &= ~( SWT.SELECTED | SWT.HOT );
		}
	}

	private void onPaintItem( Event event )
	{
		// event.index is a creation index, so the definition is looked up by that index, not by
		// display position.
		DpiUtils.preparePaint( event );
		TableItem item = (TableItem) event.item;
		Object data = getItemData( item );
		ColumnDefinition columnDefinition = getColumnDefinition( event.index );
		columnDefinition.paint( event, data );
	}

	/**
	 * SWT sends SetData when an item first becomes visible or after clear or clearAll. The row is
	 * stored as item data, and each column's definition fills its cell; indices outside rows are
	 * ignored.
	 */
	private void onSetData( Event event )
	{
		TableItem item = (TableItem) event.item;
		int index = event.index;
		if ( index < 0 || index >= rows.size() )
		{
			return;
		}
		Object data = rows.get( index );
		Assertions.notNull( data );
		item.setData( data );
		for ( TableColumn column : table.getColumns() )
		{
			int i = table.indexOf( column );
			ColumnDefinition columnDefinition = getColumnDefinition( column );
			columnDefinition.update( item, i, data );
		}

		// Redraws the item area so the custom painting runs with the new data.
		Rectangle bounds = item.getBounds();
		table.redraw( bounds.x, bounds.y, bounds.width, bounds.height, true );
	}

	private ColumnDefinition getColumnDefinition( int columnIndex )
	{
		return getColumnDefinition( table.getColumn( columnIndex ) );
	}

	/**
	 * Brings the TableColumns in line with the model's visible list: columns no longer listed are
	 * disposed, missing ones are appended, and the display order is set to the model order.
	 * Example: existing [A,B,C] with visible [C,D,A] disposes B, leaving A=0 and C=1, creates D as
	 * 2, and sets the order to [1,2,0].
	 */
	private void rebuildColumns()
	{
		/*
		 * Disable visible redrawing to not hide columns and create them visible
		 * afterwards.
		 */
		setRedraw( false );
		try
		{
			List columnIds = columnModel.getVisibleColumns();

			List toDelete = new ArrayList();
			for ( TableColumn column : table.getColumns() )
			{
				ColumnDefinition columnDef = getColumnDefinition( column );
				if ( !columnIds.contains( columnDef ) )
				{
					toDelete.add( column );
				}
			}

			if ( sortHandler != null )
			{
				sortHandler.removeColumns( toDelete );
			}

			for ( TableColumn deleted : (List<TableColumn>) toDelete )
			{
				deleted.dispose();
			}

			/*
			 * Create new columns
			 */
			boolean added = false;

			Map columns = new HashMap();
			TableColumn[] existingColumns = table.getColumns();
			for ( TableColumn column : existingColumns )
			{
				// The map size at insertion equals the creation index, because columns are visited
				// in creation order and new ones are appended.
				columns.put( getColumnDefinition( column ), columns.size() );
			}
			for ( ColumnDefinition columnDefinition : (List<ColumnDefinition>) columnIds )
			{
				if ( columns.containsKey( columnDefinition ) )
				{
					continue;
				}
				createColumn( columnDefinition );
				added = true;
				columns.put( columnDefinition, columns.size() );
			}

			int[] indices = new int[columnIds.size()];
			int i = 0;
			for ( ColumnDefinition columnDef : (List<ColumnDefinition>) columnIds )
			{
				// setColumnOrder takes creation indices listed in display order.
				indices[i] = (Integer) columns.get( columnDef );
				i++;
			}
			table.setColumnOrder( indices );
			ensureLinkHandler();

			// Items that were already filled have no content for new columns, so all items are
			// cleared and filled again.
			if ( added )
			{
				table.clearAll();
			}
			refreshColumnWidths();
		}
		finally
		{
			setRedraw( true );
		}

		// Runs after the redraw lock is released.
		if ( onColumnsChanged != null )
		{
			onColumnsChanged.run();
		}
	}

	/**
	 * @param backwardsCompatibility if {@code true}, unknown column IDs are
	 *                               skipped instead of failing.
	 */
	private void restoreColumns( @NotNull List layout, boolean backwardsCompatibility )
	{
		// Clears every sort order first, then sets the stored order for each column that is
		// defined and currently shown.
		Assertions.notNull( sortHandler );

		Map columns = getColumnMap();
		sortHandler.clear();
		for ( Object element : layout )
		{
			ColumnSortState state = (ColumnSortState) element;
			String columnId = state.getColumnId();
			ColumnDefinition columnDefinition = findColumn( columnId );
			if ( columnDefinition == null )
			{
				if ( backwardsCompatibility )
				{
					continue;
				}
				else
				{
					throw new BaseException( "unknown column ID " + columnId );
				}
			}
			// A defined column that is hidden has no TableColumn and is skipped in both modes.
			TableColumn column = (TableColumn) columns.get( columnDefinition );
			if ( column == null )
				continue;

			sortHandler.setSortOrder( column, state.getSortOrder() );
		}
		sortHandler.apply();
	}

	private void setSelectionIndices( @NotNull int[] indices )
	{
		table.setSelection( indices );
		runSelectionListeners();
	}

	/**
	 * Returns early when both the old and the new selection are empty, so listeners do not run for
	 * a no-op; rows missing from the table are ignored.
	 */
	private void setSelectionInternal( Collection rows, boolean preserveScroll )
	{
		if ( rows.isEmpty() && table.getSelectionCount() == 0 )
		{
			return;
		}
		int[] indices = indicesOf( rows );
		if ( preserveScroll )
		{
			table.setSelection( indices );
		}
		else
		{
			/*
			 * select() does not scroll to the selection
			 */
			table.deselectAll();
			table.select( indices );
		}
		focusSelectedRow();
		runSelectionListeners();
	}

	/**
	 * Moves the Windows focus item to the selected row; the first failed call disables this for
	 * every table for the rest of the run.
	 */
	private void focusSelectedRow()
	{
		if ( setFocusIndexMethod == null )
		{
			return;
		}
		int selectionIndex = table.getSelectionIndex();
		if ( selectionIndex < 0 )
		{
			return;
		}
		try
		{
			setFocusIndexMethod.invoke( table, selectionIndex );
		}
		catch( IllegalAccessException | InvocationTargetException e )
		{
			log.warn( e.getMessage(), e );
			setFocusIndexMethod = null;
		}
	}

	@NotNull
	private ColumnDefinition getColumnDefinition( @NotNull TableColumn column )
	{
		return (ColumnDefinition) Assertions.notNull( column.getData( KEY_COLUMN_DEFINITION ) );
	}

	/**
	 * Keyed by definition, so hidden columns are absent from the map.
	 */
	private Map getColumnMap()
	{
		Map result = new HashMap();
		for ( TableColumn column : table.getColumns() )
		{
			result.put( getColumnDefinition( column ), column );
		}
		return result;
	}

	/**
	 * A linear search by id over every defined column, visible or hidden.
	 */
	@Nullable
	private ColumnDefinition findColumn( @NotNull String id )
	{
		for ( ColumnDefinition column : (Collection<ColumnDefinition>) columnModel.getColumnDefinitions() )
		{
			if ( id.equals( column.getId() ) )
			{
				return column;
			}
		}
		return null;
	}

	private void notifyRowsChanged()
	{
		for ( Runnable listener : (List<Runnable>) rowsChangedListeners )
		{
			listener.run();
		}
	}

	/**
	 * Appends a column whose header is the id, translated when localizeHeaders is set. The
	 * definition is attached to this table and detached when the column is disposed. For sortable
	 * tables the column joins the sorter with the definition's default sort order, if any.
	 */
	@NotNull
	private TableColumn createColumn( @NotNull ColumnDefinition columnDef )
	{
		int style = columnDef.isRightAligned() ? SWT.RIGHT : SWT.LEFT;
		final TableColumn column = new TableColumn( table, style );

		final String text = columnDef.getId();
		column.setText( localizeHeaders ? Translator.translateText( text ,UiKind.tableColumn, parent ) : text );

		column.setData( KEY_COLUMN_DEFINITION, columnDef );
		column.setMoveable( columnsMovable );

		column.setResizable( columnsResizable && columnDef.isResizable() );
		columnDef.attach( this );
		Listener listener = ( event ) ->
		{
			// Width changes are written to the model only after rows have loaded, and only for
			// resizable columns, which are the only ones given the Resize listener.
			// computeColumnWidths reads them back with the same character width.
			if ( event.type == SWT.Resize )
			{
				if ( rowsLoaded )
				{
					UiModelItem uiColumn = columnModel.getState( columnDef );
					uiColumn.setWidth( column.getWidth(), DpiUtils.getCharWidth( table ) );
				}
			}
			else if ( event.type == SWT.Dispose )
			{
				columnDef.detach( this );
			}
		};
		if ( column.getResizable() )
		{
			column.addListener( SWT.Resize, listener );
		}
		column.addListener( SWT.Dispose, listener );
		if ( sortHandler != null )
		{
			sortHandler.addColumn( column );
			SortOrder defaultSortOrder = columnDef.getDefaultSortOrder();
			if ( defaultSortOrder != null )
			{
				sortHandler.setSortOrder( column, defaultSortOrder );
			}
		}
		return column;
	}

	/**
	 * Does nothing once a listener exists, so repeated calls from create() and rebuildColumns
	 * install it at most once.
	 */
	private void ensureLinkHandler()
	{
		if ( linkListener != null )
		{
			return;
		}
		for ( ColumnDefinition column : (Collection<ColumnDefinition>) columnModel.getColumnDefinitions() )
		{
			if ( column instanceof LinkColumn )
			{
				installLinkListener();
				break;
			}
		}
	}

	/**
	 * Only mouse events are registered here; MenuDetect reaches this listener only through the
	 * header listener, which then checks event.doit.
	 */
	private void installLinkListener()
	{
		if ( linkListener != null )
		{
			return;
		}

		linkListener = ( event ) ->
		{
			if ( event.type == SWT.MouseMove )
			{
				boolean hasLink = getValueAt( event.x, event.y ) != null;
				linkCursor.setActive( hasLink );
			}
			else if ( event.type == SWT.MouseExit )
			{
				linkCursor.setActive( false );
			}
			else if ( event.type == SWT.MouseUp )
			{
				// Only button 1 opens links. A String value goes to openLink; any other value is
				// passed on only when the handler is an ObjectLinkHandler.
				if ( event.button != 1 )
				{
					return;
				}
				Object value = getValueAt( event.x, event.y );
				if ( value == null )
				{
					return;
				}
				if ( linkHandler != null )
				{
					if ( value instanceof String )
					{
						linkHandler.openLink( (String) value, null );
					}
					else if ( linkHandler instanceof ObjectLinkHandler )
					{
						( (ObjectLinkHandler) linkHandler ).hyperlinkClicked( value );
					}
				}
			}
			else if ( event.type == SWT.MenuDetect )
			{
				// MenuDetect coordinates are in display space and are mapped to the table first.
				// Setting doit to false tells the header listener the click was handled.
				Point point = table.toControl( event.x, event.y );
				Object value = getValueAt( point.x, point.y );
				if ( linkHandler == null || !( value instanceof String ) )
				{
					return;
				}
				ContextMenus.show( ( menu ) ->
				{
					linkHandler.fillMenu( (String) value, null, menu, table );
				}, event.x, event.y, table );
				event.doit = false;
			}
		};
		table.addListener( SWT.MouseExit, linkListener );
		table.addListener( SWT.MouseMove, linkListener );
		table.addListener( SWT.MouseUp, linkListener );
	}

	/**
	 * Returns a value only over a LinkColumn cell that reports a link at the point, measured from
	 * the cell's top-left corner.
	 */
	@Nullable
	private Object getValueAt( int x, int y )
	{
		Point position = new Point( x, y );
		TableItem item = table.getItem( position );
		if ( item == null )
		{
			return null;
		}
		TableColumn[] columns = table.getColumns();
		if ( columns.length == 0 )
		{
			return null;
		}
		int columnIndex = getColumnIndexAt( item, position );
		if ( columnIndex < 0 )
		{
			return null;
		}
		ColumnDefinition columnDef = getColumnDefinition( columns[columnIndex] );
		if ( columnDef instanceof LinkColumn )
		{
			LinkColumn linkProvider = (LinkColumn) columnDef;
			Object data = getItemData( item );
			Rectangle bounds = item.getBounds( columnIndex );
			Object value = linkProvider.getLinkAt( data, new Point( x - bounds.x, y - bounds.y ) );
			if ( value != null )
			{
				return value;
			}
		}
		/*
		 * Just some text in the table, not a link
		 */
		return null;
	}

	/**
	 * Returns the creation index of the first cell whose bounds contain the point, or -1 when no
	 * cell does.
	 */
	private int getColumnIndexAt( @NotNull TableItem item, @NotNull Point point )
	{
		for ( int i = 0, nColumns = table.getColumnCount(); i < nColumns; i++ )
		{
			Rectangle bounds = item.getBounds( i );
			if ( bounds.contains( point ) )
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Tells header clicks from row clicks by checking whether the mapped y lies in the header band
	 * at the top of the client area.
	 */
	private void installHeaderListener()
	{
		table.addListener( SWT.MenuDetect, ( event ) ->
		{
			if ( event.type == SWT.MenuDetect )
			{
				// The row under the pointer is selected before the header test runs.
				if ( selectOnMouseDown )
				{
					DpiUtils.selectRowAt( event );
				}
				Display display = table.getDisplay();
				// A null source makes map treat the event coordinates as display coordinates.
				Point position = display.map( null, table, event.x, event.y );

				Rectangle clientArea = table.getClientArea();
				boolean header = clientArea.y <= position.y
					&& position.y < clientArea.y + table.getHeaderHeight();
				if ( header )
				{
					/*
					 * User right-clicked in table header
					 */
					if ( headerMenuEnabled )
					{
						ContextMenus.show( ( menu ) ->
						{
							buildHeaderMenu( position, menu );
						}, event.x, event.y, table );
					}
					return;
				}
				/*
				 * Table row was clicked, process selection
				 */
				runSelectionListeners();

				if ( linkListener != null )
				{
					linkListener.handleEvent( event );
					if ( !event.doit )
					{
						/*
						 * A link was context-clicked
						 */
						return;
					}
				}

				if ( contextMenuProvider != null )
				{
					ContextMenus.show( contextMenuProvider, new Point( event.x, event.y ), table );
				}
			}
		} );
	}

	/**
	 * Lists visible columns as checked toggles, then hidden ones; the copy action appears only
	 * while rows are selected.
	 */
	private void buildHeaderMenu( Point point, MenuBuilder menu )
	{
		for ( String columnId : (List<String>) columnSelection.getVisibleColumnIds() )
		{
			addColumnMenuItem( columnId, true, menu );
		}
		for ( String columnId : (List<String>) columnSelection.getHiddenColumnIds() )
		{
			addColumnMenuItem( columnId, false, menu );
		}
		if ( getSelectionCount() > 0 )
		{
			menu.addSeparator();
			menu.add( new CopyColumnAction( this, "Copy Selection in Column", point ) );
		}
	}

	private void addColumnMenuItem( String id, boolean visible, MenuBuilder menu )
	{
		// The definition must exist for every id the chooser reports.
		ColumnDefinition columnDefinition = Assertions.notNull( findColumn( id ) );
		if ( columnDefinition instanceof AutoWidthColumn )
		{
			/*
			 * Such columns are not offered in the menu
			 */
			return;
		}
		// The toggle flips the visibility captured when the menu was built. When setColumnVisible
		// returns a definition, its column must exist and is scrolled into view; a null result
		// ends the handler.
		menu.add( ToggleActions.create( id, visible,
			( selected ) ->
			{
				ColumnDefinition newColumn = columnSelection.setColumnVisible( id, !visible );
				if ( newColumn == null )
					return;
				TableColumn column = Assertions.notNull( getColumnFor( newColumn ) );
				table.showColumn( column );
				if ( onColumnsChanged != null )
				{
					onColumnsChanged.run();
				}
			} ) );
	}

	private void packColumns()
	{
		// Nothing is packed when a layout helper is set; once rows are loaded, the first rows are
		// redrawn before packing.
		if ( layoutHelper != null )
		{
			/*
			 * Columns are laid out by the layout helper.
			 */
			return;
		}
		if ( rowsLoaded )
		{
			redrawVisibleRows();
		}
		packColumnsNow();
	}

	/**
	 * Packs columns immediately.
	 */
	private void packColumnsNow()
	{
		/*
		 * Disable visible redrawing to not hide columns and create them visible
		 * afterwards.
		 */
		setRedraw( false );
		try
		{
			// Packs each column to its content, and on Linux the first column gets 5 extra pixels.
			// Packed widths go into the model only once rows have loaded, so packing the empty
			// table at creation does not overwrite stored widths.
			boolean firstColumn = true;
			for ( TableColumn column : table.getColumns() )
			{
				column.pack();
				int width = column.getWidth();
				if ( firstColumn && Platform.isLinux() )
				{
					width += 5;
					column.setWidth( width );
				}
				if ( rowsLoaded )
				{
					ColumnDefinition columnDefinition = getColumnDefinition( column );
					UiModelItem uiColumn = columnModel.getState( columnDefinition );
					uiColumn.setWidth( width, DpiUtils.getCharWidth( table ) );
				}
				firstColumn = false;
			}
		}
		finally
		{
			setRedraw( true );
		}
	}

	private void refreshColumnWidths()
	{
		redrawVisibleRows();
		computeColumnWidths();
	}

	/**
	 * A stored width wins unless the column is an AutoWidthColumn; otherwise the column is packed
	 * and the packed width is stored. On Linux, a WideColumn never shrinks below its previous
	 * width.
	 */
	private void computeColumnWidths()
	{
		int charWidth = DpiUtils.getCharWidth( table );
		TableColumn[] tableColumns = table.getColumns();
		for ( int i = 0; i < tableColumns.length; i++ )
		{
			TableColumn column = tableColumns[i];
			if ( layoutHelper != null )
			{
				if ( !layoutHelper.shouldComputeWidth( i, column ) )
				{
					continue;
				}
			}
			ColumnDefinition columnDefinition = getColumnDefinition( column );
			UiModelItem uiColumn = columnModel.getState( columnDefinition );

			int width = uiColumn.getWidth( charWidth );
			if ( width > 0 && !( columnDefinition instanceof AutoWidthColumn ) )
			{
				/*
				 * Explicit size defined
				 */
				column.setWidth( width );
			}
			else
			{
				final int oldWidth = column.getWidth();
				column.pack();

				width = column.getWidth();
				if ( Platform.isLinux() && columnDefinition instanceof WideColumn )
				{
					final int packedWidth = width;
					width = Math.max( oldWidth, packedWidth );

					// Example: character width 7, previous width 0 and packed width 20 give 20,
					// which is below 35, so the width becomes 350.
					if ( width < 5 * charWidth )
					{
						width = 50 * charWidth;
					}

					if ( packedWidth != width )
					{
						column.setWidth( width );
					}
				}

				if ( log.isDebugEnabled() )
				{
					log.debug( columnDefinition.getId() + " : " + width );
				}
				uiColumn.setWidth( width, charWidth );
			}
		}
	}

	private void redrawVisibleRows()
	{
		// Redraws at most minRowCountToLoad leading rows when columns are resizable, and every row
		// otherwise.
		List rows = getRows();
		if ( rows.isEmpty() )
		{
			return;
		}
		int n = rows.size();
		if ( columnsResizable )
		{
			n = Math.min( minRowCountToLoad, n );
		}
		for ( int i = 0; i < n; i++ )
		{
			TableItem item = table.getItem( i );
			Rectangle bounds = item.getBounds();
			table.redraw( bounds.x, bounds.y, bounds.width, bounds.height, true );
		}
	}

	@Nullable
	private TableColumn getColumnFor( @NotNull ColumnDefinition columnDefinition )
	{
		for ( TableColumn column : table.getColumns() )
		{
			// Matches by identity, not by equals.
			if ( getColumnDefinition( column ) == columnDefinition )
			{
				return column;
			}
		}
		return null;
	}

	/**
	 * Uses reflection on the Cocoa table's view field; any failure is logged and the table keeps
	 * plain rows.
	 */
	private void enableAlternatingRows( Table table )
	{
		/*
		 * Enable alternating row colors on the native table view via reflection.
		 */
		try
		{
			Class<?> c = table.getClass();
			Field f = c.getField( "view" );
			f.setAccessible( true );
			Object view = f.get( table );
			Class<?> viewClass = c.getClassLoader().loadClass( "org.eclipse.swt.internal.cocoa.NSTableView" );
			Method m = viewClass.getDeclaredMethod( "setUsesAlternatingRowBackgroundColors", boolean.class );
			m.invoke( view, true  );
		}
		catch( Exception e )
		{
			log.error( "Could not enable alternative row background colors", e );
		}
	}

	private void applyFont()
	{
		table.setFont( parent.getDisplay().getSystemFont() );
	}

	final void runSelectionListeners()
	{
		if ( suppressNotifyDepth > 0 )
			return;
		// Iterates over a copy, so a listener that adds another listener does not disturb this
		// loop.
		for ( Runnable listener : (Runnable[]) runnableSelectionListeners.toArray( new Runnable[0] ) )
		{
			listener.run();
		}
	}

	/**
	 * Rows that are not found are skipped and the array is trimmed: [a,x,c] with x absent gives
	 * two indices. Each lookup uses indexOf, so it is a linear search, and equal rows resolve to
	 * the first match.
	 */
	private int[] indicesOf( Collection rows )
	{
		int[] indices = new int[rows.size()];
		int i = 0;
		for( Object row: rows )
		{
			int index = indexOfRow( row );
			if( index < 0 )
				continue;
			indices[i] = index;
			i++;
		}
		if ( i < indices.length )
		{
			int[] result = new int[i];
			System.arraycopy( indices, 0, result, 0, i );
			indices = result;
		}
		return indices;
	}

	private int indexOfRow( Object row )
	{
		return rows.indexOf( row );
	}

	final int getVisibleRowCount()
	{
		// At least 1, even when the client area is no taller than the header. Example: height 220,
		// header 20 and item height 25 give 8.
		return Math.max( 1, ( table.getClientArea().height - table.getHeaderHeight() ) / table.getItemHeight() );
	}

	/**
	 * Fills, measures and paints the rows of the virtual table and passes its selection on.
	 */
	private static final class TableEventListener implements Listener
	{
		private final DataTable owner;

		TableEventListener( @NotNull DataTable owner, boolean win32 )
		{
			this.owner = owner;
		}

		/**
		 * Dispatches by event type; types without a case are ignored.
		 */
		@Override
		public void handleEvent( Event event )
		{
			switch ( event.type )
			{
				case SWT.SetData:
					owner.onSetData( event );
					break;
				case SWT.MeasureItem:
					owner.onMeasure( event );
					break;
				case SWT.EraseItem:
					owner.onEraseItem( event );
					break;
				case SWT.PaintItem:
					owner.onPaintItem( event );
					break;
				// Native selection changes run the registered runnables, subject to
				// suppressNotifyDepth.
				case SWT.Selection:
					owner.runSelectionListeners();
					break;
			}
		}
	}
}
