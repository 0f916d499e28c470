package bravarix;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Where a licence is read from.
 */
public interface LicenseInput
{
	@NotNull
	InputStream open() throws IOException;

}
