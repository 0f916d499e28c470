/*
 * Background task that, when executed, resets the given holder's selection to null.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

class ClearSelectionTask extends BackgroundTask {
	@NotNull
	private final SelectionHolder model;

	public ClearSelectionTask(@NotNull SelectionHolder model) {
		this.model = model;
	}

	@Override
	protected void execute() {
		model.setSelection(null);
	}
}
