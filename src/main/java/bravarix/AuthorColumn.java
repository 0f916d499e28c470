package bravarix;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class AuthorColumn extends ColumnRendererBase<BlameEntry> {
	final BlamePanel owner;

	AuthorColumn(BlamePanel panel) {
		owner = panel;
	}

	// An author equal to the previous row's is left blank.
	@Override
	protected String authorIfChanged(@NotNull BlameEntry row, @Nullable BlameEntry previous) {
		PersonInfo i = row.getAuthor();
		PersonInfo j = (previous != null) ? (previous.getAuthor()) : null;
		String name1 = PersonInfo.nameOf(i);
		// Only names are compared. A previous row without an author always shows the name again.
		return (j != null && Objects.equals(name1, PersonInfo.nameOf(j))) ? null : name1;
	}
}
