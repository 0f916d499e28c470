// Stand-in for the maker's property library (com.miratra.q.core.prop), which is not published:
// a string property, described by QPropDescS, whose value is one of a list of items, or any text unless restricted.
package com.miratra.q.core.prop;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ListProperty extends Property {
    @NotNull
    public String getValue() {
        return getStringValue();
    }

    /**
     * An empty value unsets the property.
     */
    public void setValue(@Nullable String value) {
        setRawValue(value == null || value.isEmpty() ? null : value);
    }

    @NotNull
    public abstract List<String> getItems();

    /**
     * Whether the value must be one of the items.
     */
    public abstract boolean isRestricted();
}
