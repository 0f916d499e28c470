package bravarix;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The command server's "exit" command: ends this instance, so that a newly started one can take over
 * ({@link InstanceCommands#requestExit}).
 */
public final class ServerListener extends LineReadingCommand {

	public static final String NAME = "exit";

	public ServerListener() {
		super(0);
	}

	@NotNull
	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected void handleParams(@NotNull List<String> params) {
		// ends the event loop; the starter then exits
		AppUi.disposeDisplay();
	}
}
