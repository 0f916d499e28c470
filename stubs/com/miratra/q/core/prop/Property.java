// Stand-in for the maker's property library (com.miratra.q.core.prop), which is not published:
// the base of the program's properties. A subclass carries a QPropDesc* annotation on its class or
// on its extends clause; its value is the setting of the key, else of the first alternate key set.
package com.miratra.q.core.prop;

import java.lang.annotation.Annotation;

import bravarix.Settings;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Property {
    private final String name;
    private final String description;
    private final String alternates;
    private final String defaultValue;
    private final boolean needsRestart;
    private final Annotation desc;

    protected Property() {
        desc = findDescription(getClass());
        if (desc instanceof QPropDescB) {
            final QPropDescB b = (QPropDescB) desc;
            name = b.key();
            description = b.desc();
            alternates = b.alternates();
            defaultValue = String.valueOf(b.def());
            needsRestart = b.needsRestart();
        } else if (desc instanceof QPropDescI) {
            final QPropDescI i = (QPropDescI) desc;
            name = i.key();
            description = i.desc();
            alternates = i.alternates();
            defaultValue = String.valueOf(i.def());
            needsRestart = i.needsRestart();
        } else if (desc instanceof QPropDescS) {
            final QPropDescS s = (QPropDescS) desc;
            name = s.key();
            description = s.desc();
            alternates = s.alternates();
            defaultValue = s.def();
            needsRestart = s.needsRestart();
        } else {
            throw new IllegalStateException("No property description on " + getClass().getName());
        }
    }

    @NotNull
    public final String getName() {
        return name;
    }

    @NotNull
    public final String getDescription() {
        return description;
    }

    /**
     * The default of the description, as text ("" for a string property without one).
     */
    @NotNull
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * The value as text: the value set, else the default.
     */
    @NotNull
    public String getStringValue() {
        final String value = getRawValue();
        return value != null ? value : defaultValue;
    }

    /**
     * Whether a changed value takes effect only when the program starts again.
     */
    public boolean needsRestart() {
        return needsRestart;
    }

    /**
     * A property class marked {@link Deprecated} is deprecated.
     */
    public boolean isDeprecated() {
        return getClass().isAnnotationPresent(Deprecated.class);
    }

    /**
     * An experimental property says so by overriding this.
     */
    public boolean isExperimental() {
        return false;
    }

    /**
     * Whether the value cannot be changed in the settings file: a Java system property of the key wins
     * over the file (see {@link Settings#get}).
     */
    public boolean isReadOnly() {
        return System.getProperty(name) != null;
    }

    @NotNull
    final Annotation getDescriptor() {
        return desc;
    }

    /**
     * The value set for the key or, when it is unset, for the first alternate key that is set.
     */
    @Nullable
    protected final String getRawValue() {
        String value = Settings.get(name);
        if (value == null && !alternates.isEmpty()) {
            for (String alternate : alternates.split(",")) {
                value = Settings.get(alternate.trim());
                if (value != null) {
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Sets the value of the key in the settings file's values; null removes it (the default applies).
     */
    protected final void setRawValue(@Nullable String value) {
        Settings.set(name, value);
    }

    @Nullable
    private static Annotation findDescription(@NotNull Class<?> type) {
        for (Class<?> c = type; c != null && c != Property.class; c = c.getSuperclass()) {
            for (Class<? extends Annotation> kind : java.util.List.of(QPropDescB.class, QPropDescI.class, QPropDescS.class)) {
                Annotation desc = c.getAnnotation(kind);
                if (desc == null) {
                    desc = c.getAnnotatedSuperclass().getAnnotation(kind);
                }
                if (desc != null) {
                    return desc;
                }
            }
        }
        return null;
    }
}
