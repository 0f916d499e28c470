/*
 * Per-user settings stored in a StartupContext section. The constructor loads the last check time
 * and the user id and removes four other keys from the section. setUserId writes the new value
 * through to the section.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UserSettings
{
	private final StartupContext.Section store;
	private       long lastCheckTime;
	@Nullable
	private       String    userId;


	public UserSettings(@NotNull StartupContext.Section store)
	{
		this.store  = store;
		// lastCheckTime is still zero at this point, so 0 is the default when lLCT is absent.
		this.lastCheckTime = store.getLong("lLCT", this.lastCheckTime);
		this.userId = store.getString("uid", null);
		store.remove("eUT");
		store.remove("nRT");
		store.remove("ePP");
		store.remove("eV");
	}

	@Nullable
	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
		if ( store!=null )
			store.setString("uid", userId);
	}

}
