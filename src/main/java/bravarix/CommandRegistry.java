package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The command server's "action" command: runs the application's action with the given id. Until the application has
 * started (no target yet), requests are ignored.
 */
public final class CommandRegistry extends LineReadingCommand {

	public static final String NAME = "action";

	@Nullable
	private volatile CommandManager target;

	public CommandRegistry() {
		super(1);
	}

	public void setTarget(@NotNull CommandManager target) {
		this.target = target;
	}

	@NotNull
	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected void handleParams(@NotNull List<String> params) {
		CommandManager target = this.target;
		if (target != null) {
			target.execute(ActionId.create(params.get(0)));
		}
	}
}
