/*
 * Maps one person to another; IDENTITY returns its argument unchanged.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

public interface PersonMapper {
    public static final PersonMapper IDENTITY = person -> person;

    @NotNull
    PersonInfo map(@NotNull PersonInfo person);
}
