// Stand-in for the maker's property library (com.miratra.q.core.prop), which is not published:
// an int property, described by QPropDescI and kept within its min and max.
package com.miratra.q.core.prop;

import bravarix.Settings;

public abstract class IntProperty extends Property {
    public int getValue() {
        return getValue(((QPropDescI) getDescriptor()).def());
    }

    /**
     * The value set, or the given fallback in place of the description's default when unset.
     */
    public int getValue(int fallback) {
        final QPropDescI desc = (QPropDescI) getDescriptor();
        final String value = getRawValue();
        if (value == null) {
            return fallback;
        }
        try {
            return Math.max(desc.min(), Math.min(desc.max(), Integer.parseInt(value.trim())));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * The program's property editor has no editor for numbers: set them in the settings file.
     */
    @Override
    public boolean isReadOnly() {
        return true;
    }
}
