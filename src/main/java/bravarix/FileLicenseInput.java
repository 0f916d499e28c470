/*
 * Supplies licence bytes from a file path, and each open call starts a fresh stream over that
 * file.
 */
package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * A licence read from a file.
 */
public final class FileLicenseInput implements LicenseInput
{
	private final Path path;


	public FileLicenseInput(@NotNull Path path)
	{
		this.path = path;
	}

	@Override
	@NotNull
	public InputStream open() throws IOException
	{
		// Throws an IOException when the file is missing or unreadable; the caller closes the
		// stream.
		return Files.newInputStream(path);
	}

}
