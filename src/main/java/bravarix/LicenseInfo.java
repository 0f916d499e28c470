package bravarix;

import org.jetbrains.annotations.Nullable;

/**
 * Whom the installed licence was issued to.
 */
public interface LicenseInfo
{
	/**
	 * @return the licensee's name
	 */
	String getLicenseeName();

	/**
	 * @return the licensee's e-mail address
	 */
	@Nullable
	String getEmail();

}
