/*
 * Writes tooltips for blame rows. An entry row gets its subject summarized by the graph store's
 * writer for the selected target's location. A ref header gets its bold name, followed by an
 * in-progress note or a reset-filter link.
 */
package bravarix;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

class BlameTooltipWriter implements TooltipContributor<RowItem> {
	final BlamePanel owner;
	BlameTooltipWriter(BlamePanel panel) {
		owner = panel;
	}

	@Override
	public void writeTooltip(@NotNull RowItem row, boolean overLink, @NotNull ContentSink w) {
		SelectionTarget pending = this.owner.model.getSelectedTarget();
		BlameRef current = (pending != null) ? pending.getRef() : null;

		if (row instanceof BlameEntry) {
			BlameEntry entry = (BlameEntry) row;
			// With no selected target, the location passed to summaryWriterFor is null.
			RepoLocation location = (pending != null) ? pending.getRef().getLocation() : null;
			owner.graphStore.summaryWriterFor(location).writeSummary(
				entry.getSubject(), w
			);

		} else {
			// Any row that is not an entry is cast to RefHeader.
			BlameRef ref = ((RefHeader) row).getRef();
			String name = ref.getDisplayInfo().getName();
			w.setBold(true);
			w.appendText(name);
			w.setBold(false);

			// The in-progress note takes precedence over the filter link and appears only on the
			// header of the selected target's ref.
			if (this.owner.inProgress && Objects.equals(ref, current)) {
				w.appendText(" (" + Translator2.translate("in progress") + ")");

			} else if (this.owner.selection.getFilter() != null) {
				w.appendText(" (");
				w.appendLink("Reset Filter", "reset-filter");
				w.appendText(")");
			}
		}
	}

	@Override
	public boolean allowsHtml() {
		return false;
	}
}
