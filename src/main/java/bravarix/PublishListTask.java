/*
 * Background task that fetches items from a source and, unless the fetch returns null, publishes
 * them to the target holder as a new selection.
 */
package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class PublishListTask extends BackgroundTask {
	private final ItemSource source;
	@NotNull
	private final SelectionHolder target;

	public PublishListTask(@NotNull ItemSource source, @NotNull SelectionHolder target) {
		this.source = source;
		this.target = target;
	}

	@Override
	protected void execute() {
		final List items = source.fetchItems();
		if (items == null)
			return;
		target.setSelection(ItemSelection.of(ItemSource.of(items)));
	}
}
