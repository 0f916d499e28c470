/*
 * Name and hashed value of one machine identifier; toString joins them with a comma, so name wmg
 * with value X gives wmg,X.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public class MachineIdEntry
{
	public final String name;
	public final String value;


	public MachineIdEntry(@NotNull String name, @NotNull String value)
	{
		this.name  = name;
		this.value = value;
	}

	@Override
	public String toString()
	{
		return name + "," + value;
	}

}
