/*
 * Holds the licence file, settings, executor, options and dialog parent given to create, and hands
 * them all to every licence dialog that run opens. The task runs only when that dialog reports
 * success.
 */
package bravarix;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs a task after the licence dialog: the user registers (or evaluates) first.
 */
public final class LicenseRunner
{
	private final LicenseFile2 licenseFile;
	private final HttpSettings httpSettings;
	private final StartupContext.Section licenseSettings;
	private final StartupContext.Section registrationSettings;
	private final Executor executor;
	private final DefaultOptions options;
	private final DialogParent parent;


	/**
	 * The HTTP settings and the executor may be null and are passed on to the dialog unchanged.
	 */
	@NotNull
	public static LicenseRunner create(@NotNull LicenseFile2 licenseFile, @Nullable HttpSettings httpSettings, @NotNull StartupContext.Section licenseSettings, @NotNull StartupContext.Section registrationSettings, @Nullable Executor executor, @NotNull DefaultOptions options, @NotNull DialogParent parent)
	{
		return new LicenseRunner(licenseFile, httpSettings, licenseSettings, registrationSettings, executor, options, parent);
	}

	private LicenseRunner(LicenseFile2 licenseFile, HttpSettings httpSettings, StartupContext.Section licenseSettings, StartupContext.Section registrationSettings, Executor executor, DefaultOptions options, DialogParent parent)
	{
		this.licenseFile = licenseFile;
		this.httpSettings = httpSettings;
		this.licenseSettings = licenseSettings;
		this.registrationSettings = registrationSettings;
		this.executor = executor;
		this.options = options;
		this.parent = parent;
	}

	/**
	 * Opens the licence dialog and runs the task once a licence or evaluation was stored there.
	 */
	public void run(@NotNull AbstractTask task)
	{
		// A new dialog is built through the supplier on each call. Note that LicenseDialog.create
		// takes the arguments in a different order from this class: licence file, licence
		// settings, registration settings, HTTP settings, options, executor, parent. The task runs
		// on the calling thread, and only when openDialog returns true; otherwise nothing happens.
		if ( EventDispatcher.openDialog(() -> LicenseDialog.create(licenseFile, licenseSettings, registrationSettings, httpSettings, options, executor, parent)) )
			task.runTask();
	}

}
