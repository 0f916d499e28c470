/*
 * Immutable license record built from a LicenseParser. The package-private constructor reads each
 * field by its key and passes the values to a private constructor, which validates and normalizes
 * them. The no-argument constructor gives a blank, non-commercial license for one user.
 */
package bravarix;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Object-oriented wrapper of the raw license fields.
 * @see LicenseFieldKeys
 */
public final class License
{
	private final boolean    commercial;
	private final String     name;
	private final String     address;
	private final List       emails;
	private final Date       freeUpdatesUntil;
	private final Date       demoUntil;
	private final Date       validUntil;
	private final Date       supportUntil;
	private final Date       subscriptionTo;
	private final Date       signedAt;
	private final boolean    enterprise;
	private final int        licenseCount;
	private final LicenseParser source;
	private final String     licensee;

	
	/**
	 * Placeholder license with no dates, a null name, an empty licensee and a fresh LicenseParser
	 * as its source.
	 */
	License()
	{
		this.commercial       = false;
		this.name             = null;
		this.address          = "";
		this.emails           = Collections.emptyList();
		this.freeUpdatesUntil = null;
		this.demoUntil        = null;
		this.validUntil       = null;
		this.supportUntil     = null;
		this.subscriptionTo   = null;
		this.signedAt         = null;
		this.enterprise       = false;
		this.licenseCount     = 1;
		this.source           = new LicenseParser();
		this.licensee         = "";
	}

	/**
	 * The MaxUsers value is passed as the fallback argument when reading LicenseCount. A
	 * JsonException from the parser or from validation propagates to the caller.
	 */
	License(LicenseParser source, boolean acceptUnsigned) throws JsonException
	{
		this(
			source.getOptionalField(LicenseFieldKeys.typeKey()),
			source.getOptionalField(LicenseFieldKeys.subscriptionKey()),
			source.getOptionalField(LicenseFieldKeys.nameKey()),
			source.getOptionalField(LicenseFieldKeys.addressKey()),
			source.getOptionalField(LicenseFieldKeys.emailKey()),
			source.getDate(LicenseFieldKeys.freeUpdatesUntilKey(), true),
			source.getDate(LicenseFieldKeys.validUntilKey(), true),
			source.getDate(LicenseFieldKeys.demoUntilKey(), true),
			source.getDate(LicenseFieldKeys.supportUntilKey(), true),
			source.getDate(LicenseFieldKeys.subscriptionToKey(), true),
			source.getTimestamp(LicenseFieldKeys.signedAtKey()),
			source.getInteger(LicenseFieldKeys.licenseCountKey(), source.getInteger(LicenseFieldKeys.maxUsersKey(), (Integer)null)),
			source.getBoolean(LicenseFieldKeys.enterpriseKey(), false),
			acceptUnsigned,
			source
		);
	}

	private License(
		@Nullable String type,
		@Nullable String subscription,
		@Nullable String name,
		@Nullable String address,
		@Nullable String emails,
		@Nullable Date freeUpdatesUntil,
		@Nullable Date validUntil,
		@Nullable Date demoUntil,
		@Nullable Date supportUntil,
		@Nullable Date subscriptionTo,
		@Nullable Date signedAt,
		@Nullable Integer licenseCount,
		boolean enterprise,
		boolean acceptUnsigned,
		LicenseParser source
	) throws JsonException {
		// Rejects input that has none of FreeUpdatesUntil, DemoUntil, ValidUntil or SignedAt
		// unless unsigned licenses are accepted; for example, a file with only Name and Email
		// fails when acceptUnsigned is false.
		if ( freeUpdatesUntil==null && demoUntil==null && validUntil==null && signedAt==null && !acceptUnsigned )
			throw new JsonException();
		// A subscription license must have both FreeUpdatesUntil and ValidUntil.
		if ( subscription!=null && (freeUpdatesUntil==null || validUntil==null) )
			throw new JsonException();

		this.name             = name;
		this.address          = address;
		// Email holds tab-separated addresses; a missing field gives an empty list, which getEmail
		// relies on when it checks the size.
		this.emails           = (emails!=null? Encoder.split(emails, "\t", false) : Collections.emptyList());
		this.freeUpdatesUntil = freeUpdatesUntil;
		this.demoUntil        = demoUntil;
		this.validUntil       = validUntil;
		this.supportUntil     = supportUntil;
		// SubscriptionTo is kept only when the Subscription field is present.
		this.subscriptionTo   = subscription!=null? subscriptionTo : null;
		this.signedAt         = signedAt;
		// When no count is given, an enterprise license gets 0 and any other license gets 1; for
		// example, Enterprise=true without LicenseCount or MaxUsers gives 0.
		this.licenseCount     = licenseCount!=null? licenseCount : (enterprise? 0 : 1);
		this.enterprise       = enterprise;
		// A license is commercial only if it is not read in unsigned mode, its type is absent or
		// is professional or commercial in any case, and at least one of the three validity dates
		// is set. SignedAt alone does not count, so Type=Commercial with only SignedAt gives
		// false.
		this.commercial       =  !acceptUnsigned && (
		                           type==null || type.equalsIgnoreCase("professional") || type.equalsIgnoreCase("commercial")
		                        ) && (
		                            freeUpdatesUntil!=null || demoUntil!=null || validUntil!=null
		                        );
		this.source           = source;

		// The licensee is the parser's first value as text, otherwise the second value encoded in
		// Base58, otherwise empty.
		BigIntCodec r, s;
		if ( (r=source.getFirstValue())!=null )
			this.licensee = r.toString();
		else if ( (s=source.getSecondValue())!=null )
			this.licensee = s.encodeBase58();
		else
			this.licensee = "";

	}

	@Nullable
	public String getName()
	{
		return name;
	}

	@Nullable
	public String getEmail()
	{
		// The first address in the split list is the primary email; the result is null when the
		// list is empty.
		return emails.size()>=1? (String)emails.get(0) : null;
	}

}
