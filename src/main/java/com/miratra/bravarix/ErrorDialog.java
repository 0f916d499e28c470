package com.miratra.bravarix;

import bravarix.CheckboxConfirmDialog;
import bravarix.DialogParent;
import bravarix.RefStatus;
import bravarix.UrlOpener;

import org.jetbrains.annotations.NotNull;

/**
 * Tells that this version can't be used any longer and offers the download page of a new one.
 * Download opens the page in the browser and sets the result; Exit leaves it unset.
 */
class ErrorDialog extends CheckboxConfirmDialog {
	private final String downloadUrl;
	private final RefStatus result;

	/**
	 * @param continueRunning
	 *            whether the program goes on after the download page is opened
	 */
	ErrorDialog(final String header, final String firstLine, final String downloadUrl, final boolean continueRunning,
				final String secondLine, @NotNull final DialogParent parent, @NotNull final RefStatus result) {
		super(TYPE_DANGEROUS, null, header, firstLine, secondLine + "\n" + downloadUrl,
			  continueRunning ? "Download and Continue" : "Download", "Exit", true, parent);
		this.downloadUrl = downloadUrl;
		this.result = result;
	}

	@Override
	protected void close(final int returnCode) {
		if (returnCode != -1) {
			UrlOpener.open(downloadUrl);
			result.setComment(true);
		}
		super.close(returnCode);
	}
}
