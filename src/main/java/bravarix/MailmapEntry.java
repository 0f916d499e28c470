/*
 * Replacement identity for a mailmap match: the email always replaces, while a null name keeps the
 * person's own name.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class MailmapEntry {
	final String name;
	final String email;

	public MailmapEntry(@Nullable String name, @NotNull String email) {
		this.name = name;
		this.email = email;
	}

	@Override
	public String toString() {
		return "(" +
				(name != null ? name : "") +
				" <" + email + ">)";
	}
}
