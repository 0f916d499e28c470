/*
 * Wraps a GraphItem with a value that another wrapper can override. setOverriddenBy points this
 * item at its overrider and adds it to that overrider's set of overridden items; getValue then
 * follows the chain of overriders and returns the value of the topmost one, ignoring this item's
 * own value while it is overridden.
 */
package bravarix;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OverridableItem {
	private final GraphItem item;
	private Set overriding; // items overridden by this one
	private OverridableItem overriddenBy;
	private Object value;

	public OverridableItem(@NotNull GraphItem item) {
		this.item = item;
	}

	@Override
	public String toString() {
		return (value != null ?
			value.toString()
			: "?"
		) + "[" + item.getNode() + "-" + item.getSlot() + "]" + (overriddenBy != null ? " overridden by " + overriddenBy : "");
	}

	/**
	 * Returns the eventual value of the item, except if overridden, then the value of the overriding top item.
	 */
	public Object getValue() {
		// The recursion stops at the first item without an overrider, so overrides must not form a
		// cycle or this call never returns.
		return overriddenBy != null ? overriddenBy.getValue() : value;
	}

	public void setValue(@Nullable Object value) {
		this.value = value;
	}

	public boolean isOverridden() {
		return overriddenBy != null;
	}

	void setOverriddenBy(@Nullable OverridableItem overriddenBy) {
		Assertions.check(overriddenBy != this);
		this.overriddenBy = overriddenBy;
		// Passing null only clears this item's link; the former overrider's set keeps this item.
		if (overriddenBy == null) {
			return;
		}

		if (overriddenBy.overriding == null) {
			overriddenBy.overriding = new HashSet();
		}
		overriddenBy.overriding.add(this);
	}
}
