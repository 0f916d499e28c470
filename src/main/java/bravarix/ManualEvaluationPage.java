/*
 * Modal, resizable dialog that offers a link for requesting the evaluation certificate in a
 * browser and a text field where the user pastes the certificate. A checking editor decodes the
 * pasted text through the EvaluationClient and keeps the result, which getReceivedCertificate
 * returns afterwards.
 */
package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public class ManualEvaluationPage extends BaseDialog
{
	private final EvaluationClient requester;
	private final String requestUrl;
	private TextInputField 		certificateInput;
	private EvaluationCertificate receivedCertificate;


	public ManualEvaluationPage(@NotNull String requestUrl, @NotNull EvaluationClient requester, @NotNull DialogParent parent)
	{
		super(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE, "scEvaluationManualRequest", "Request evaluation manually", ProductInfo.getName() + " has failed to automatically request an evaluation certificate.", parent);

		this.requester = requester;
		this.requestUrl = requestUrl;
		setHelpTopic("Activation");
	}

	@Override
	@NotNull
	protected Control createControl(@NotNull Composite parent)
	{
		Composite container = SwtWidgets.createPanel(parent);
		certificateInput = new TextInputField(null, true, 100, 100, container);
		// The checker decodes the text on each check. A LicenseException becomes a
		// ValidationException2 carrying its message, so bad input is shown as a validation error
		// and any certificate decoded earlier is kept.
		getEditorRegistry().registerCheckingEditor(certificateInput, (widget) -> {
			if ( widget==certificateInput )
			{
				try
				{
					receivedCertificate = (EvaluationCertificate)requester.decodeRequest(certificateInput.getText());
				} catch ( LicenseException ex )
				{
					throw new ValidationException2(ex.getMessage());
				}
			}
		});

		// The width is 700 multiplied by the scale that DpiUtils reports for the container; a
		// scale of 2 gives 1400.
		int txtwidth = 700 * DpiUtils.scale(container);
		GridHelper grid = GridHelper.create(container);
		// The bracketed markup pairs requestUrl with the label this link, so the link text opens
		// the request address.
		grid.add(TextFactory.createText(MarkupParser.parse("Click [" + requestUrl + " this link] to manually request the evaluation license in your browser and paste the received certificate here"), AppUi.getResources().getSystemFont(), txtwidth, container, new DefaultLinkListener()));
		grid.addGap();
		grid.add(certificateInput.getControl());

		return container;
	}

	/**
	 * Null until some pasted text has been decoded successfully.
	 */
	public EvaluationCertificate getReceivedCertificate()
	{
		return receivedCertificate;
	}

}
