/*
 * Defines the positions a control can take in a dialog's button row.
 */
package bravarix;

public enum ButtonRole {
	AFFIRMATION,
	AFFIRMATION_DANGEROUS,
	CANCEL,
	OTHER
}
