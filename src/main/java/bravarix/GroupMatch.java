package bravarix;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The values of the $n groups of a Template match.
 */
class GroupMatch
{
	public static final GroupMatch EMPTY = new GroupMatch(Collections.emptyMap());
	
	@NotNull
	private final Map<Integer, String> groups;
	
	public GroupMatch(@NotNull Map<Integer, String> groups)
	{
		this.groups = groups;
	}
	
	@Nullable
	public String getGroup(int groupId)
	{
		return groups.get(groupId);
	}
}
