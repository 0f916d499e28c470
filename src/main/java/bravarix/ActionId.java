package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Names an action of the menus: the {@link ActionRegistry} gives its label and accelerator, a
 * {@link MenuContext} the action that runs it.
 */
public final class ActionId {
    private final String name;

    private ActionId(String name) {
        this.name = name;
    }

    @NotNull
    public static ActionId create(@NotNull String name) {
        return new ActionId(name);
    }

    @NotNull
    public String getName() {
        return name;
    }

    /**
     * Ids of the same name are equal (e.g. an id created from a name another instance sends).
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof ActionId && ((ActionId) other).name.equals(name);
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
