package bravarix;

/**
 * Contains the field keys that the license file may contain.
 */
public final class LicenseFieldKeys
{

	static public String anybodyKey()
	{
		return "Anybody";
	}

	/**
	 * @return the field that indicates the license type (e.g. professional or commercial)
	 */
	static public String typeKey()
	{
		return "Type";
	}

	/**
	 * @return the field that indicates whether this is a subscription license
	 */
	static public String subscriptionKey()
	{
		return "Subscription";
	}

	/**
	 * @return the field that indicates until when the subscription is valid. Only valid for subscription licenses
	 */
	static public String subscriptionToKey()
	{
		return "SubscriptionTo";
	}

	/**
	 * @return the field that indicates the name of the user to which the license was issued
	 */
	static public String nameKey()
	{
		return "Name";
	}

	/**
	 * @return the field that indicates the address of the user to which the license was issued
	 */
	static public String addressKey()
	{
		return "Address";
	}

	/**
	 * @return the field that indicates until when the evaluation is valid
	 */
	static public String demoUntilKey()
	{
		return "DemoUntil";
	}

	/**
	 * @return the field that indicates the tab-separated email addresses of the user to which the license was issued
	 */
	static public String emailKey()
	{
		return "Email";
	}

	/**
	 * @return the field that indicates until when free updates are included
	 */
	static public String freeUpdatesUntilKey()
	{
		return "FreeUpdatesUntil";
	}

	/**
	 * @return the field that indicates until when the license is valid
	 */
	static public String validUntilKey()
	{
		return "ValidUntil";
	}

	/**
	 * @return the field that indicates when the license was signed
	 */
	static public String signedAtKey()
	{
		return "SignedAt";
	}

	/**
	 * @return the field that indicates for how many users the license is valid
	 */
	static public String licenseCountKey()
	{
		return "LicenseCount";
	}

	/**
	 * @return the field that indicates whether this is an enterprise license
	 */
	static public String enterpriseKey()
	{
		return "Enterprise";
	}
	
	/**
	 * @return the fallback field to indicate the number of users for which a license is valid, used when the license count is missing
	 */
	static public String maxUsersKey()
	{
		return "MaxUsers";
	}

	/**
	 * @return the field that indicates until when updates and support are included
	 */
	static public String supportUntilKey()
	{
		return "SupportUntil";
	}

	/**
	 * @return a generic hint that no license file was provided
	 */
	static public String enterLicenseMessage()
	{
		return "Please enter or choose a valid license file.";
	}

	/**
	 * @return a generic hint that the license file seems to be broken
	 */
	static public String invalidFileMessage()
	{
		return "The specified file is invalid.";
	}
	
	/**
	 * @return a hint to find the correct license file
	 */
	static public String receiveLicenseHintMessage()
	{
		return "Please choose a valid license file. You should have received it as an email attachment after purchase.";
	}
	
}
