/*
 * Locates a license file by name under a base directory that is set after construction, and reads
 * a signed license through LicenseParserImpl.
 */
package bravarix;

import java.io.IOException;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class LicenseFile
{
	/**
	 * Medium-length date style with a US locale; DateFormat instances are not thread-safe, so
	 * shared use needs external coordination.
	 */
	public static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);

	private final Path   directory;
	private final String fileName;
	private       Path   baseDirectory;


	public LicenseFile(@NotNull Path directory, @NotNull String fileName)
	{
		this.directory = directory;
		this.fileName  = fileName;
	}

	public final void setBaseDirectory(Path baseDirectory)
	{
		this.baseDirectory = baseDirectory;
	}

	public final Path getFile()
	{
		// setBaseDirectory must have been called before this method.
		Assertions.notNull(baseDirectory);
		return baseDirectory.resolve(fileName);
	}

	@NotNull
	public final SignedLicense readLicense(LicenseInput callback, String n, String e, boolean olme, boolean acceptUnsigned) throws JsonException, IOException
	{
		// n and e are parsed into big integers for the parser. The pair returned by read holds the
		// parsed fields first and the signature bytes second, and SignedLicense requires those
		// bytes to be non-empty.
		LicenseParserImpl source = new LicenseParserImpl(BigIntCodec.parse(n), BigIntCodec.parse(e), olme);
		NameEmailKey r = source.read(callback);
		return new SignedLicense(new License((LicenseParser)r.first, acceptUnsigned), (byte[])r.second);
	}

}
