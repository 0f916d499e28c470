// Stand-in for the maker's property library (com.miratra.q.core.prop), which is not published:
// a string property, described by QPropDescS; null when neither set nor given a default.
package com.miratra.q.core.prop;

import org.jetbrains.annotations.Nullable;

public abstract class StringProperty extends Property {
    @Nullable
    public String getValue() {
        final String value = getRawValue();
        final String def = ((QPropDescS) getDescriptor()).def();
        return value != null ? value : def.isEmpty() ? null : def;
    }

    /**
     * An empty value unsets the property.
     */
    public void setValue(@Nullable String value) {
        setRawValue(value == null || value.isEmpty() ? null : value);
    }

    /**
     * Whether the value is hidden while it is edited; a secret property overrides this.
     */
    public boolean isSecret() {
        return false;
    }

    /**
     * Whether the value may take several lines; a multi-line property overrides this.
     */
    public boolean isMultiline() {
        return false;
    }
}
