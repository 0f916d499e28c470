/*
 * Builds a machine fingerprint as a list of named entries, each the Base58 text of a truncated
 * SHA-512 hash of one platform identifier. Windows contributes up to three entries (the system
 * volume name, the product ID and the machine GUID from HKEY_LOCAL_MACHINE), macOS contributes the
 * IOPlatformUUID reported by ioreg, and other systems contribute the first usable machine-id file.
 * Identifiers that are missing or shorter than 12 bytes are skipped, so the list may be empty.
 * Entries are sorted by name, so their order does not depend on the order in which they were
 * collected.
 */
package bravarix;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.KnownFolders;
import com.sun.jna.platform.win32.Shell32Util;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinReg;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MachineFingerprint
{
	private final List ids;

	public static MachineFingerprint collect()
	{
		/*
		 * wvi: Windows volume name
		 * wpi: Windows Product ID
		 * wmg: Windows Machine Guid
		 * mui: Mac OS X UUID
		 * umi: Unix Machine ID
		 */
		List<MachineIdEntry> result = new ArrayList<>();

		if ( Platform.isWindows() )
		{
			addRegistryId("wvi", windowsVolumeSerial(), result, 12);
			addRegistryId("wpi", readRegistryValue("SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion", "ProductID"), result, 12);
			addRegistryId("wmg", readRegistryValue("SOFTWARE\\Microsoft\\Cryptography", "MachineGuid"), result, 12);
		}
		else if ( Platform.isMac() )
			addRegistryId("mui", macOsUuid(), result, 12);
		else
			addId("umi", linuxMachineId(12), result, 12);

		result = CollectionUtils.sorted(result, Comparator.comparing((MachineIdEntry mie) -> mie.name));

		return new MachineFingerprint(result);
	}

	/**
	 * Keeps the first min(64, maxLength) bytes of the SHA-512 digest, reads them as one unsigned
	 * integer and encodes it with encodeBase58; for example, a maxLength of 12 keeps 96 bits.
	 */
	public static String hash(byte[] data, int maxLength)
	{
		MessageDigest digest = sha512();
		digest.update(data);
		byte[] hashed = digest.digest();
		int length = Math.min(hashed.length, maxLength);
		// Signum 1 makes the value non-negative even when the first kept byte has its high bit
		// set.
		BigInteger bigInt = new BigInteger(1, hashed, 0, length);
		BigIntCodec codec = BigIntCodec.of(bigInt);
		return codec.encodeBase58();
	}

	private MachineFingerprint(@NotNull List ids)
	{
		// List.copyOf makes an unmodifiable copy, so getIds can return the list directly; it also
		// rejects null elements.
		this.ids = List.copyOf(ids);
	}

	@NotNull
	public List<MachineIdEntry> getIds()
	{
		return ids;
	}

	private static void addRegistryId(@NotNull String name, @Nullable String id, @NotNull List ids, int minLength)
	{
		// Strings are hashed as their UTF-8 bytes, and a null id stays null so that addId skips
		// it.
		addId(name, (id!=null? id.getBytes(StandardCharsets.UTF_8) : null), ids, minLength);
	}

	private static void addId(@NotNull String name, @Nullable byte[] id, @NotNull List ids, int minLength)
	{
		// Missing or short identifiers are dropped; with minLength 12, an 11-byte value adds
		// nothing. This also drops the empty string produced for a volume name containing
		// 0000-0000.
		if ( id==null || id.length<minLength )
			return;

		// An empty ID is stored as '0' instead of being hashed.
		String shortHash = (id.length>0? shortHash(id) : "0");
		ids.add(new MachineIdEntry(name, shortHash));
	}

	private static String shortHash(byte[] data)
	{
		return hash(data, 12);
	}

	@Nullable
	private static String readRegistryValue(String path, String id)
	{
		if ( !Platform.isWindows() )
			return null;

		try
		{
			// A missing key or value surfaces as a Win32Exception and is reported as null, so the
			// entry is skipped.
			return Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE, path, id);
		}
		catch ( Win32Exception ignore )
		{
			return null;
		}
	}

	@Nullable
	private static String macOsUuid()
	{
		try
		{
			// Runs ioreg and scans its output line by line for the IOPlatformUUID property,
			// returning the first quoted value it finds; an IOException gives null.
			ProcessBuilder pb = new ProcessBuilder("ioreg", "-rd1", "-c", "IOPlatformExpertDevice");
			Process process = pb.start();
			InputStream is = process.getInputStream();
			String output = new String(FileOps.readAllBytes(is), StandardCharsets.UTF_8);
			String[] lines = output.split("\n");
			// The pattern must match a whole line, allowing any spacing around the quoted name,
			// the equals sign and the quoted value.
			Pattern regex = Pattern.compile("\\s*\"IOPlatformUUID\"\\s*=\\s*\"([^\"]*)\"\\s*");
			for ( String line: lines )
			{
				Matcher m = regex.matcher(line);
				if ( m.matches() && m.groupCount()>=1 )
					return m.group(1);
			}
		}
		catch ( IOException ignore )
		{
		}

		return null;
	}

	@Nullable
	private static byte[] linuxMachineId(int minLength)
	{
		byte[] id;
		// Tries three files in a fixed order and returns the first one that is readable and has at
		// least minLength bytes; the bytes include any trailing newline.
		if ( (id=readFileBytes("/var/lib/dbus/machine-id", minLength))!=null )
			return id;
		if ( (id=readFileBytes("/etc/machine-id", minLength))!=null )
			return id;
		if ( (id=readFileBytes("/etc/hostid", minLength))!=null )
			return id;

		return null;
	}

	@Nullable
	private static byte[] readFileBytes(String path, int minLength)
	{
		try
		{
			byte[] data = Files.readAllBytes(Paths.get(path));
			// A readable but short file is treated like a missing one, so the search moves on to
			// the next path.
			if ( data.length<minLength )
				return null;
			return data;
		}
		catch ( IOException ignore )
		{
			return null;
		}
	}

	private static MessageDigest sha512()
	{
		try
		{
			return MessageDigest.getInstance("SHA-512");
		}
		catch ( NoSuchAlgorithmException ex )
		{
			// The checked NoSuchAlgorithmException is wrapped in BaseException, so callers need
			// not declare it.
			throw new BaseException(ex);
		}
	}

	@Nullable
	private static String windowsVolumeSerial()
	{
		String vn = volumeName();
		if ( vn==null )
			return null;
		// Volume names containing '0000-0000' are replaced by an empty string.
		if ( vn.contains("0000-0000") )
			return "";
		return vn;
	}

	@Nullable
	private static String volumeName()
	{
		// Takes the drive root of the Windows folder (C:\Windows gives C:\) and asks Kernel32 for
		// the volume name mounted there. A path shorter than three characters, or a failed call,
		// gives null.
		String windowsDir = Shell32Util.getKnownFolderPath(KnownFolders.FOLDERID_Windows);
		if ( windowsDir==null || windowsDir.length()<3 )
			return null;
		String volumeMountPoint = windowsDir.substring(0, 3);

		// Sixty-four characters fit a volume GUID path of 49 characters plus its terminator;
		// Native.toString stops at the first NUL.
		char[] volumeNameString = new char[64];
		if ( !Kernel32.INSTANCE.GetVolumeNameForVolumeMountPoint(volumeMountPoint, volumeNameString, volumeNameString.length) )
			return null;
		String volumeName = Native.toString(volumeNameString);

		return volumeName;
	}

}
