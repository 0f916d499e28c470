/*
 * Value record for a person's name, email, timestamp and time-zone offset, taken from a JGit
 * PersonIdent or given directly. Equality covers all four, so the same person at another time or
 * in another zone is a different value.
 */
package bravarix;

import java.util.Date;
import java.util.Objects;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PersonInfo {
    /**
     * The two-argument PersonIdent constructor stamps the current time, so this placeholder
     * carries the time the class was initialised.
     */
    public static final PersonInfo UNKNOWN = fromIdent(new PersonIdent("?", "?"));
    private final String name;
    private final String email;
    private final Date when;
    /**
     * Offset from UTC in minutes, as PersonIdent reports it.
     */
    private final int timeZoneOffset;

    @NotNull
    public static PersonInfo fromIdent(@NotNull PersonIdent person) {
        return new PersonInfo(person.getName(), person.getEmailAddress(), person.getWhen(), person.getTimeZoneOffset());
    }

    @Nullable
    public static PersonInfo fromNullableIdent(@Nullable PersonIdent person) {
        // Lets callers pass a missing ident straight through as null.
        return person == null ? null : fromIdent(person);
    }

    @Nullable
    public static String nameOf(@Nullable PersonInfo person) {
        return person != null ? person.name : null;
    }

    public PersonInfo(@Nullable String name, @Nullable String email, @NotNull Date when, int timeZoneOffset) {
        this.name = name;
        this.email = email;
        this.when = when;
        this.timeZoneOffset = timeZoneOffset;
    }

    @Override
    public int hashCode() {
        return (name != null ? name.hashCode() : 0) ^ (this.email != null ? this.email.hashCode() : 0) ^ this.when.hashCode() ^ this.timeZoneOffset;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        PersonInfo that = (PersonInfo) obj;
        return Objects.equals(name, that.name) && Objects.equals(this.email, that.email) && Objects.equals(this.when, that.when) && this.timeZoneOffset == that.timeZoneOffset;
    }

    @Override
    public String toString() {
        // The time-zone offset is left out of the text.
        return this.name + " <" + this.email + "> " + this.when;
    }

    @Nullable
    public String getName() {
        return this.name;
    }

    @Nullable
    public String getEmail() {
        return this.email;
    }

    @NotNull
    public Date getWhen() {
        return this.when;
    }

    public int getTimeZoneOffset() {
        return this.timeZoneOffset;
    }
}
