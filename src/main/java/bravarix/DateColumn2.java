/*
 * Date column of the blame tree, showing the author's timestamp, or null for rows without an
 * author.
 */
package bravarix;

import java.util.Date;

class DateColumn2 extends DateColumnRenderer<BlameEntry> {
	final BlamePanel owner;
	DateColumn2(BlamePanel panel, DateFormats dateFormats) {
		super(dateFormats);
		owner = panel;
	}

	@Override
	protected Date commitDate(BlameEntry row) {
		PersonInfo author = row.getAuthor();
		return (author != null) ? author.getWhen() : null;
	}
}
