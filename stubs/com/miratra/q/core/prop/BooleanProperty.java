// Stand-in for the maker's property library (com.miratra.q.core.prop), which is not published:
// a boolean property, described by QPropDescB; values are read as Git-style booleans.
package com.miratra.q.core.prop;

import bravarix.Settings;

public abstract class BooleanProperty extends Property {
    public boolean getValue() {
        return getValue(((QPropDescB) getDescriptor()).def());
    }

    /**
     * The value set, or the given fallback in place of the description's default when unset.
     */
    public boolean getValue(boolean fallback) {
        return Settings.parseBoolean(getRawValue(), fallback);
    }

    public void setValue(boolean value) {
        setRawValue(String.valueOf(value));
    }
}
