package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository-relative path, such as "dir/file.txt", with "/" as separator; "" is the root.
 */
public final class Ref2 {
    /**
     * Default flags for a path lookup.
     */
    public static final int DEFAULT_FLAGS = 0;

    @NotNull
    private final String name;

    @NotNull
    public static Ref2 of(@NotNull String name) {
        return new Ref2(name);
    }

    private Ref2(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public String getName() {
        return name;
    }

    /**
     * @return the key paths are compared by
     */
    @NotNull
    public Ref2 getNameKey() {
        return this;
    }

    /**
     * @return the key paths are sorted by
     */
    @NotNull
    public String getSortKey() {
        return name;
    }

    /**
     * @return true if this path is {@code other} or one of its ancestors
     */
    public boolean isPrefixOf(@NotNull Ref2 other) {
        return name.isEmpty() || other.name.equals(name) || other.name.startsWith(name + "/");
    }

    /**
     * @return this path relative to {@code ancestor}, or null if it is not below it
     */
    @Nullable
    public Ref2 relativeTo(@NotNull Ref2 ancestor) {
        if (!ancestor.isPrefixOf(this)) {
            return null;
        }
        if (ancestor.name.isEmpty()) {
            return this;
        }
        return name.length() == ancestor.name.length() ? of("") : of(name.substring(ancestor.name.length() + 1));
    }

    /**
     * @return the parent path ("" for a top-level path), or null for the root
     */
    @Nullable
    public Ref2 getParentRef() {
        if (name.isEmpty()) {
            return null;
        }
        final int slash = name.lastIndexOf('/');
        return slash < 0 ? of("") : of(name.substring(0, slash));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Ref2 && ((Ref2) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
