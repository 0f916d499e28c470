/*
 * A modal first-start dialog with its OK button relabelled Finish. Its body shows two caption and
 * value rows: the installation's settings folder, and the licence state read from the licence
 * file. The panel from createControl is the dialog's content below the welcome title and message
 * given to the base class.
 */
package bravarix;

import java.util.concurrent.Executor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The setup of the first start: shows where the program keeps its settings and its licence state.
 * Finish sets the program up; Cancel (or closing) ends the start.
 */
public final class SetupWizard extends BaseDialog {
	private final ReflogEntry installation;
	private final LicenseFile2 licenseFile;

	public SetupWizard(@NotNull final ReflogEntry installation, @NotNull final StartupContext context, @NotNull final LicenseFile2 licenseFile,
	                   @NotNull final Executor executor, @NotNull final DialogParent parent) {
		super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, "dgSetupWizard", "Welcome to " + ProductInfo.getName(),
				ProductInfo.getName() + " shows for each line of a file the commit that last changed it.\nFinish sets it up for its first start.", parent);
		this.installation = installation;
		this.licenseFile = licenseFile;
		getActionBar().setOkLabel("Finish");
	}

	@Override
	@NotNull
	protected Control createControl(@NotNull final Composite parent) {
		final Composite panel = SwtWidgets.createPanel(parent);
		// Two columns, so each caption and the value created after it share one row.
		panel.setLayout(new GridLayout(2, false));
		SwtWidgets.createWrapLabel("Settings folder:", panel);
		SwtWidgets.createWrapLabel(FileLocations.toDisplayString(installation.getSettingsDirectory()), panel);
		SwtWidgets.createWrapLabel("License:", panel);
		// A stored licence outranks an evaluation. With neither, the text tells the user a licence
		// is asked for next.
		SwtWidgets.createWrapLabel(licenseFile.getLicenseInfo() != null ? "licensed"
				: licenseFile.getEvaluation() != null ? "evaluation" : "none yet; you are asked for one next", panel);
		return panel;
	}
}
