package bravarix;

import com.miratra.bravarix.ApplicationContext;
import com.miratra.bravarix.LaunchArguments;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The command server's "startup" command: the launch arguments of a newly started instance (file, encoding, anchor
 * commit, line number; empty for none), which this instance opens instead.
 */
public final class StartupCommand extends LineReadingCommand {

	public static final String NAME = "startup";

	private final ApplicationContext applicationContext;

	public StartupCommand(@NotNull ApplicationContext applicationContext) {
		super(4);
		this.applicationContext = applicationContext;
	}

	@NotNull
	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected void handleParams(@NotNull List<String> params) {
		String lineNumber = Encoder.nullIfEmpty(params.get(3));
		LaunchArguments launchArgs = LaunchArguments.create(Encoder.nullIfEmpty(params.get(0)), Encoder.nullIfEmpty(params.get(1)),
				Encoder.nullIfEmpty(params.get(2)), lineNumber != null ? Integer.valueOf(lineNumber) : null);

		AppUi.asyncExec(() -> {
			// the sender made the path absolute
			Path file = FileLocations.parse(launchArgs.getFile());
			if (file == null) {
				applicationContext.getWindowManager().openWindow(AppUi.getInstance().getDialogParent());
				return;
			}
			FileOpener fileOpener = new FileOpener(applicationContext, launchArgs.getAnchorCommit());
			fileOpener.setEnabled(true);
			fileOpener.open(file, launchArgs.getEncoding(), launchArgs.getLineNumber());
		});
	}
}
