/*
 * Separates denied evaluation requests, which are reported as denials, from other failures, which
 * are reported as errors.
 */
package bravarix;

public enum EvaluationErrorKind
{
	denied,
	other
}
