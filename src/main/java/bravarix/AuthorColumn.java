/*
 * Renders the author column of the blame tree, giving each row its author's name but blanking it
 * when the previous row's author has the same name.
 */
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
		PersonInfo author = row.getAuthor();
		PersonInfo previousAuthor = (previous != null) ? (previous.getAuthor()) : null;
		String name = PersonInfo.nameOf(author);
		// Only the names are compared, so two different people with equal names also blank the
		// row; with no previous row or previous author the name is always kept.
		return (previousAuthor != null && Objects.equals(name, PersonInfo.nameOf(previousAuthor))) ? null : name;
	}
}
