/*
 * Lets the user install a licence in one of three ways: pick a licence file, which is checked as
 * it is entered and copied to the licence file's path in beforeStart; ask the licence server for
 * an evaluation; or send a name and e-mail to request a licence file. Network work runs through
 * runInBackground off the UI thread, and while it runs setBusy disables the Evaluate, Register and
 * Request buttons. Evaluation results come back through the EvaluationCallback methods, which
 * either store the certificate and close the dialog or re-enable the buttons and report. The
 * entered name, the e-mail and the last browse folder are kept in the two settings sections.
 */
package bravarix;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Executor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the licence state and lets the user register with a licence file, request an evaluation
 * from the licence server, or request a licence file by e-mail.
 * {@link #open()} returns -1 unless a licence or an evaluation was stored.
 */
public final class LicenseDialog extends BaseDialog implements EvaluationCallback
{
	/**
	 * The code {@link #open()} returns when an evaluation was stored.
	 */
	static final int EVALUATION_STORED = 1;

	private static final Logger LOG = LoggerFactory.getLogger("bravarix.license");

	private final LicenseFile2 licenseFile;
	private final StartupContext.Section licenseSettings;
	private final StartupContext.Section registrationSettings;
	@Nullable
	private final HttpSettings httpSettings;
	/**
	 * When null, runInBackground starts a new thread for each request instead.
	 */
	@Nullable
	private final Executor executor;
	/**
	 * The method reference calls getShell each time it is used, so error dialogs and request
	 * results are parented to this dialog's current shell.
	 */
	private final DialogParent self = this::getShell;
	private TextInputField fileField;
	private TextInputField nameField;
	private TextInputField emailField;
	private Button requestButton;
	private Button evaluateButton;
	private Button registerButton;


	@NotNull
	public static LicenseDialog create(@NotNull LicenseFile2 licenseFile, @NotNull StartupContext.Section licenseSettings, @NotNull StartupContext.Section registrationSettings, @Nullable HttpSettings httpSettings, @NotNull DefaultOptions options, @Nullable Executor executor, @NotNull DialogParent parent)
	{
		return new LicenseDialog(licenseFile, licenseSettings, registrationSettings, httpSettings, executor, parent);
	}

	private LicenseDialog(LicenseFile2 licenseFile, StartupContext.Section licenseSettings, StartupContext.Section registrationSettings, @Nullable HttpSettings httpSettings, @Nullable Executor executor, DialogParent parent)
	{
		// describe is static because it runs as an argument to super, before any field of this
		// dialog is assigned.
		super(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL, "dgLicense", LicenseTexts.TITLE, describe(licenseFile), parent);
		this.licenseFile = licenseFile;
		this.licenseSettings = licenseSettings;
		this.registrationSettings = registrationSettings;
		this.httpSettings = httpSettings;
		this.executor = executor;
	}

	/**
	 * The licence wins over the evaluation; a licensee without an e-mail gives "Licensed to " plus
	 * the name plus ".", with no angle-bracket part.
	 */
	@NotNull
	private static String describe(@NotNull LicenseFile2 licenseFile)
	{
		LicenseInfo info = licenseFile.getLicenseInfo();
		if ( info!=null )
			return "Licensed to " + info.getLicenseeName() + (info.getEmail()!=null ? " <" + info.getEmail() + ">" : "") + ".";
		EvaluationCertificate evaluation = licenseFile.getEvaluation();
		if ( evaluation!=null )
			return EvaluationNotice.describeRemainingDays(EvaluationNotice.daysUntilExpiry(evaluation.getExpiryDate()));
		return LicenseFieldKeys.enterLicenseMessage();
	}

	@Override
	@NotNull
	protected Control createControl(@NotNull Composite parent)
	{
		Composite panel = SwtWidgets.createPanel(parent);
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		panel.setLayout(layout);

		fileField = new TextInputField(RegisterLabels.getLicenseFileLabel() + ":", false, 300, 0, panel);
		Button browse = SwtWidgets.createButton(false, panel);
		browse.setText("Browse" + Translator2.ellipsis);
		browse.addListener(SWT.Selection, event -> chooseFile());
		// checkLicenseFile is tied to this field and throws ValidationException2 when the path is
		// empty, malformed, unreadable or not a valid licence.
		getEditorRegistry().registerCheckingEditor(fileField, editor -> checkLicenseFile());

		SwtWidgets.createStyledLabel("Request a license file by e-mail:", SWT.NONE, panel).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		nameField = new TextInputField("Name:", false, 300, 0, panel);
		nameField.setText(Encoder.nullToEmpty(registrationSettings.getString("name", null)));
		// Empty filler for the third grid column, since the name row has no button.
		SwtWidgets.createLabel(panel);
		emailField = new TextInputField("E-mail:", false, 300, 0, panel);
		// When no e-mail was saved yet, the product's user e-mail is offered.
		emailField.setText(Encoder.nullToEmpty(registrationSettings.getString("email", ProductInfo.getUserEmail())));
		requestButton = SwtWidgets.createButton(false, panel);
		requestButton.setText("Request License");
		requestButton.addListener(SWT.Selection, event -> requestLicense());
		return panel;
	}

	@Override
	protected void buildButtons(@NotNull DialogButtonBar buttonPanel)
	{
		// perform is overridden so pressing Evaluate only starts the request; the dialog closes
		// with EVALUATION_STORED later, in onLicense.
		evaluateButton = buttonPanel.createButton(new ButtonAction(this, "Evaluate", EVALUATION_STORED)
		{
			@Override
			public void perform(boolean automatic)
			{
				evaluate();
			}
		}, ButtonRole.OTHER);
		registerButton = buttonPanel.createButton(new ButtonAction(this, RegisterLabels.getLocalizedRegister(), OK), ButtonRole.AFFIRMATION);
		boolean licensed = licenseFile.getLicenseInfo()!=null || licenseFile.getEvaluation()!=null;
		// The cancel label is Close when a licence or evaluation is already installed, and the
		// exit label otherwise.
		buttonPanel.createButton(new ButtonAction(this, licensed ? Translator2.closeLabel() : LicenseAgreementText.getExitLabel(), -1), ButtonRole.CANCEL);
		setDefaultButton(registerButton);
	}

	/**
	 * Stores the licence file that {@link #checkLicenseFile()} accepted.
	 */
	@Override
	protected void beforeStart()
	{
		Path target = licenseFile.getFilePath();
		try
		{
			// The licence folder may not exist yet, so it is created before the copy;
			// REPLACE_EXISTING overwrites an earlier licence file, and a failure only shows an
			// error dialog.
			Files.createDirectories(target.getParent());
			Files.copy(Paths.get(fileField.getText().trim()), target, StandardCopyOption.REPLACE_EXISTING);
		}
		catch ( IOException ex )
		{
			Dialogs.showError("dgLicense", LicenseTexts.TITLE, "Failed to store the license file.", String.valueOf(ex.getMessage()), false, self);
		}
	}

	private void checkLicenseFile() throws ValidationException2
	{
		String path = fileField.getText().trim();
		if ( path.isEmpty() )
			throw new ValidationException2(LicenseFieldKeys.enterLicenseMessage());
		try
		{
			licenseFile.readLicense(new FileLicenseInput(Paths.get(path)));
		}
		catch ( LicenseReadException ex )
		{
			// A LicenseReadException means the file was read but rejected, while an I/O error or a
			// malformed path (InvalidPathException from Paths.get) is logged and answered with a
			// different hint.
			throw new ValidationException2(LicenseFieldKeys.invalidFileMessage());
		}
		catch ( IOException | InvalidPathException ex )
		{
			LOG.info(ex.getMessage());
			throw new ValidationException2(LicenseFieldKeys.receiveLicenseHintMessage());
		}
	}

	private void chooseFile()
	{
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		dialog.setText(RegisterLabels.getLicenseFileLabel());
		dialog.setFilterPath(licenseSettings.getString("directory", null));
		String path = dialog.open();
		// A cancelled dialog returns null and leaves both the field and the remembered folder
		// unchanged.
		if ( path!=null )
		{
			fileField.setText(path);
			licenseSettings.setString("directory", dialog.getFilterPath());
		}
	}

	private void evaluate()
	{
		setBusy(true);
		EvaluationClient client = LicenseFile2.createEvaluationClient();
		// The request runs off the UI thread and is given an executor that posts each callback
		// through AppUi.asyncExecUnlessDisposed with this dialog's isDisposed check.
		runInBackground(() -> EvaluationRequests.requestEvaluation(this, client, runnable -> AppUi.asyncExecUnlessDisposed(runnable, this::isDisposed)));
	}

	private void requestLicense()
	{
		String name = nameField.getText().trim();
		String email = emailField.getText().trim();
		// Either field empty stops here with an error message, before any setting is saved or
		// button disabled.
		if ( name.isEmpty() || email.isEmpty() )
		{
			setErrorMessage("Please enter your name and e-mail address.");
			return;
		}
		setErrorMessage(null);
		// Saved before sending, so createControl prefills these fields the next time the dialog
		// opens.
		registrationSettings.setString("name", name);
		registrationSettings.setString("email", email);
		setBusy(true);
		// Both outcomes re-enable the buttons; the result itself is shown separately after run
		// returns.
		RegistrationListener listener = new RegistrationListener()
		{
			@Override
			public void onSent()
			{
				setBusy(false);
			}

			@Override
			public void onFailed()
			{
				setBusy(false);
			}
		};
		LicenseRegistrationRequest request = new LicenseRegistrationRequest(name, email, listener, httpSettings, ProxySettings.SYSTEM);
		runInBackground(() -> {
			// The progress callback is empty, and a fresh TaskContext is used for this one
			// request.
			TaskResult result = request.run((done, total) -> {}, new TaskContext());
			// run blocks the background thread, so the result is shown afterwards on the UI
			// thread, with the dialog's isDisposed check passed along.
			AppUi.asyncExecUnlessDisposed(() -> result.show(self), this::isDisposed);
		});
	}

	@Override
	public void onLicense(@NotNull EvaluationCertificate certificate)
	{
		// Reached both from the server request and from ManualEvaluationPage; after a successful
		// write the dialog closes with EVALUATION_STORED, and after an ActivationException the
		// buttons come back on and the error is shown.
		try
		{
			licenseFile.writeEvaluation(certificate);
			close(EVALUATION_STORED);
		}
		catch ( ActivationException ex )
		{
			setBusy(false);
			Dialogs.showError("dgLicense", LicenseTexts.TITLE, ex.message, ex.details, false, self);
		}
	}

	@Override
	public void onRetryRequired(@NotNull String message, @NotNull String link, @NotNull EvaluationClient evaluationRequester)
	{
		setBusy(false);
		setErrorMessage(message);
		// The manual page gets the server's link and the requester; only an OK result passes its
		// certificate on to onLicense.
		ManualEvaluationPage page = new ManualEvaluationPage(link, evaluationRequester, self);
		if ( page.open()==OK )
			onLicense(page.getReceivedCertificate());
	}

	@Override
	public void onDenied()
	{
		setBusy(false);
		Dialogs.showError("dgLicense", LicenseTexts.TITLE, "The license server refused the evaluation request.", "No evaluation license can be issued for this computer. Please register with a license file.", false, self);
	}

	@Override
	public void onError(@NotNull String headline, @NotNull String details)
	{
		// setBusy(false) is handed to the error display as its callback instead of being called
		// here, so the buttons stay disabled until that callback runs.
		EvaluationRequests.showEvaluationError(headline, "Please try again later.", details, option -> setBusy(false), self);
	}

	private void setBusy(boolean busy)
	{
		// Background callbacks can arrive after the dialog closed, and SWT throws on disposed
		// widgets, so nothing is touched then; the buttons must already exist, as they are created
		// in createControl and buildButtons.
		if ( isDisposed() )
			return;
		evaluateButton.setEnabled(!busy);
		registerButton.setEnabled(!busy);
		requestButton.setEnabled(!busy);
	}

	private void runInBackground(@NotNull Runnable runnable)
	{
		// Without an executor, each request gets its own thread named "License Request".
		if ( executor!=null )
			executor.execute(runnable);
		else
			new Thread(runnable, "License Request").start();
	}

}
