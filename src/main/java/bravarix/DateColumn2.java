package bravarix;

import java.util.Date;

class DateColumn2 extends DateColumnRenderer<BlameEntry> {
	final BlamePanel owner;
	DateColumn2(BlamePanel panel, DateFormats dataSource1) {
		super(dataSource1);
		owner = panel;
	}

	@Override
	protected Date commitDate(BlameEntry row) {
		PersonInfo j = row.getAuthor();
		// Shows the author date. When the row has no author, the date is null.
		return (j != null) ? j.getWhen() : null;
	}
}
