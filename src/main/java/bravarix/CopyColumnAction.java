package bravarix;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/**
 * Copies the texts of the selected rows in the column at a point of the table, one per line.
 */
final class CopyColumnAction extends BaseAction
{
	private final DataTable table;
	private final Point point;

	/**
	 * @param point a point in the table, relative to it.
	 */
	CopyColumnAction( @NotNull DataTable table, @NotNull String name, @NotNull Point point )
	{
		super( name );
		this.table = table;
		this.point = point;
	}

	@Override
	protected void execute()
	{
		Table control = table.getTable();
		int index = table.getSelectionIndex();
		if( index < 0 )
		{
			return;
		}
		TableItem item = control.getItem( index );
		for( int i = 0; i < control.getColumnCount(); i++ )
		{
			int x = item.getBounds( i ).x;
			if( x <= point.x && point.x < x + control.getColumn( i ).getWidth() )
			{
				ColumnDefinition column = (ColumnDefinition) control.getColumn( i ).getData( DataTable.KEY_COLUMN_DEFINITION );
				StringBuilder builder = new StringBuilder();
				for( Object row : table.getSelectedRows() )
				{
					builder.append( column.getText( row ) ).append( '\n' );
				}
				AppUi.copyToClipboard( builder.toString() );
				return;
			}
		}
	}
}
