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
    private final Annotation desc;

    protected Property() {
        desc = findDescription(getClass());
        if (desc instanceof QPropDescB) {
            final QPropDescB b = (QPropDescB) desc;
            name = b.key();
            description = b.desc();
            alternates = b.alternates();
        } else if (desc instanceof QPropDescI) {
            final QPropDescI i = (QPropDescI) desc;
            name = i.key();
            description = i.desc();
            alternates = i.alternates();
        } else if (desc instanceof QPropDescS) {
            final QPropDescS s = (QPropDescS) desc;
            name = s.key();
            description = s.desc();
            alternates = s.alternates();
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
