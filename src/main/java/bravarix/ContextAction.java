package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * An action of a context menu, performed on the selection the menu was opened for.
 */
abstract class ContextAction extends BaseAction {
	private final SelectionContext context;
	private boolean enabled;

	protected ContextAction(@NotNull final SelectionContext context) {
		this.context = context;
	}

	/**
	 * Takes the state of the action from its context; called once the action is configured.
	 */
	protected void setup() {
		enabled = isEnabled(context);
	}

	protected boolean isCopyable(@NotNull final SelectionContext context) {
		return true;
	}

	protected abstract void performAction(@NotNull Object context);

	protected abstract boolean isEnabled(@NotNull Object context);

	@Override
	protected void execute() {
		if (enabled) {
			performAction(context);
		}
	}
}
