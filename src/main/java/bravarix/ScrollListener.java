/*
 * No-argument callback that a table calls after an update changes its item version.
 */
package bravarix;

public interface ScrollListener {
	void onChanged();
}
